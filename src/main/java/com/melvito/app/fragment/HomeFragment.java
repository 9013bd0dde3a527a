/*
 * Builds the home screen: two profit summary texts, a grid of six function entries, an
 * auto-rotating notice ticker and a pull-to-refresh scroll view. onCreateView inflates once and
 * calls bindViews and initData. initData wires the grid and refresh listener only on its first run
 * but calls loadProfitData every time, which queries AppConfig.homeUrl with the user name and its
 * fingerprint and hands the result to HomeFragmentLoadCallback. The notice carousel runs on a
 * Timer that starts from onResume or onShow when noticeList holds more than one entry and stops in
 * onPause and onHide.
 */
package com.melvito.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.EverydayAttendance;
import com.melvito.app.component.ExchangeActivity;
import com.melvito.app.component.IncomeDetailActivity;
import com.melvito.app.component.MakeMoreMoney;
import com.melvito.app.component.MoneyMasterActivity;
import com.melvito.app.component.NoticeFeedBackActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.app.view.AutoTextView;
import com.melvito.app.view.GridViewEX;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Delay and period of the carousel timer, in milliseconds.
     */
    private static final long     INTERVAL_ROTATE = 3000L;
    
    Resources                     res;
    PullToRefreshScrollView       scrollView;
    TextView                      todayProfitView, totalProfitView, currentEarnView;
    private GridViewEX            functionGrid;
    private FunctionAdapter       functionAdapter;
    /**
     * Reset to 0 by initData on each create and each resume.
     */
    int                           noticeIndex;
    AutoTextView                  exchangeTicker;            // 滚动公告文本视图
    /**
     * Indexed in parallel with functionIcons by grid position, and onItemClick relies on the same
     * order: 0 task, 1 detail, 2 exchange, 3 notice, 4 more money, 5 money master. Both arrays
     * must keep the same length, since getCount uses this one.
     */
    private int[] functionTitles = new int[] {
            R.string.profit_task_text, R.string.profit_detail_text,
            R.string.profit_exchange_text, R.string.profit_notice_text,R.string.make_more_money_text,R.string.profit_money_master_text
            
    };
    private int[] functionIcons = new int[] {
            R.drawable.bg_profit_task, R.drawable.bg_profit_detail,
            R.drawable.bg_exchange, R.drawable.bg_profit_notice,R.drawable.ic_more_money, R.drawable.bg_master
            
    };
    /**
     * Kept as text and parsed in FunctionAdapter.getView; only a value that parses to a positive
     * integer shows the badge on position 0.
     */
    private String taskBadge = "0";
    ArrayList          noticeList = new ArrayList();
    private AQuery     aq2;
    static final int MSG_ROTATE_NOTICE = 0;

    /**
     * Both flags are set only by onUserDataRefresh; attached records whether an activity was
     * present when that refresh arrived.
     */
    private boolean        needsRefresh = false;
    private boolean        attached = false;
    /**
     * Cleared in loadProfitData just before the ajax call reads it.
     */
    private boolean        firstLoad = true;
    /**
     * Signature of the raw user id, overwritten by buildUserParams on every call.
     */
    private String         userFingerPrint;
    
    private Timer      carouselTimer;
    private TimerTask  carouselTask;
    Handler      handler = new HomeFragmentRotateHandler(this);
    
    private View           rootView;
    private Activity       hostActivity;

    /**
     * This form leaves hostActivity null, and loadProfitData then falls back to getActivity().
     */
    public HomeFragment() {
    }

    public HomeFragment(Activity act) {
        hostActivity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view and every view bound from it survive view recreation. A reused root is
        // detached from its old parent first, because a View may have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_profit, null);
            bindViews(rootView);
            initData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    /**
     * Each lookup runs only while its field is null, so the call from onResume does nothing after
     * the first bind.
     */
    private void bindViews(View rootView) {
        if (aq2 == null) {
            aq2 = new AQuery(rootView);
        }

        if (todayProfitView == null) {
            todayProfitView = (TextView) rootView
                    .findViewById(R.id.tv_today_profit);
        }
        if (totalProfitView == null) {
            totalProfitView = (TextView) rootView
                    .findViewById(R.id.tv_total_profit);
        }
        if (exchangeTicker == null) {
            exchangeTicker = (AutoTextView) rootView.findViewById(R.id.tv_other_exchange);
        }
        if (currentEarnView == null) {
            currentEarnView = (TextView) rootView
                    .findViewById(R.id.tv_current_earn);
        }
        if (functionGrid == null) {
            functionGrid = (GridViewEX) rootView.findViewById(R.id.function_gridView);
        }
        if (scrollView == null) {
            scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.pull_refresh_scrollview);
        }
    }

    private void initData() {
        noticeIndex = 0;
        // functionAdapter doubles as the first-run marker: the listeners and the zero profit texts
        // are set once, while loadProfitData below runs on every call.
        if (functionAdapter == null) {
            res = getResources();
            functionAdapter = new FunctionAdapter();
            functionGrid.setAdapter(functionAdapter);
            functionGrid.setOnItemClickListener(this);
            scrollView.setOnRefreshListener(this);
            setProfitText(todayProfitView, SystemUtils.formatTwoDecimals("0.00"),
                    activity.getResources().getString(R.string.profit_today));
            setProfitText(totalProfitView,
                    SystemUtils.formatTwoDecimals("0.00"),
                    activity.getResources().getString(R.string.profit_total));
        }
        loadProfitData();
    }

	public String buildUrl(String url, ArrayList params) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		for (int i = 0; i < params.size(); i++)
			if (i == 0)
				sb.append((new StringBuilder("?")).append(
						(String) params.get(i)).toString());
			else
				sb.append((new StringBuilder("&")).append(
						(String) params.get(i)).toString());
		return sb.toString();
	}

    /**
     * Uses hostActivity as the AQuery context, taking getActivity() when none was passed to the
     * constructor.
     */
    private void loadProfitData() {
        if (hostActivity == null)
            hostActivity = getActivity();
        AQuery query = new AQuery(hostActivity);
		String str = buildUrl(AppConfig.homeUrl, buildUserParams());
		// firstLoad is cleared before the call, so the expire argument below always evaluates to
		// -1.
		firstLoad = false;
		query.ajax(str,
				XmlDom.class, firstLoad ? 0 : -1,
				new HomeFragmentLoadCallback(this));
    }

    /**
     * Needs functionAdapter, which initData creates; notifyDataSetChanged redraws the grid so
     * getView reads the new badge.
     */
    void setTaskBadge(String taskCount) {
        taskBadge = taskCount;
        functionAdapter.notifyDataSetChanged();
    }



    class Notice {
        String title;
        String url;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCarousel();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindViews(rootView);
        initData();

        // A single notice has nothing to rotate to, so the timer starts only when there are two or
        // more.
        if (noticeList != null && noticeList.size() > 1) {
            startCarousel();
        }
    }

    final void startCarousel() {
        // Any running timer is stopped first so that only one carousel task runs. A new Timer is
        // made each time because a cancelled Timer cannot schedule again.
        if (carouselTimer != null) {
            stopCarousel();
        }
        carouselTask = new HomeFragmentRotateTask(this);
        carouselTimer = new Timer();
        // First rotation after 3 seconds, then every 3 seconds, on the Timer's background thread.
        carouselTimer.schedule(carouselTask, INTERVAL_ROTATE, INTERVAL_ROTATE);
    }

    /**
     * Does nothing for fields that are already null, so it can be called when no carousel is
     * running.
     */
    private void stopCarousel() {
        if (carouselTask != null) {
            carouselTask.cancel();
            carouselTask = null;
        }
        if (carouselTimer != null) {
            // purge drops cancelled tasks from the queue before cancel ends the timer thread.
            carouselTimer.purge();
            carouselTimer.cancel();
            carouselTimer = null;
        }
    }
    
    public ArrayList buildUserParams()
    {
        AppState appState = AppState.getInstance(appContext);
        ArrayList params = new ArrayList();
        String userName = appState.getAppData().userId;
        // userFingerPrint is signed over the id before the null check, while the FingerPrint that
        // is sent is signed after null becomes an empty string. For a null id the request carries
        // UserName= and the signature of the empty string. Values are not URL-encoded here.
        userFingerPrint = UserInfo.signWithSalt(userName);
        if(userName == null)
            userName = "";
        params.add("UserName=" + userName);
        params.add("FingerPrint=" + UserInfo.signWithSalt(userName));
        return params;
    }

    // 设置今日收益和累计收益文本数据
    final void setProfitText(TextView tv, String profitNumber, String profitDesc) {
		// The text is unit plus number, a newline, then desc. Example: a one-character unit and
		// 0.00 give a profitText of length 5, so the newline sits at index 5, the number span
		// covers 0 to 5, and the desc span runs from 6 to the end.
		String profitText = new StringBuilder(getResources().getString(R.string.profit_rmb_unit)).append(profitNumber).toString();
		String concatText = new StringBuilder(profitText).append(
				"\n").append(profitDesc).toString();
		int numberTextSize = activity.getResources().getDimensionPixelSize(
				R.dimen.profit_earn_num_text_size);
		int fontTextSize = activity.getResources().getDimensionPixelSize(
				R.dimen.profit_earn_font_text_size);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				concatText);

		AbsoluteSizeSpan numberSpan = new AbsoluteSizeSpan(numberTextSize);
		builder.setSpan(numberSpan, 0, profitText.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		AbsoluteSizeSpan descSpan = new AbsoluteSizeSpan(fontTextSize);
		builder.setSpan(descSpan, profitText.length() + 1,
				concatText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		tv.setText(builder);
	}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 3 (notice) opens without a login; every other position first needs
        // checkLogin(true) to return true.
        switch (position) {
            case 3: // 系统公告
            ActionLauncher.launch(activity, NoticeFeedBackActivity.class);

            break;

            default:
                if (!checkLogin(true)) {
                    return;
                }
                if (position == 0) {
                    ActionLauncher.launch(activity, EverydayAttendance.class);
                } else if (position == 1) {
                    // Detail and exchange start their activities with a plain Intent, while the
                    // other entries go through ActionLauncher.launch.
                    Intent intent = new Intent(activity, IncomeDetailActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(activity, ExchangeActivity.class);
                    startActivity(intent);
                } else if (position == 5){
                	ActionLauncher.launch(activity, MoneyMasterActivity.class);
                }else if (position == 4){
                	ActionLauncher.launch(activity, MakeMoreMoney.class);
                }
                break;
        }

    }

    /**
     * getItem returns null, so row identity comes from position, which getItemId also returns.
     */
    private class FunctionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return functionTitles.length;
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
            FunctionViewHolder holder;

            // Each recycled cell is inflated once and caches its child views in a
            // FunctionViewHolder tag; reused cells read the holder back.
            if (convertView == null) {
                convertView = View.inflate(appContext,
                        R.layout.profit_function_grid_item, null);
                holder = new FunctionViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.taskCountView = (TextView) convertView
                        .findViewById(R.id.task_count);
                convertView.setTag(holder);
            } else {
                holder = (FunctionViewHolder) convertView.getTag();
            }

            // Only position 0 carries a badge. Every other cell hides it explicitly, because a
            // recycled cell may come from position 0 with the badge still visible.
            if (position == 0) {
                try {
                    // A non-numeric taskBadge throws NumberFormatException, which is caught below
                    // and hides the badge. Example: 3 shows the badge with the text 3, while 0 or
                    // abc hides it.
                    if (Integer.valueOf(taskBadge).intValue() > 0) {
                        holder.taskCountView.setVisibility(View.VISIBLE);
                        holder.taskCountView.setText(taskBadge);
                    } else {
                        holder.taskCountView.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    holder.taskCountView.setVisibility(View.GONE);
                }
            } else {
                holder.taskCountView.setVisibility(View.GONE);
            }

            holder.nameView.setText(functionTitles[position]);
            holder.iconView.setBackgroundResource(functionIcons[position]);
            return convertView;
        }
    }

    class FunctionViewHolder {
        public ImageView iconView;
        public TextView  nameView;
        public TextView  taskCountView;
    }

    @Override
    public void onShow() {
        // Same rule as onResume: rotation starts only with two or more notices.
        if (noticeList != null && noticeList.size() > 1) {
            startCarousel();
        }
        super.onShow();
    }

    @Override
    public void onHide() {
        stopCarousel();
        super.onHide();
    }

	@Override
	public void onUserDataRefresh() {
		// Loads at once only when an activity is attached; otherwise nothing is fetched, and
		// attached stays false.
		needsRefresh = true;
		if (getActivity() != null) {
			loadProfitData();
            attached = true;
		} else {
			attached = false;
		}
	}

	@Override
	public void onCleared() {
		// Reloads profit data each time the cleared callback fires.
		loadProfitData();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// With no connection the pull indicator is closed at once; loadProfitData still runs
		// either way.
		if (!NetworkUtils.hasAnyConnection(appContext)) {
			scrollView.onRefreshComplete();
		}
		loadProfitData();
	}

}
