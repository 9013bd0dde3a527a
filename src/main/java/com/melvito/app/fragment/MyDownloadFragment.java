/*
 * Shows a pull-to-refresh list of ads from the download-list service and labels each with its
 * install or download state. onResume first builds the AdListAdapter on adInfos. loadAds then
 * sends the user id, page size, page and a signed value, and the reply goes to
 * MyDownloadDataCallback together with that signed value. parseAds fills adInfos from the XML
 * reply, clearing the list first when page is 0. refreshView hides the empty text and passes the
 * list to the adapter. onShow reruns updateInstallStates so labels follow installs and downloads
 * made in the meantime.
 */
package com.melvito.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.ApkInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.AdListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadFragment extends BaseFragment {

    /**
     * Set only by the constructor; every lookup below goes through it.
     */
    private Context context;
    PullToRefreshListView listView;
    private AdListAdapter adapter;
    private TextView noDataView;

    private List<AdInfo> emptyList = new ArrayList<AdInfo>();
    /**
     * The list the adapter is built on; parseAds clears it and fills it in place.
     */
    private ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
    private int pageSize = 10;
    /**
     * Sent as page; when it is 0, parseAds replaces the list instead of appending to it.
     */
    int page = 0;
    private View rootView;

    public void updateInstallStates(){
        // Returns before the APK scan when no ads are loaded.
        if(adInfos==null||adInfos.size()<=0){
            return;
        }
        ArrayList<ApkInfo> apkInfos = ActionLauncher.getApkList(context);
        for (AdInfo adInfo : adInfos) {
            // Installed apps get the run label and skip the remaining checks.
            boolean isRunning = LauncherAppManager.isPackageInstalled(context, adInfo.getPackageName());
            if (isRunning) {
                adInfo.setButtonText(getString(R.string.com_install_run));
                continue;
            }
            boolean isDowning = false;
            if(LockService.adInfos!=null&&LockService.adInfos.size()>0){
                for(AdInfo item : LockService.adInfos){
                    // Ads being downloaded are matched by id against the static LockService list.
                    if(adInfo.getId().equals(item.getId())){
                        isDowning = true;
                        adInfo.setButtonText(getString(R.string.comm_btn_downloading));
                        break;
                    }
                }
            }
            if(!isDowning){
                boolean isFind = false;
                if(apkInfos!=null){
                    for(ApkInfo apkInfo : apkInfos){
                        // A local APK counts only when its label equals the package name exactly,
                        // and its path is then stored on the ad.
                        if(apkInfo.getLabel().equals(adInfo.getPackageName())){
                            isFind = true;
                            adInfo.setButtonText(getString(R.string.com_install));
                            adInfo.setApkPath(apkInfo.getPath());
                            break;
                        }
                    }
                }
                // With neither a download nor an APK, the ad gets the failure label.
                if(!isFind){
                    adInfo.setButtonText(getString(R.string.comm_btn_downloading_fail));
                }
            }
        }
        // The scanned list is emptied once every ad has been checked, and the adapter then redraws
        // from adInfos.
        apkInfos.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * Stores the context that every lookup in this class uses.
     */
    public MyDownloadFragment(Context context) {
        super();
        this.context = context;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; later calls detach the cached view from its old parent,
        // because a view that has a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.make_more_money, null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.money_listView);
            noDataView = (TextView) rootView.findViewById(R.id.no_data_exchange);
        }else{
            ViewParent parent = rootView.getParent();
            ((ViewGroup)parent).removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already set listView by the time onResume runs, so the adapter can be
        // attached here; the null check inside keeps it to one adapter and one refresh listener.
        initAdapter();
        loadAds();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Labels are recomputed each time the page is shown.
        updateInstallStates();
    }

    private void initAdapter() {
        if (adapter == null) {
            // Built once on adInfos, with a refresh listener that is given this fragment.
            adapter = new AdListAdapter(context, adInfos);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new MyDownloadRefreshListener(this));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    final void loadAds() {

        UserInfo userInfo = AppState.getInstance(context).getAppData();

        // Only a valid user triggers a request; unlike the ad page there is no wifi check and no
        // installed-package list.
        if (userInfo.isValid() ) {
            String signed = UserInfo.signWithSalt(userInfo.userId);
            Map params = buildParams(pageSize, signed);
            String url = "https://api.example/API/GetDownloadAdList.aspx";
            // The reply is requested as an XmlDom and goes to MyDownloadDataCallback together with
            // signed.
            NetworkUtils.fetchWithRetry(context, url, params, XmlDom.class, true, true, new MyDownloadDataCallback(this,signed));
        }

    }

    ArrayList parseAds(XmlDom xml, String signed) {
        String remoteSign = xml.text("FingerPrint");
        // the first page replaces the list instead of appending to it
        if (page == 0 && adInfos != null) {
            adInfos.clear();
        }
        // A reply whose FingerPrint is missing or differs from signed adds nothing; on page 0 the
        // list has already been emptied, so the caller gets an empty list.
        if (TextUtils.isEmpty(remoteSign) || TextUtils.isEmpty(signed) || !remoteSign.equals(signed)) {
            return adInfos;
        }


        List<XmlDom> items = xml.tags("Ad");
        for (XmlDom item : items) {
            AdInfo ad = new AdInfo();
            ad.setId(StringUtils.nullToEmpty(item.text("ID")));
            ad.setTitle(StringUtils.nullToEmpty(item.text("Name")));
            ad.setDownloadNum(StringUtils.parseIntOrZero(item.text("DownloadNum")));
            ad.setFileSize(StringUtils.parseIntOrZero(item.text("FileSize")));
            ad.setIconUrl(StringUtils.nullToEmpty(item.text("Iconurl")));
            ad.setPreviewFile(StringUtils.nullToEmpty(item.text("PreviewFile")));
            ad.setPreviewFile1(StringUtils.nullToEmpty(item.text("PreviewFile1")));
            ad.setPreviewFile2(StringUtils.nullToEmpty(item.text("PreviewFile2")));
            ad.setPreviewFile3(StringUtils.nullToEmpty(item.text("PreviewFile3")));
            ad.setRecommend(StringUtils.parseIntOrZero(item.text("IsRecommend")));
            ad.setInstallMoney(StringUtils.parseFloatOrZero(item.text("InstallMoney")));
            ad.setFirstRunMinutes(StringUtils.parseIntOrZero(item.text("FirstRunMinutes")));
            ad.setFirstRunMoney(StringUtils.parseFloatOrZero(item.text("FirstRunMoney")));
            ad.setSecondRunMoney(StringUtils.parseFloatOrZero(item.text("SecondRunMoney")));
            ad.setSecondRunDays(StringUtils.parseIntOrZero(item.text("SecondRunDays")));
            ad.setMemo(StringUtils.nullToEmpty(item.text("Memo")));
            ad.setBrief(StringUtils.nullToEmpty(item.text("Brief")));
            ad.setAwardMemo(StringUtils.nullToEmpty(item.text("AwardMemo")));
            ad.setSortCode(StringUtils.nullToEmpty(item.text("SortCode")));
            ad.setPackageName(StringUtils.nullToEmpty(item.text("PackageName")));
            ad.setUrl(StringUtils.nullToEmpty(item.text("Url")));
            ad.setPublishTime(StringUtils.nullToEmpty(item.text("PublishTime")));
            ad.setEnable(StringUtils.parseIntOrZero(item.text("Enable")));
            ad.setStatus(StringUtils.nullToEmpty(item.text("Status")));
            // SortCode picks the ad type; other codes leave setType uncalled.
            if(ad.getSortCode().equals("AppInstallAd")){
                ad.setType(AdInfo.AdType.app);
            }else if(ad.getSortCode().equals("WebAd")){
                ad.setType(AdInfo.AdType.link);
            }else if(ad.getSortCode().equals("InviteAd")){
                ad.setType(AdInfo.AdType.invite);
            }else if(ad.getSortCode().equals("Joke")){
                ad.setType(AdInfo.AdType.joke);
            }else if(ad.getSortCode().equals("Game")){
                ad.setType(AdInfo.AdType.game);
            }else if(ad.getSortCode().equals("Novel")){
                ad.setType(AdInfo.AdType.novel);
            }


            // A preview file ending in .avi or .mp4 marks the ad visible; an empty or differently
            // named preview file leaves setVisible uncalled.
            if(!TextUtils.isEmpty(ad.getPreviewFile())){
                String url = ad.getPreviewFile();
                if(url.endsWith(".avi")||url.endsWith(".mp4")){
                    ad.setVisible(true);
                }
            }
            ad.setStatus(StringUtils.nullToEmpty(item.text("Status")));

            // Read again for each ad in the reply.
            ArrayList<ApkInfo> apkInfos = ActionLauncher.getApkList(context);

            // Priority: installed, then downloading, then a local APK; with none of these the ad
            // gets the plain download label rather than the failure label.
            boolean isRunning = LauncherAppManager.isPackageInstalled(context, ad.getPackageName());
            if(isRunning){
                ad.setButtonText(getString(R.string.com_install_run));
            }else{
                boolean isDowning = false;
                if(LockService.adInfos!=null&&LockService.adInfos.size()>0){
                    for(AdInfo downloading : LockService.adInfos){
                        if(ad.getId().equals(downloading.getId())){
                            isDowning = true;
                            ad.setButtonText(getString(R.string.comm_btn_downloading));
                            break;
                        }
                    }
                }
                if(!isDowning){
                    boolean isFind = false;
                    if(apkInfos!=null){
                        for(ApkInfo apkInfo : apkInfos){
                            if(apkInfo.getLabel().equals(ad.getPackageName())){
                                isFind = true;
                                ad.setButtonText(getString(R.string.com_install));
                                ad.setApkPath(apkInfo.getPath());
                                break;
                            }
                        }
                    }
                    if(!isFind){
                        ad.setButtonText(getString(R.string.comm_download));
                    }
                }
            }
            // Appended after the ads of earlier pages, unless page was 0.
            adInfos.add(ad);


        }
        return adInfos;
    }

    final void refreshView(){
        // The no-data text is hidden once the list holds any ad; an empty list leaves it as it is.
        if (adInfos != null && adInfos.size() > 0) {
            noDataView.setVisibility(View.GONE);
        }
        // Before initAdapter has run there is no adapter, and only the empty-text update happens.
        if(adapter != null){
            adapter.setAds(adInfos);
        }

    }

    public Map buildParams(int pageSize, String signed) {
        UserInfo userInfo = AppState.getInstance(context).getAppData();

        // Unlike the ad page, no package list, recommend flag or device flag is sent; page is the
        // field's current value.
        Map params = new HashMap();
        params.put("UserName", userInfo.userId);
        params.put("pagesize", pageSize);
        params.put("page", page);
        params.put("FingerPrint", signed);
        return params;
    }

}
