/*
 * Builds the user's profile page: a six-cell function grid, a list menu of detail rows, the tx
 * layout that opens AccountSetting, and a pull-to-refresh scroll view. onCreateView inflates once,
 * then initViews finds the views and initMenus attaches adapters and listeners, each guarded so a
 * second pass changes nothing. Each time the page is shown, onShow requests the profile from a URL
 * assembled by buildUrl and buildRequestParams, shows the user id and loads the head image.
 * ProfileCallback and HeadImageCallback receive those results, and setTaskCount feeds the badge on
 * the first grid cell.
 */
package com.melvito.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.HelpActivity;
import com.melvito.app.component.InVitationCodeAcitivity;
import com.melvito.app.component.NoticeFeedBackActivity;
import com.melvito.app.component.NotifyslActivity;
import com.melvito.app.component.SettingActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.view.GridViewEX;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class MeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener{

    private View rootView;

    private RelativeLayout withdrawLayout;
    private ListView listView;
    private SettingsAdapter menuAdapter;
    private GridViewEX gridView;
    private GridMenuAdapter gridAdapter;
    private String[] menuTitles;
    /**
     * Set in buildRequestParams from the user id before a null id is replaced, so it is computed
     * from null when the FingerPrint parameter uses the empty name.
     */
    String fingerprint;
    private Activity hostActivity;

    TextView currentProfitView;
    TextView totalProfitView;
    TextView todayProfitView;
    PullToRefreshScrollView scrollView;
    TextView nickNameView;

    private ImageView headView;

    /**
     * Kept as a string and parsed only when the first grid cell is drawn.
     */
    private String taskCount = "0";

    /**
     * titleIds and iconIds are parallel arrays. getCount uses titleIds.length, and getView indexes
     * iconIds with the same position, so both must stay the same length; each holds six entries.
     */
    private int[] titleIds = {R.string.profit_task_text, R.string.profit_detail_text, R.string.profit_exchange_text,
            R.string.invite_friend, R.string.red_bag, R.string.profit_money_master_text};

    private int[] iconIds = {R.drawable.bg_profit_task, R.drawable.bg_profit_detail, R.drawable.bg_exchange, R.drawable.mi_yq_icon, R.drawable.mi_hb_icon, R.drawable.bg_master};

    private boolean isRefreshing = false;


    public MeFragment(Activity activity) {
        this.hostActivity = activity;
    }

    public MeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated once; on later calls the existing view is detached from its old parent, because
        // a view can be added to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mefragment_layout, null);
            initViews(rootView);
            initMenus();
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initMenus() {
        // getActivity is usable only while the fragment is attached, and the titles are indexed
        // below, so initMenus must run while attached.
        if (isAdded()) {
            menuTitles = getActivity().getResources().getStringArray(R.array.me_menu);
        }

        if (gridAdapter == null) {
            gridAdapter = new GridMenuAdapter();
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(gridItemListener);
        }

        // Listeners are set inside this null check so they are attached once. onItemClick acts on
        // positions 0, 2, 4 and 6, so the order of detail items and dividers added here decides
        // which screen each row opens.
        if (menuAdapter == null) {
            menuAdapter = new SettingsAdapter(getActivity());
            menuAdapter.addDetailItem(menuTitles[0], "", null, "mi_icon01", 0, 3);
            menuAdapter.addDivider();
            menuAdapter.addDetailItem(menuTitles[1], "", null, "icon_input_invite", 1, 3);
            menuAdapter.addDivider();
            menuAdapter.addDetailItem(menuTitles[2], "", null, "mi_icon02", 2, 3);
            menuAdapter.addDivider();
            menuAdapter.addDetailItem(menuTitles[3], "", null, "mi_icon03", 3, 2);
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(this);
            withdrawLayout.setOnClickListener(this);
            scrollView.setOnRefreshListener(this);
        }
    }

    private void initViews(View v) {
        if (hostActivity == null) {
            hostActivity = getActivity();
        }

        // Views are looked up only while listView is still unset, so repeated calls keep the first
        // references.
        if (listView == null) {
            if (gridView == null) {
                gridView = (GridViewEX) v.findViewById(R.id.function_gridView);
            }
            listView = (ListView) v.findViewById(R.id.listView);
            if (withdrawLayout == null) {
                withdrawLayout = (RelativeLayout) v.findViewById(R.id.tx);
            }
            todayProfitView = (TextView) v.findViewById(R.id.today_profit);
            nickNameView = (TextView) v.findViewById(R.id.nick_name_tv);
            currentProfitView = (TextView) v.findViewById(R.id.current_profit);
            totalProfitView = (TextView) v.findViewById(R.id.total_profit);
            headView = (ImageView) v.findViewById(R.id.iv_head);
            scrollView = (PullToRefreshScrollView)v.findViewById(R.id.scrollview);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Log.e("MeFragment","index:"+index);
        switch (index) {
            case 0:
                ActionLauncher.launch(hostActivity, NoticeFeedBackActivity.class);
                break;
            case 2://邀请码
                startActivity(new Intent(hostActivity,InVitationCodeAcitivity.class));
                break;
            case 4:
                ActionLauncher.launch(hostActivity, HelpActivity.class);
                break;
            case 6:
                ActionLauncher.launch(hostActivity, SettingActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                ActionLauncher.launch(getActivity(), NotifyslActivity.class);
                break;
            case R.id.tx:
                Intent intent = new Intent();
                intent.setClass(hostActivity, AccountSetting.class);
                // Started through the host activity, so the result for request code 1 goes to that
                // activity's onActivityResult, not to this fragment.
                hostActivity.startActivityForResult(intent, 1);
                break;
        }
    }


    /**
     * Produces the query pairs for the profile request: a user id u1 gives UserName=u1 and
     * FingerPrint=signWithSalt(u1). A null id is sent as an empty name, signed the same way.
     * IsVersion=true is added whenever AppConfig.deviceId differs from 1.0.
     */
    public ArrayList buildRequestParams() {
        UserInfo userInfo;
        userInfo = AppState.getInstance(hostActivity).getAppData();
        ArrayList params = new ArrayList();
        String userName = userInfo.userId;

        fingerprint = UserInfo.signWithSalt(userName);

        if (userName == null) {
            userName = "";
        }
        params.add("UserName=" + userName);
        params.add("FingerPrint=" + UserInfo.signWithSalt(userName));

        if (!AppConfig.deviceId.equals("1.0")) {
            params.add("IsVersion=true");
        }
        return params;
    }

    @Override
    public void onShow() {
        super.onShow();
        final AppState appState = AppState.getInstance(hostActivity);
        requestProfile(true);
        // getString reads resources through the attached activity, so the nickname is set only
        // while the fragment is added.
        if (isAdded()) {
            nickNameView.setText(getString(R.string.userid) + appState.getAppData().userId);
        }
        loadHeadImage();
    }

    public void loadHeadImage() {
        // Skips loading when AppState holds no user data; HeadImageCallback receives the loaded
        // head picture.
        UserInfo userinfo = AppState.getInstance(hostActivity).getAppData();
        if (userinfo != null) {
            aq.id(R.id.iv_head).image(userinfo.headPath, false, true, 200, 0, new HeadImageCallback(this));
        }
    }

    /**
     * Fetches with retries, parses the reply as an XmlDom and hands it to a ProfileCallback bound
     * to this fragment.
     */
    private void requestProfile(boolean showProgress) {
        String url = buildUrl(AppConfig.profileUrl, buildRequestParams());
        NetworkUtils.fetchWithRetry(hostActivity, url, null, XmlDom.class, true, false, new ProfileCallback(this));
    }

    /**
     * Shows the number and the label on two lines of one TextView, each with its own text size.
     */
    final void setSpanText(TextView textView,String number,String font){
        String value = number+"\n"+font;
        int smallSize = hostActivity.getResources().getDimensionPixelSize(R.dimen.me_num_text_size);
        int bigSize = hostActivity.getResources().getDimensionPixelSize(R.dimen.me_font_text_size);

        // Example: number 12 and label Today give 12\nToday, 8 characters. The first span covers 0
        // to 2 with me_num_text_size. The second covers 2 to 8, newline and label, with
        // me_font_text_size.
        SpannableStringBuilder builder = new SpannableStringBuilder(number+"\n"+font);

        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(smallSize);
        builder.setSpan(span1,0, number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(bigSize);
        builder.setSpan(span2,number.length(), value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(builder);
    }

    /**
     * The first pair is joined with ? and the rest with &, so u with [a=1, b=2] gives u?a=1&b=2.
     * An empty list returns the base URL unchanged, and pairs are appended as given without
     * encoding.
     */
    public String buildUrl(String baseUrl, ArrayList params) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(baseUrl);
        for (int i = 0; i < params.size(); i++) {
            if (i == 0) {
                buffer.append("?" + (String) params.get(i));
            } else {
                buffer.append("&" + (String) params.get(i));
            }
        }

        return buffer.toString();
    }

    /**
     * Requires the grid adapter that initMenus creates; redrawing the grid lets cell 0 pick up the
     * new badge.
     */
    void setTaskCount(String count){
        taskCount = count;
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // When the login check fails, onRefreshComplete is called at once so the pull indicator
        // closes without a request.
        if(checkLogin(false)) {
            requestProfile(false);
        }else {
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Draws the six function cells from titleIds and iconIds. getItem returns null, so
     * gridItemListener handles clicks by position.
     */
    private class GridMenuAdapter extends BaseAdapter{
        private int iconSize;
        /**
         * This initializer and the constructor call getResources, which needs an attached
         * fragment; initMenus creates the adapter during onCreateView.
         */
        private int padding = getResources().getDimensionPixelSize(R.dimen.padding_5);
        public GridMenuAdapter(){
            iconSize = getResources().getDimensionPixelSize(R.dimen.me_grid_item_size);
        }
        @Override
        public int getCount() {
            return titleIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MenuItemHolder holder = null;
            // Rows are recycled: a new row stores its two text views in a MenuItemHolder tag, and
            // a reused row reads them back.
            if(convertView == null) {
                convertView = View.inflate(hostActivity, R.layout.profit_function_grid_item, null);
                holder = new MenuItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.taskCountView = (TextView)convertView.findViewById(R.id.task_count);
                convertView.setTag(holder);
            }else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            // Every branch sets the badge visibility because a recycled row keeps what the
            // previous position left. Only cell 0 shows a badge: taskCount 3 shows 3, while 0, a
            // negative count or text that is not a number hides it.
            if(position == 0){
                try
                {
                    int count = Integer.valueOf(taskCount);
                    if(count > 0){
                        holder.taskCountView.setVisibility(View.VISIBLE);
                        holder.taskCountView.setText(taskCount);
                    }else{
                        holder.taskCountView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    holder.taskCountView.setVisibility(View.GONE);
                }
            }else {
                holder.taskCountView.setVisibility(View.GONE);
            }

           // setCompoundDrawables uses the bounds as set, so the icon is first sized to an
           // iconSize square. It goes in the top slot, above the title.
           Drawable leftDrawable = getResources().getDrawable(iconIds[position]);
           leftDrawable.setBounds(0, 0, iconSize, iconSize);
           holder.nameView.setCompoundDrawables(null, leftDrawable, null, null);
           holder.nameView.setCompoundDrawablePadding(padding);
           holder.nameView.setText(titleIds[position]);
           return convertView;
        }
    }

    AdapterView.OnItemClickListener gridItemListener = new GridItemClickListener(this);

    /**
     * Holds a grid cell's two text views so getView skips findViewById on reused rows.
     */
    class MenuItemHolder{
        public TextView nameView;
        public TextView taskCountView;
    }
}
