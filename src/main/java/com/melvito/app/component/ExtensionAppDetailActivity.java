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
import com.melvito.app.adapter.AdAdapter;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.InstalledApp;
import com.melvito.app.data.UserInfo;
import com.melvito.app.manager.AppStatusHelper;
import com.melvito.app.manager.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.ApkInfoList;
import com.melvito.framework.util.AppConstants;
import com.melvito.framework.util.FormatUtils;
import com.melvito.framework.util.NetworkObjectCallback;
import com.melvito.framework.util.NetworkRequest;
import com.melvito.framework.util.PackageUtil;
import com.melvito.framework.util.PrefUtils;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtensionAppDetailActivity extends BaseTitleBar{

    static boolean debugFlag = false;

    public static void openUrl(Context context,String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e1) {
        }
    }

    boolean isFirstLoad;
    String downloadUrl;
    private String downloadPackageName;
    private String downloadIcon;
    private String downloadAppName;
    private String downloadAppDesc;
    private String downloadCount;
    private String downloadFileSize;

    private ListView moneyListView;

    private AdAdapter adAdapter;

    private TextView descText;

    TextView tryText;

    ProgressBar downloadProgress, tryProgress;

    ArrayList adList = new ArrayList();
    private ArrayList recommendList=new ArrayList();
    String appTitle;
    TextView statusText;
    int pageIndex = 0;

    PullToRefreshScrollView pullRefreshScroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.extension_app_detail);
        checkLogin(true,true);
        isFirstLoad=true;

        bindViews();

        setTitle(R.string.app_detail);
        if(!Boolean.valueOf(PrefUtils.getBoolean(this, "isAddShortcut", false))){
            addShortcut();
            PrefUtils.putBoolean(this, "isAddShortcut", true);
        }

    }

    private void checkLogin(boolean isCheckServerFlag, boolean isLoginedEnterLock){
        UserInfo userInfo = UserManager.getInstance(this).getUser();
        if(userInfo.isLogin()){
        }
        LoginActivity.asyncLogin(activity, new LoginActivity.AsyncLoginCallback() {
            public void onResult(int result) {
                if(result==0){
                    finish();
                }else{
                    if (!UserManager.getInstance(activity).getUser().isLogin()) return;

                    LockService.getInstance(activity).refresh();
                }
            }
        },isCheckServerFlag,isLoginedEnterLock);
    }

    protected void onRefresh() {
        AppStatusHelper.refresh(this);
        requestAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(UserManager.getInstance(this).getUser().isLogin())
            LockService.getInstance(context).refresh();
    }

    private void bindViews() {
        readMetaData();
        query.id(R.id.image_icon).image(downloadIcon, false, false,144,R.drawable.appicon);

        moneyListView = (ListView) findViewById(R.id.money_listView);
        pullRefreshScroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

        adAdapter = new AdAdapter(activity, adList);
        adAdapter.setRecommendList(recommendList);
        moneyListView.setAdapter(adAdapter);
        moneyListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        moneyListView.setFocusable(false);
        pullRefreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ExtensionAppDetailActivity.this.onRefresh();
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
        countText.setText(downloadCount + " " + downloadFileSize);
        descText.setText(downloadAppDesc);

        if(!downloadUrl.endsWith(".apk")){
            statusText.setText(R.string.download_now);
        }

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

    public Map buildAdParams(String packageList,int pageSize,String fingerPrint) {
        UserInfo user = UserManager.getInstance(activity).getUser();
        Map params = new HashMap();
        params.put("UserName", user.userName);
        params.put("ApkPackages", packageList);
        params.put("pagesize", 2);
        params.put("page", 0);
        params.put("FingerPrint", fingerPrint);
        params.put("IsRecommend",true);
        params.put("DeviceFlag", AppConstants.deviceFlag);
        return params;
    }

    final void requestAds() {
        UserInfo user = UserManager.getInstance(activity).getUser();
        String packageList = LockService.getInstance(this).getPackageList();
        if(packageList!=null){
            final String fingerPrint = UserInfo.getFingerPrint(user.userName);
            Map params=buildAdParams(packageList, 2, fingerPrint);
            NetworkRequest.request(activity, "http://www.share-server.example/API/GetAdList.aspx", params, XmlDom.class, false, new NetworkObjectCallback() {
                @Override
                public void onRequestProgress(Integer progress, boolean isSuccess) {

                }

                @Override
                public void onResult(Object result, Exception e) {
                    if (e != null) {

                        return;
                    }
                    assert (result instanceof XmlDom);
                    XmlDom rss = (XmlDom) result;
                    parseAds(rss, fingerPrint);

                    refreshAdStates(adList);
                    pullRefreshScroll.onRefreshComplete();
                }


                @Override
                public void onRequestDiagnose(String requestUrl, Object requestParams, Object errorMessage,
                                              Object stackTrace) {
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
            AdInfo rAd = (AdInfo) recommended;
            for(Object item : adList) {
                AdInfo aAd = (AdInfo) item;
                if(aAd.getPackageName().equals(rAd.getPackageName())) {
                    aAd.setRecommended(true);
                    break;
                }
            }
        }
        if(adAdapter!=null){
            adAdapter.setList(adList, false);
        }
    }
    final private ArrayList parseAds(XmlDom rss, String fingerPrint) {
        // FINGERPRINT
        String sResponseFingerPrint = rss.text("FingerPrint");
        if(TextUtils.isEmpty(sResponseFingerPrint)) return adList;
        if(TextUtils.isEmpty(fingerPrint)) return adList;
        if(!sResponseFingerPrint.equals(fingerPrint)) return adList;
        // ADS
        List ads = rss.tags("Ad");
        if (ads != null) {
            adList.clear();
        }
        Iterator i = ads.iterator();
        while (i.hasNext()) {
            XmlDom adItem = (XmlDom) i.next();
            AdInfo adInfo = new AdInfo();
            adInfo.setId(StringUtils.nullToEmpty(adItem.text("ID")));
            adInfo.setName(StringUtils.nullToEmpty(adItem.text("Name")));
            adInfo.setDownloadNum(StringUtils.parseIntOrZero(adItem.text("DownloadNum")));
            adInfo.setFileSize(StringUtils.parseIntOrZero(adItem.text("FileSize")));// 文件大小
            adInfo.setIconUrl(StringUtils.nullToEmpty(adItem.text("Iconurl")));
            // 多个大图
            adInfo.setPreviewFile(StringUtils.nullToEmpty(adItem.text("PreviewFile")));
            adInfo.setPreviewFile1(StringUtils.nullToEmpty(adItem.text("PreviewFile1")));
            adInfo.setPreviewFile2(StringUtils.nullToEmpty(adItem.text("PreviewFile2")));
            adInfo.setPreviewFile3(StringUtils.nullToEmpty(adItem.text("PreviewFile3")));
            adInfo.setIsRecommend(StringUtils.parseIntOrZero(adItem.text("IsRecommend")));
            adInfo.setInstallMoney(StringUtils.toDouble(adItem.text("InstallMoney")));
            adInfo.setFirstRunMinutes(StringUtils.parseIntOrZero(adItem.text("FirstRunMinutes")));
            adInfo.setFirstRunMoney(StringUtils.toDouble(adItem.text("FirstRunMoney")));
            adInfo.setSecondRunMoney(StringUtils.toDouble(adItem.text("SecondRunMoney")));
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
            if(adInfo.getSortCode().equals("AppInstallAd")){
                adInfo.setAdType(AdInfo.AdType.app);
            }else if(adInfo.getSortCode().equals("WebAd")){
                adInfo.setAdType(AdInfo.AdType.link);
            }else if(adInfo.getSortCode().equals("InviteAd")){
                adInfo.setAdType(AdInfo.AdType.invite);
            }else if(adInfo.getSortCode().equals("Joke")){
                adInfo.setAdType(AdInfo.AdType.joke);
            }else if(adInfo.getSortCode().equals("Game")){
                adInfo.setAdType(AdInfo.AdType.game);
            }else if(adInfo.getSortCode().equals("Novel")){
                adInfo.setAdType(AdInfo.AdType.novel);
            }
            // true only when the ad is neither installed, downloading nor already downloaded
            boolean b=false;
                ArrayList<InstalledApp> aList = ApkInfoList.getApkList(activity);
                if(!PackageUtil.isInstalled(activity, adInfo.getPackageName())){
                    b=false;
                    if(LockService.downloadingAds!=null&&LockService.downloadingAds.size()>0){
                        for(Object downloading : LockService.downloadingAds){
                            AdInfo downloadingAd = (AdInfo) downloading;
                            if(adInfo.getName().equals(downloadingAd.getName())){
                                adInfo.setButtonText(getString( R.string.comm_btn_downloading));
                                b=true;
                                break;
                            }
                        }
                    }
                    if(b==false){
                        b=false;
                        if(aList!=null){
                            for (InstalledApp n : aList) {
                                if (n.getPackageName().equals(adInfo.getPackageName())) {
                                    adInfo.setButtonText(getString(R.string.com_install));
                                    adInfo.setApkPath(n.getApkPath());
                                    b = true;
                                    break;
                                }
                            }
                        }
                        if(!b){
                            String moneyHead = activity.getResources().getString(R.string.make_stand);
                            String money=""+(adInfo.getFirstRunMoney()+adInfo.getSecondRunMoney()+adInfo.getInstallMoney());
                            String moneyEnd =activity.getResources().getString(R.string.profit_rmb);
                            money = FormatUtils.formatMoney(money);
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

            adInfo.setAdStatus(AdInfo.AdStatus.unLoad);
            if(isFirstLoad&&recommendList.size()<2&&b==true){
                adInfo.setRecommended(true);
                recommendList.add(adInfo);
            }else{
                adInfo.setRecommended(false);
            }
            adList.add(adInfo);
        }
        adList.addAll(LockService.getInstance(activity).getLocalAds(activity));
        isFirstLoad=false;
        return adList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        adList.clear();
        recommendList.clear();
    }
}
