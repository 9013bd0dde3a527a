/*
 * Shows one app to download, described entirely by meta-data in this package's own manifest,
 * together with a pull-to-refresh list of ads fetched from the server. onCreate starts an
 * asynchronous login, binds the views from the manifest values and, once per stored preference,
 * broadcasts a launcher shortcut request. Pulling the scroll view reloads the launcher app manager
 * and calls requestAds. Its response must echo the signed fingerprint; parseAds then rebuilds
 * adList, and refreshAdStates pushes it to the adapter. adList and recommendList are shared
 * between these steps, and isFirstLoad limits recommendation picking to the first accepted
 * response.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.list.AdListAdapter;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.ApkInfo;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtensionAppDetailActivity extends BaseTitleBar{

    /**
     * When true, clicks on the try bar do nothing; the download bar is not affected.
     */
    static boolean debugFlag = false;

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW; any exception, such as no activity
     * being able to handle it, is swallowed, so callers get no failure signal.
     */
    public static void openUrl(Context context,String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e1) {
        }
    }

    /**
     * Set in onCreate and cleared by parseAds after the first response that passes the fingerprint
     * checks; recommendations are picked only while it is true.
     */
    boolean isFirstLoad;
    String downloadUrl;
    private String downloadPackageName;
    private String downloadIcon;
    private String downloadAppName;
    private String downloadAppDesc;
    private String downloadCount;
    private String downloadFileSize;

    private ListView moneyListView;

    private AdListAdapter adAdapter;

    private TextView descText;

    TextView tryText;

    ProgressBar downloadProgress, tryProgress;

    /**
     * Holds AdInfo objects. The adapter is given this same list, and parseAds clears and refills
     * it in place.
     */
    ArrayList adList = new ArrayList();
    /**
     * Ads picked as recommended on the first accepted load, at most two. The list is kept across
     * refreshes so refreshAdStates can mark them again.
     */
    private ArrayList recommendList=new ArrayList();
    String appTitle;
    TextView statusText;
    int pageIndex = 0;

    PullToRefreshScrollView pullRefreshScroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.extension_app_detail);
        // The login callback finishes the activity when the result is 0; otherwise, with a valid
        // user, it refreshes the lock service.
        checkLogin(true,true);
        isFirstLoad=true;

        bindViews();

        setTitle(R.string.app_detail);
        // The stored flag turns the shortcut broadcast into a one-time action; it is set right
        // after the first request.
        if(!Boolean.valueOf(ConfigStore.getBoolean(this, "isAddShortcut", false))){
            addShortcut();
            ConfigStore.putBoolean(this, "isAddShortcut", true);
        }

    }

    /**
     * Both flags are passed unchanged to LoginActivity.asyncLogin, and the stored user's validity
     * does not decide whether that call runs.
     */
    private void checkLogin(boolean isCheckServerFlag, boolean isLoginedEnterLock){
        UserInfo userInfo = AppState.getInstance(this).getAppData();
        if(userInfo.isValid()){
        }
        LoginActivity.asyncLogin(activity, new LoginActivity.AsyncLoginCallback() {
            public void onResult(int result) {
                if(result==0){
                    finish();
                }else{
                    // A non-zero result is not enough on its own: the user data is read again and
                    // must be valid before the lock service is refreshed.
                    if (!AppState.getInstance(activity).getAppData().isValid()) return;

                    LockService.getInstance(activity).refresh();
                }
            }
        },isCheckServerFlag,isLoginedEnterLock);
    }

    /**
     * Reloads the launcher app manager, then starts the ad request; the request is asynchronous,
     * so this returns before any ads arrive.
     */
    protected void onRefresh() {
        LauncherAppManager.forceReload(this);
        requestAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock service is refreshed on resume only for a valid stored user.
        if(AppState.getInstance(this).getAppData().isValid())
            LockService.getInstance(context).refresh();
    }

    private void bindViews() {
        // Must run first, because the icon, title, count, size, description and download URL used
        // below all come from the manifest values it reads.
        readMetaData();
        // aq is inherited from the base class; the icon is loaded uncached at a target width of
        // 144, with the app icon as fallback.
        aq.id(R.id.image_icon).image(downloadIcon, false, false,144,R.drawable.appicon);

        moneyListView = (ListView) findViewById(R.id.money_listView);
        pullRefreshScroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

        adAdapter = new AdListAdapter(activity, adList);
        moneyListView.setAdapter(adAdapter);
        // With transcript mode off and focus disabled, the list does not scroll itself or take
        // focus inside the pull-to-refresh scroll view.
        moneyListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        moneyListView.setFocusable(false);
        pullRefreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ExtensionAppDetailActivity.this.onRefresh();
                // Completion is signalled as soon as the refresh starts; requestAds runs
                // asynchronously and calls onRefreshComplete again when its response succeeds.
                pullRefreshScroll.onRefreshComplete();
            }
        });



        downloadProgress = (ProgressBar) findViewById(R.id.myView_ProgressBar);
        tryProgress = (ProgressBar) findViewById(R.id.myView_ProgressBar_try);
        tryText = (TextView) findViewById(R.id.text_try);
        descText = (TextView) findViewById(R.id.text_des);
        statusText = (TextView) findViewById(R.id.text_status);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(downloadAppName);
        TextView countText = (TextView) findViewById(R.id.text_count);
        // Both values are raw meta-data strings; a missing key is shown as the text "null".
        countText.setText(downloadCount + " " + downloadFileSize);
        descText.setText(downloadAppDesc);

        // downloadUrl must be present, since endsWith is called on it. A URL not ending in .apk
        // switches the status label to the download-now text, while .apk URLs keep the layout's
        // label.
        if(!downloadUrl.endsWith(".apk")){
            statusText.setText(R.string.download_now);
        }

        // Both progress bars act as buttons that open the same download URL in a viewer.
        tryProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(debugFlag){
                    return;
                }
                try {
                    openUrl(ExtensionAppDetailActivity.this, downloadUrl);
                }catch (Exception ignore){}
            }
        });
        downloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openUrl(ExtensionAppDetailActivity.this, downloadUrl);
                }catch (Exception ignore){}
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            }
        };
    };

    /**
     * Broadcasts the launcher's install-shortcut action. The shortcut starts LockLoading with a
     * custom action, and "duplicate" false asks the launcher not to add a second copy.
     */
    private void addShortcut()
    {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = getString(R.string.app_name);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent(this,LockLoading.class);

        shortcutIntent.setAction("com.android.action.shortcut");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.notify_icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        sendBroadcast(shortcut);
    }

    /**
     * Each field comes from a meta-data key in this package's own manifest, and an absent key
     * leaves its field null.
     */
    private void readMetaData(){
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            downloadPackageName = appInfo.metaData.getString("DownloadPackageName");
            downloadUrl = appInfo.metaData.getString("DownloadUrl");
            downloadIcon = appInfo.metaData.getString("DownloadAppIcon");
            downloadAppName = appInfo.metaData.getString("DownloadAppName");
            downloadAppDesc = appInfo.metaData.getString("DownloadAppDesc");
            downloadCount = appInfo.metaData.getString("DownloadCount");
            downloadFileSize = appInfo.metaData.getString("DownloadFileSize");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page size sent is 2 and the page 0. IsRecommend is always true, and FingerPrint is later
     * compared with the value the server echoes back.
     */
    public Map buildAdParams(String packageList,int pageSize,String fingerPrint) {
        UserInfo user = AppState.getInstance(activity).getAppData();
        Map params = new HashMap();
        params.put("UserName", user.userId);
        params.put("ApkPackages", packageList);
        params.put("pagesize", 2);
        params.put("page", 0);
        params.put("FingerPrint", fingerPrint);
        params.put("IsRecommend",true);
        params.put("DeviceFlag", AppConfig.appId);
        return params;
    }

    final void requestAds() {
        UserInfo user = AppState.getInstance(activity).getAppData();
        // The package list from the lock service's ad manager goes into the request; when it is
        // null, no request is made.
        String packageList = LockService.getInstance(this).adManager.getPackageNames();
        if(packageList!=null){
            // The salted signature of the user id is final so the callback can check the response
            // against the same value.
            final String fingerPrint = UserInfo.signWithSalt(user.userId);
            Map params=buildAdParams(packageList, 2, fingerPrint);
            // The reply is parsed as XmlDom. Only onSuccess does any work, so an error leaves
            // adList and the view as they were.
            NetworkUtils.fetchWithRetry(activity, "https://www.share-server.example/API/GetAdList.aspx", params, XmlDom.class, false, false, new NetworkUtils.ResponseListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onSuccess(Object result, String url) {
                    assert (result instanceof XmlDom);
                    XmlDom rss = (XmlDom) result;
                    parseAds(rss, fingerPrint);

                    // The list is updated first, and then the scroll view's refresh indicator is
                    // stopped.
                    refreshAdStates(adList);
                    pullRefreshScroll.onRefreshComplete();
                }

                @Override
                public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
                }

                @Override
                public void onFinish(String url) {
                }

            });
        }
    }

    /**
     * 保持广告列表内容的一致性.
     *
     */
    private void refreshAdStates(List aList) {
        // update recommends..
        for(Object recommended : recommendList) {
            // Marks each ad in adList whose package name matches a recommended ad. Ads picked on
            // the first load therefore stay recommended after later loads reset them to 0; for
            // each recommended ad only the first match is marked. The adapter then receives the
            // same list.
            AdInfo rAd = (AdInfo) recommended;
            for(Object item : adList) {
                AdInfo aAd = (AdInfo) item;
                if(aAd.getPackageName().equals(rAd.getPackageName())) {
                    aAd.setRecommend(1);
                    break;
                }
            }
        }
        if(adAdapter!=null){
            adAdapter.setAds(adList);
        }
    }
    /**
     * Returns adList unchanged unless the echoed fingerprint is non-empty, the sent one is
     * non-empty and the two are equal; only then is the list rebuilt from the Ad tags.
     */
    final private ArrayList parseAds(XmlDom rss, String fingerPrint) {
        // FINGERPRINT
        String sResponseFingerPrint = rss.text("FingerPrint");
        if(TextUtils.isEmpty(sResponseFingerPrint)) return adList;
        if(TextUtils.isEmpty(fingerPrint)) return adList;
        if(!sResponseFingerPrint.equals(fingerPrint)) return adList;
        // ADS
        List ads = rss.tags("Ad");
        if (ads != null) {
            // The list is cleared only when Ad tags are returned, then filled with one AdInfo per
            // tag.
            adList.clear();
        }
        Iterator i = ads.iterator();
        while (i.hasNext()) {
            XmlDom adItem = (XmlDom) i.next();
            AdInfo adInfo = new AdInfo();
            adInfo.setId(StringUtils.nullToEmpty(adItem.text("ID")));
            adInfo.setTitle(StringUtils.nullToEmpty(adItem.text("Name")));
            adInfo.setDownloadNum(StringUtils.parseIntOrZero(adItem.text("DownloadNum")));
            adInfo.setFileSize(StringUtils.parseIntOrZero(adItem.text("FileSize")));// 文件大小
            adInfo.setIconUrl(StringUtils.nullToEmpty(adItem.text("Iconurl")));
            // 多个大图
            adInfo.setPreviewFile(StringUtils.nullToEmpty(adItem.text("PreviewFile")));
            adInfo.setPreviewFile1(StringUtils.nullToEmpty(adItem.text("PreviewFile1")));
            adInfo.setPreviewFile2(StringUtils.nullToEmpty(adItem.text("PreviewFile2")));
            adInfo.setPreviewFile3(StringUtils.nullToEmpty(adItem.text("PreviewFile3")));
            adInfo.setRecommend(StringUtils.parseIntOrZero(adItem.text("IsRecommend")));
            adInfo.setInstallMoney(StringUtils.parseFloatOrZero(adItem.text("InstallMoney")));
            adInfo.setFirstRunMinutes(StringUtils.parseIntOrZero(adItem.text("FirstRunMinutes")));
            adInfo.setFirstRunMoney(StringUtils.parseFloatOrZero(adItem.text("FirstRunMoney")));
            adInfo.setSecondRunMoney(StringUtils.parseFloatOrZero(adItem.text("SecondRunMoney")));
            adInfo.setSecondRunDays(StringUtils.parseIntOrZero(adItem.text("SecondRunDays")));
            adInfo.setMemo(StringUtils.nullToEmpty(adItem.text("Memo")));
            adInfo.setBrief(StringUtils.nullToEmpty(adItem.text("Brief")));
            adInfo.setAwardMemo(StringUtils.nullToEmpty(adItem.text("AwardMemo")));
            adInfo.setSortCode(StringUtils.nullToEmpty(adItem.text("SortCode")));
            String pk=StringUtils.nullToEmpty(adItem.text("PackageName"));
            adInfo.setPackageName(pk);
            adInfo.setUrl(StringUtils.nullToEmpty(adItem.text("Url")));
            adInfo.setPublishTime(StringUtils.nullToEmpty(adItem.text("PublishTime")));

            //广告类型信息
            adInfo.setEnable(StringUtils.parseIntOrZero(adItem.text("Enable")));
            adInfo.setStatus(StringUtils.nullToEmpty(adItem.text("Status")));
            // SortCode selects one of six ad types; any other code leaves setType uncalled.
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
            // true only when the ad is neither installed, downloading nor already downloaded
            boolean b=false;
                // The state checks run in this order: installed, then queued in the lock service
                // (matched by title), then a downloaded APK on disk, and otherwise the reward
                // text.
                ArrayList<ApkInfo> aList = ActionLauncher.getApkList(activity);
                if(!LauncherAppManager.isPackageInstalled(activity, adInfo.getPackageName())){
                    b=false;
                    if(LockService.adInfos!=null&&LockService.adInfos.size()>0){
                        for(Object downloading : LockService.adInfos){
                            AdInfo downloadingAd = (AdInfo) downloading;
                            // Queued ads are matched by title, not by package name.
                            if(adInfo.getTitle().equals(downloadingAd.getTitle())){
                                adInfo.setButtonText(getString( R.string.comm_btn_downloading));
                                b=true;
                                break;
                            }
                        }
                    }
                    if(b==false){
                        b=false;
                        if(aList!=null){
                            for (ApkInfo n : aList) {
                                // An APK counts as downloaded when its label equals the ad's
                                // package name; the button then offers install and stores the file
                                // path.
                                if (n.getLabel().equals(adInfo.getPackageName())) {
                                    adInfo.setButtonText(getString(R.string.com_install));
                                    adInfo.setApkPath(n.getPath());
                                    b = true;
                                    break;
                                }
                            }
                        }
                        if(!b){
                            String moneyHead = activity.getResources().getString(R.string.make_stand);
                            // The button shows the sum of the three reward amounts; for example,
                            // 1.5 + 0.25 + 0.25 sums to 2.0, which is passed through
                            // formatTwoDecimals and placed between the two label strings.
                            String money=""+(adInfo.getFirstRunMoney()+adInfo.getSecondRunMoney()+adInfo.getInstallMoney());
                            String moneyEnd =activity.getResources().getString(R.string.profit_rmb);
                            money = SystemUtils.formatTwoDecimals(money);
                            adInfo.setButtonText(moneyHead+money+moneyEnd);
                            b=true;
                        }else{
                            b=false;
                        }
                    }else{
                        b=false;
                    }
                }else{
                    adInfo.setButtonText(getString( R.string.com_install_run));
                    b=false;
                }

            // Every parsed ad starts in the not-loaded state.
            adInfo.setLoadState(AdInfo.LoadState.unLoad);
            // Only on the first accepted response, and only for ads that reached the reward text
            // (b true), is an ad recommended and remembered, up to two in all. With three such
            // ads, the first two are picked and the third gets 0.
            if(isFirstLoad&&recommendList.size()<2&&b==true){
                adInfo.setRecommend(1);
                recommendList.add(adInfo);
            }else{
                adInfo.setRecommend(0);
            }
            adList.add(adInfo);
        }
        // The lock service's own ad infos are appended after the parsed ones, so they skip the
        // state checks and recommendation picking.
        adList.addAll(LockService.getInstance(activity).getAdInfos());

        // Cleared only after a response passes the fingerprint checks, so rejected responses keep
        // first-load picking open.
        isFirstLoad=false;
        return adList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both lists are instance fields; clearing them drops the references to the ads when the
        // activity is destroyed.
        adList.clear();
        recommendList.clear();
    }
}
