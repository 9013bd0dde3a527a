/*
 * Shows the daily tasks in a pull-to-refresh list, with an income view and a banner gallery of
 * picture ads above it. onCreate requests ads first, then initViews binds the views and reads the
 * user, then initData sets listeners and sends the task queries. Callback objects built with this
 * activity receive each reply. parseTasks turns task XML into maps in taskList and sums
 * totalMoney, and parseAds turns ad XML into AdInfo objects after checking the echoed fingerprint.
 * A Timer started in onResume and cancelled in onPause drives the gallery, while AdGalleryAdapter
 * and TaskAdapter draw the ads and the task rows.
 */
package com.melvito.app.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.view.DetailGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.OrderedHashMap;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class EverydayAttendance extends BaseTitleBar {
    TextView noDataTip;
    PullToRefreshListView taskListView;
    TextView incomeView;
    TaskAdapter taskAdapter;
    com.melvito.app.ads.AppState accountManager;
    com.melvito.app.data.UserInfo userInfo;
    String userName;
    String fingerPrint;
    /**
     * Each task is a Map with TaskName, TaskMoney and TaskStatus keys. parseTasks fills these maps
     * and TaskAdapter reads them by position.
     */
    List taskList=new ArrayList();
    /**
     * Holds the sum of TaskMoney over the last reply that contained tasks. It is reset to 0 only
     * when a reply holds at least one Task.
     */
    float totalMoney;
    TextView newUserTaskView;

    DetailGallery gallery;
    RadioGroup galleryRadioGroup;
    RadioButton[] radioButtons;
    LinearLayout pointContainer;
    /**
     * Handed to AdGalleryAdapter in initViews. setAds can later point the adapter at a different
     * list, and parseAds clears this one.
     */
    ArrayList adList=new ArrayList();
    AdGalleryAdapter adGalleryAdapter;
    private boolean autoRefresh=true;
    private AQuery aQuery;
    final Handler handler=new GalleryAutoScrollHandler(this);
    int counter;
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everyday_attendance);
        aQuery=new AQuery(this);
        // requestAds reads only AppState and the launcher app list, so it can run before the views
        // exist. initData uses gallery, userName, fingerPrint and newUserTaskView, which initViews
        // sets, so those two calls must stay in this order.
        requestAds();
        initViews();
        initData();
    }

    private void initViews() {
        taskListView=(PullToRefreshListView) findViewById(R.id.listView_task);
        noDataTip=(TextView) findViewById(R.id.no_data_tip);
        incomeView=(TextView) findViewById(R.id.tv_task_income);
        accountManager= com.melvito.app.ads.AppState.getInstance(context);
        userInfo=accountManager.getAppData();
        userName=userInfo.userId;
        // The salted signature of the user id goes as FingerPrint in every task query this
        // activity builds.
        fingerPrint= com.melvito.app.data.UserInfo.signWithSalt(userName);
        newUserTaskView=(TextView) findViewById(R.id.new_user_task);
        gallery=(DetailGallery) findViewById(R.id.myGallery);
        galleryRadioGroup=(RadioGroup) findViewById(R.id.galleryRaidoGroup);
        adGalleryAdapter=new AdGalleryAdapter(adList,this);
        gallery.setAdapter(adGalleryAdapter);
        taskListView.setOnRefreshListener(new AttendanceRefreshListener(this));
    }

    /**
     * Sends the same TaskType=1 query as initData, but hands the reply to AttendanceLoadCallback.
     * The progress flag is true only when some connection is present.
     */
    final void requestTasks() {
        final boolean showProgress = NetworkUtils.hasAnyConnection(this);
        final String params = "?FingerPrint=" + fingerPrint + "&UserName="
                + userName + "&TaskType=1";
        NetworkUtils.fetchWithRetry(this,  "http://api.example/api/GetTaskList.aspx"+params,
                null, XmlDom.class, showProgress, false, new AttendanceLoadCallback(this));
    }

    public void initData(){
        setTitle(R.string.profit_task_text);
        final boolean showProgress = NetworkUtils.hasAnyConnection(this);
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

        gallery.setOnItemClickListener(new AdItemClickListener(this));
        final String params = "?FingerPrint=" + fingerPrint + "&UserName="
                + userName + "&TaskType=1";
        // Starts the TaskType=1 query for AttendanceDataCallback and then the TaskType=2 query for
        // AttendanceBadgeCallback, one right after the other, without waiting for the first reply.
        NetworkUtils.fetchWithRetry(this,
                "http://api.example/api/GetTaskList.aspx"+params,
                null, XmlDom.class, showProgress, false, new AttendanceDataCallback(this));
        final String taskParams = "?FingerPrint=" + fingerPrint
                + "&UserName=" + userName + "&TaskType=2";
        NetworkUtils.fetchWithRetry(this,
                "http://api.example/api/GetTaskList.aspx"+taskParams,
                null, XmlDom.class, showProgress, false, new AttendanceBadgeCallback(this));
        newUserTaskView.setOnClickListener(new NewUserClickListener(this));
    }

    /**
     * Returns true when the reply has at least one Task element, so a reply with no Task elements
     * gives false.
     */
    public boolean hasTasks(XmlDom xml) {
        List xmlList = xml.tags("Task");
        return (xmlList.size() > 0);
    }

    public void parseTasks(XmlDom xml) {
        List xmlList = xml.tags("Task");
        // Clears the old rows and total only when the new reply has tasks, so an empty reply
        // leaves the previous list and totalMoney in place.
        if(xmlList!=null&&xmlList.size()>0){
            taskList.clear();
            totalMoney = 0;
        }
        for (int i = 0; i < xmlList.size(); i++) {
            XmlDom xmlCell = (XmlDom) xmlList.get(i);
            Map cell=new HashMap();
            cell.put("TaskName",xmlCell.text("TaskName"));
            cell.put("TaskMoney",xmlCell.text("TaskMoney"));
            // The reply's Status text is stored under TaskStatus. TaskAdapter treats "0" as a task
            // that is not yet done.
            cell.put("TaskStatus",xmlCell.text("Status"));
            // Uses Float.parseFloat, so a non-numeric TaskMoney throws NumberFormatException. For
            // example, tasks worth "0.5" and "1.2" give a totalMoney of 1.7.
            totalMoney+=Float.parseFloat((xmlCell.text("TaskMoney")));
            taskList.add(cell);
        }
    }

    @Override
    protected void onResume() {
        // A cancelled Timer cannot schedule again, so each resume builds a new one and onPause
        // cancels it. This keeps one gallery timer running at a time while the screen is visible.
        startRefreshTimer();
        super.onResume();
    }
    @Override
    protected void onPause() {
        refreshTimer.cancel();
        super.onPause();
    }
    private void startRefreshTimer() {
        refreshTimer=new Timer();
        final long delay=8000;
        long period=5000;
        // The first run comes 8000 ms after scheduling and then every 5000 ms, so the ticks fall
        // at 8 s, 13 s, 18 s and so on.
        refreshTimer.schedule(new GalleryTimerTask(this)
        , delay, period);

    }
    /**
     * Gallery adapter that makes one ImageView per position, as wide as the device and a quarter
     * of its height. getItem returns null, so the ads are reached only through the ads list.
     */
    public class AdGalleryAdapter extends BaseAdapter {
        ArrayList ads;
        Context context;
        public AdGalleryAdapter(ArrayList ads, Context context) {
            this.ads=ads;
            this.context=context;
        }

        @Override
        public int getCount() {
            return ads.size();
        }
        public void setAds(ArrayList ads) {
            this.ads=ads;
            notifyDataSetChanged();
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
            // Positions at or past the ad count wrap around. For example, position 7 with 3 ads
            // shows ad 1.
            if(position>=ads.size()){position%=ads.size();}
            // A new ImageView is built on every call because convertView is ignored. The view uses
            // the activity's context, not the adapter's own field.
            ImageView icon=new ImageView(EverydayAttendance.this.context);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setLayoutParams(new Gallery.LayoutParams(AppConfig.deviceWidth, AppConfig.deviceHeight/4));
            AQuery aQuery=new AQuery(icon);
            // Loads the PicAdImg URL with memory and file caching both off and a target width of
            // 720. bg_comm_default_icon is the fallback image.
            aQuery.id(icon).image(((AdInfo)ads.get(position)).getImageUrl(),false,false,720, R.drawable.bg_comm_default_icon);
            return icon;
        }
    }

    /**
     * Returns without a request when the user data is not valid, when Wi-Fi-only is enabled and
     * selectedIndex is not 1, or when no launcher package is found. Otherwise it posts the package
     * list with page size 10. GalleryIconsCallback receives the same fingerprint so the reply can
     * be checked.
     */
    final void requestAds() {
        UserInfo userInfo=AppState.getInstance(context).getAppData( );
        if (!userInfo.isValid()
                || (AppConfig.enableOnlyWifi.isEnabled() && (AppConfig.selectedIndex != 1))) {
            return;
        }
        String packageNames = buildApkPackages( );
        if (packageNames == null) {
            return;
        }
        String fingerPrint=UserInfo.signWithSalt(userInfo.userId);
        NetworkUtils.fetchWithRetry(context, "https://api.example/API/GetAdList.aspx",
                buildAdParams(packageNames, 10, fingerPrint), XmlDom.class,
                true, true, new GalleryIconsCallback(this, fingerPrint));
    }

    /**
     * Returns an empty list unless the reply's FingerPrint exactly equals the one sent, so a
     * missing or different value yields no ads. Missing text fields become "" and missing or bad
     * numbers become 0.
     */
    final ArrayList parseAds(XmlDom xml, String fingerPrint) {
        String responsePrint=xml.text("FingerPrint");
        ArrayList ads=new ArrayList( );
        if (TextUtils.isEmpty(responsePrint)||TextUtils.isEmpty(fingerPrint)||(!responsePrint.equals(fingerPrint))) {
            return ads;
        }
        List<XmlDom> xmlList=xml.tags("Ad");
        adList.clear();
        for(XmlDom xmlCell:xmlList){
            AdInfo adInfo=new AdInfo();
            adInfo.setId(StringUtils.nullToEmpty(xmlCell.text("ID")));
            adInfo.setTitle(StringUtils.nullToEmpty(xmlCell.text("Name")));
            adInfo.setDownloadNum(StringUtils.parseIntOrZero(xmlCell.text("DownloadNum")));
            adInfo.setFileSize(StringUtils.parseIntOrZero(xmlCell.text("FileSize")));
            adInfo.setIconUrl(StringUtils.nullToEmpty(xmlCell.text("Iconurl")));
            adInfo.setPreviewFile(StringUtils.nullToEmpty(xmlCell.text("PreviewFile")));
            adInfo.setPreviewFile1(StringUtils.nullToEmpty(xmlCell.text("PreviewFile1")));
            adInfo.setPreviewFile2(StringUtils.nullToEmpty(xmlCell.text("PreviewFile2")));
            adInfo.setPreviewFile3(StringUtils.nullToEmpty(xmlCell.text("PreviewFile3")));
            adInfo.setRecommend(StringUtils.parseIntOrZero(xmlCell.text("IsRecommend")));
            adInfo.setInstallMoney(StringUtils.parseFloatOrZero(xmlCell.text("InstallMoney")));
            adInfo.setFirstRunMinutes(StringUtils.parseIntOrZero(xmlCell.text("FirstRunMinutes")));
            adInfo.setFirstRunMoney(StringUtils.parseFloatOrZero(xmlCell.text("FirstRunMoney")));
            adInfo.setSecondRunMoney(StringUtils.parseFloatOrZero(xmlCell.text("SecondRunMoney")));
            adInfo.setSecondRunDays(StringUtils.parseIntOrZero(xmlCell.text("SecondRunDays")));
            adInfo.setMemo(StringUtils.nullToEmpty(xmlCell.text("Memo")));
            adInfo.setBrief(StringUtils.nullToEmpty(xmlCell.text("Brief")));
            adInfo.setAwardMemo(StringUtils.nullToEmpty(xmlCell.text("AwardMemo")));
            adInfo.setSortCode(StringUtils.nullToEmpty(xmlCell.text("SortCode")));
            adInfo.setPackageName(StringUtils.nullToEmpty(xmlCell.text("PackageName")));
            adInfo.setUrl(StringUtils.nullToEmpty(xmlCell.text("Url")));
            adInfo.setPublishTime(StringUtils.nullToEmpty(xmlCell.text("PublishTime")));
            adInfo.setEnable(StringUtils.parseIntOrZero(xmlCell.text("Enable")));
            adInfo.setImageUrl(StringUtils.nullToEmpty(xmlCell.text("PicAdImg")));
            // Maps SortCode to an AdType, so that for example "WebAd" becomes link. Any other code
            // leaves the type at AdInfo's default.
            if(adInfo.getSortCode().equals("AppInstallAd")){
                adInfo.setType(AdInfo.AdType.app);
            }else if(adInfo.getSortCode().equals("WebAd")){
                adInfo.setType(AdInfo.AdType.link);
            }else if(adInfo.getSortCode().equals("InviteAd")){
                adInfo.setType(AdInfo.AdType.invite);
            }else if(adInfo.getSortCode().equals("Joke")){
                adInfo.setType(AdInfo.AdType.joke);
            }else if(adInfo.getSortCode().equals("Game")){
                adInfo.setType(AdInfo.AdType.game);
            }else if(adInfo.getSortCode().equals("Novel")){
                adInfo.setType(AdInfo.AdType.novel);
            }
            // Marks the ad visible only when PreviewFile ends in .mp4 or .avi. Any other preview
            // leaves visibility unchanged.
            if (!TextUtils.isEmpty(adInfo.getPreviewFile( ))) {
                String url=adInfo.getPreviewFile( );
                if ((url.endsWith(".mp4")) || (url.endsWith(".avi"))) {
                    adInfo.setVisible(true);
                }
            }
            // Every parsed ad starts in the unLoad state.
            adInfo.setLoadState(AdInfo.LoadState.unLoad);
            ads.add(adInfo);
        }
        return ads;
    }

    // Joins the distinct package names of the launcher apps with commas
    public String buildApkPackages( ) {
        // Compares each app with all packages already kept, so only the first entry for a package
        // survives. For example, apps a, b, a give "a,b".
        OrderedHashMap apps=LauncherAppManager.loadAppList(context);
        OrderedHashMap shownApps=new OrderedHashMap( );
        for (int i=0;i<apps.size();++i) {
            LauncherAppManager.AppEntry aeCurr=(LauncherAppManager.AppEntry)apps.getByIndex(i);
            boolean shown=true;
            for (int j=0;j<shownApps.size();++j) {
                LauncherAppManager.AppEntry aeShow=(LauncherAppManager.AppEntry)shownApps.getByIndex(j);
                if (aeShow.packageName.equals(aeCurr.packageName))
                    shown=false;
            }
            if (shown) {
                shownApps.put(aeCurr.packageName, aeCurr);
            }
        }
        // Returns null when no package is found, which makes requestAds stop without sending a
        // request.
        if (shownApps.size( ) > 0) {
            StringBuffer result=new StringBuffer( );
            for (int i=0;i<shownApps.size( );++i) {
                LauncherAppManager.AppEntry ae=(LauncherAppManager.AppEntry)shownApps.getByIndex(i);
                if (i != 0)
                    result.append(",");
                result.append(ae.packageName);
            }
            return result.toString( );
        } else {
            return null;
        }
    }

    /**
     * Reads the user id from AppState again instead of taking it from the caller. pageCount is
     * sent under "pagesize", with IsRecommend false and IsPicAd true.
     */
    public Map buildAdParams(String packageNames, int pageCount, String fingerPrint) {
        UserInfo userInfo=AppState.getInstance(context).getAppData( );
        Map params=new HashMap( );
        params.put("UserName", userInfo.userId);
        params.put("ApkPackages", packageNames);
        params.put("pagesize", pageCount);
        params.put("FingerPrint", fingerPrint);
        params.put("IsRecommend", false);
        params.put("IsPicAd", true);
        return params;
    }

    /**
     * Binds taskList rows to everyday_layout. Reused rows keep their TaskViewHolder in the view
     * tag, so findViewById runs only when a row is first inflated.
     */
    class TaskAdapter extends BaseAdapter{
        final EverydayAttendance attendance = EverydayAttendance.this;
        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TaskViewHolder holder;
            if (convertView==null){
                holder=new TaskViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.everyday_layout,null);
                holder.titleView=(TextView)convertView.findViewById(R.id.tv_task);
                holder.incomeView=(TextView)convertView.findViewById(R.id.tv_income);
                holder.actionView=(TextView)convertView.findViewById(R.id.tv_view_detail);
                convertView.setTag(holder);
            }else{
                holder=(TaskViewHolder)convertView.getTag();
            }
            holder.titleView.setText(((Map)taskList.get(position)).get("TaskName").toString());
            // The income text depends on fixed row positions, so the order of tasks from the
            // server matters. Row 0 shows profit_right_silde and rows 3 and 4 show
            // profit_download. Every other row shows "+", then TaskMoney, then profit_rmb, for
            // example "+0.5" followed by the currency text.
            if(position==0){
                holder.incomeView.setText(context.getString(R.string.profit_right_silde));
            }else if(position==3){
                holder.incomeView.setText(context.getString(R.string.profit_download));
            }else if(position==4){
                holder.incomeView.setText(context.getString(R.string.profit_download));
            }else{
                holder.incomeView.setText("+"+((Map)taskList.get(position)).get("TaskMoney").toString()+context.getString(R.string.profit_rmb));
            }
            // A status of "0" shows go_to_completed with the normal button. Any other status shows
            // have_completed on row 2 and off_the_stocks elsewhere, both with the clicked
            // background.
            if(((Map)taskList.get(position)).get("TaskStatus").equals("0")){
                holder.actionView.setText(context.getString(R.string.go_to_completed));
                holder.actionView.setBackgroundResource(R.drawable.bg_comm_btn);
            }else{
                if(position==2){
                    holder.actionView.setText(context.getString(R.string.have_completed));
                    holder.actionView.setBackgroundResource(R.drawable.bg_comm_btn_click);
                }else{
                    holder.actionView.setText(context.getString(R.string.off_the_stocks));
                    holder.actionView.setBackgroundResource(R.drawable.bg_comm_btn_click);
                }
            }
            // Rows are reused, so each bind sets a new listener carrying the current position.
            holder.actionView.setOnClickListener(new TaskClickListener(this,position));
            return convertView;
        }
        class TaskViewHolder{
            private TextView titleView;
            private TextView incomeView;
            private TextView actionView;
        }
    }
}
