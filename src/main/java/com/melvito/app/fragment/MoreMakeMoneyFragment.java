/*
 * Shows a pull-to-refresh list of ads fetched from a server and labels each ad's action button
 * with its install or download state. Each onResume calls loadAds, which sends the user id, a
 * comma-separated list of installed package names, the page size, the current page and a signed
 * value. The reply goes to a MoreMakeMoneyDataCallback built with this fragment and that signed
 * value. parseAds turns the XML reply into AdInfo entries added to adInfos, the same list the
 * MoneyAdapter was built on, and refreshAdapter hands that list to the adapter. onShow reruns
 * updateInstallStates so button text follows downloads and installs made in the meantime.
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
import com.melvito.app.list.MoneyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.OrderedHashMap;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreMakeMoneyFragment extends BaseFragment{

    /**
     * Set by the one-argument constructor, or by onCreate from the host activity when that
     * constructor was not used; every lookup below (installed apps, APK list, app state, network)
     * goes through it.
     */
    private Context context;
    PullToRefreshListView listView;
    private MoneyAdapter adapter;
    /**
     * Shared with the adapter: initAdapter passes this same list to MoneyAdapter, and parseAds
     * adds to it in place, so the adapter sees new ads once it is told to refresh.
     */
    ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();

    /**
     * Sent as pagesize with each request.
     */
    private int pageSize = 10;
    /**
     * Sent as page by buildParams; this class only reads it.
     */
    int page = 0;
    private View rootView;
    TextView noDataView;

    /**
     * Recomputes each ad's status text, stored in buttonText, in priority order: installed, then
     * downloading, then local APK found, then failed. An ad with a local APK also gets the APK
     * path in apkPath.
     */
    public void updateInstallStates(){
        // With no ads loaded there is nothing to label, and the APK scan below is skipped.
        if(adInfos==null||adInfos.size()<=0){
            return;
        }
        // Scanned once for the whole list, then matched against each ad by label.
        ArrayList<ApkInfo> apkInfos = ActionLauncher.getApkList(context);
        for(AdInfo adInfo : adInfos){
            // An installed package wins over every other state, so the loop moves to the next ad
            // without checking downloads or APKs.
            boolean isRunning = LauncherAppManager.isPackageInstalled(context, adInfo.getPackageName());
            if(isRunning){
                adInfo.setButtonText(getString(R.string.com_install_run));
                continue;
            }
            boolean isDowning = false;
            // LockService.adInfos is a static list of ads being downloaded; ads are matched
            // against it by id, not by package name.
            if(LockService.adInfos!=null&&LockService.adInfos.size()>0){
                for(AdInfo item : LockService.adInfos){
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
                        // An APK counts as found only when its label equals the ad's package name
                        // exactly.
                        if(apkInfo.getLabel().equals(adInfo.getPackageName())){
                            isFind = true;
                            adInfo.setButtonText(getString(R.string.com_install));
                            adInfo.setApkPath(apkInfo.getPath());
                            break;
                        }
                    }
                }
                // Falling through both the download check and the APK check gives the ad the
                // failure label.
                if(!isFind){
                    adInfo.setButtonText(getString(R.string.comm_btn_downloading_fail));
                }
            }
        }
        // The adapter was built on adInfos, so notifying it is enough to redraw the new button
        // texts.
        adapter.notifyDataSetChanged();

    }

    public MoreMakeMoneyFragment() {

    }

    /**
     * Stores the context that every lookup in this class uses.
     */
    public MoreMakeMoneyFragment(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-argument constructor (a restored page) context starts null, so the host is used.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept in rootView, so the list, its adapter and the
        // loaded ads survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.make_more_money, null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.money_listView);
            noDataView = (TextView) rootView.findViewById(R.id.no_data_exchange);
            // The no-data text is shown from the start.
            noDataView.setVisibility(View.VISIBLE);
            initAdapter();
        }else{
            // On later calls the cached view may still be attached to its previous container, and
            // Android refuses to add a view that already has a parent, so it is detached first.
            ViewParent parent = rootView.getParent();
            ((ViewGroup)parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the page is shown, button labels are recomputed against the current installs,
        // downloads and local APKs.
        updateInstallStates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A request goes out on every resume, not just the first, using whatever value page holds
        // at that moment.
        loadAds();
    }

    private void initAdapter() {
        // The guard keeps one adapter and one refresh listener for the fragment's lifetime, both
        // bound to this fragment and its adInfos list.
        if (adapter == null) {
            adapter = new MoneyAdapter(context, adInfos);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new MoreMakeMoneyRefreshListener(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    final void loadAds() {

        // Nothing is requested until the stored user data reports itself valid.
        UserInfo userInfo = AppState.getInstance(context).getAppData();

        if (userInfo.isValid() ) {
            // With the wifi-only switch on and AppConfig.selectedIndex anything other than 1,
            // loadAds returns before any request; with the switch off the index does not matter.
            boolean onlyWifi = AppConfig.enableOnlyWifi.isEnabled() && AppConfig.selectedIndex != 1;
            if (onlyWifi) {
                return;
            }

            // A null result means no launcher apps were found, and then no request is sent.
            String packages = getInstalledPackages();
            if (packages != null) {
                // The same signed value goes out as FingerPrint and is given to the callback;
                // parseAds takes such a value as its second argument and accepts a reply only when
                // the reply's FingerPrint equals it.
                String signed = UserInfo.signWithSalt(userInfo.userId);
                Map params = buildParams(packages, pageSize, signed);
                String url = "https://api.example/API/GetAdList.aspx";

                // The reply is requested as an XmlDom and delivered to MoreMakeMoneyDataCallback
                // together with signed.
                NetworkUtils.fetchWithRetry(context, url, params, XmlDom.class, true, true, new MoreMakeMoneyDataCallback(this,signed));
            }

        }


    }

    final ArrayList parseAds(XmlDom xml, String signed) {
        String remoteSign = xml.text("FingerPrint");

        // A missing FingerPrint, an empty signed value or any mismatch returns adInfos unchanged,
        // so a reply that does not echo this request's value adds nothing.
        if (TextUtils.isEmpty(remoteSign) || TextUtils.isEmpty(signed) || !remoteSign.equals(signed)) {
            return adInfos;
        }


        List<XmlDom> items = xml.tags("Ad");
        // Each ad is appended after those already in adInfos; this method does not clear the list
        // first.
        for (XmlDom item : items) {
            AdInfo ad = new AdInfo();
            // Each XML element goes to the setter of its name (SortCode to setSortCode,
            // PackageName to setPackageName), so other code reads them through the matching
            // getters. Missing text becomes "" and a missing or bad number becomes 0.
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
            // SortCode picks the ad type; a code outside these six leaves setType uncalled.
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


            // The local APK list is read again for every ad in the reply, so a reply of ten ads
            // scans it ten times.
            ArrayList<ApkInfo> apkInfos = ActionLauncher.getApkList(context);

            // Same priority as updateInstallStates: installed first, then downloading, then a
            // local APK.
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
                        // Here the fallback is the plain download label, not the failure label
                        // that updateInstallStates gives in the same case.
                        ad.setButtonText(getString(R.string.comm_download));
                    }
                }
            }
            // Every parsed ad starts in the unLoad state.
            ad.setLoadState(AdInfo.LoadState.unLoad);
            adInfos.add(ad);


        }
        // The returned object is the same list the adapter was built on.
        return adInfos;
    }

    void refreshAdapter(List items){
        // Before initAdapter has run there is no adapter and the call does nothing; otherwise the
        // adapter is given the shared adInfos list.
        if(adapter != null){
            adapter.setItems(adInfos);
        }

    }

    /**
     * Builds the ApkPackages parameter: launcher entries are deduplicated by package name in
     * first-seen order and joined with commas, so entries a, b, a give "a,b"; with no entries it
     * returns null.
     */
    public String getInstalledPackages() {
        OrderedHashMap<String,LauncherAppManager.AppEntry> packages = LauncherAppManager.loadAppList(context);
        OrderedHashMap<String,LauncherAppManager.AppEntry> uniquePackages = new OrderedHashMap<String, LauncherAppManager.AppEntry>();
        for (int i = 0 ;i<packages.size();i++){
            LauncherAppManager.AppEntry item = packages.getByIndex(i);
            boolean isNew = true;
            // Linear scan over the entries kept so far, so the work grows with the square of the
            // entry count; a match only clears isNew and the scan continues.
            for (int j = 0;j< uniquePackages.size();j++){
                LauncherAppManager.AppEntry kept = uniquePackages.getByIndex(j);
                if(kept.packageName.equals(item.packageName)){
                    isNew = false;
                }
            }
            if(isNew){
                uniquePackages.put(item.packageName,item);
            }
        }
        if (uniquePackages.size() > 0) {
            StringBuffer key = new StringBuffer();
            for (int j = 0; j < uniquePackages.size(); j++) {
                LauncherAppManager.AppEntry item = uniquePackages.getByIndex(j);
                if (j != 0) {
                    key.append(",");
                }
                key.append(item.packageName);
            }
            return key.toString();
        }

        return null;
    }

    public Map buildParams(String packageNames, int pageSize, String signed) {
        UserInfo userInfo = AppState.getInstance(context).getAppData();
        // A raw HashMap lets string, int and boolean values share one map; page is the field's
        // current value, IsRecommend is always true and DeviceFlag comes from AppConfig.appId.
        Map params = new HashMap();
        params.put("UserName", userInfo.userId);
        params.put("ApkPackages", packageNames);
        params.put("pagesize", pageSize);
        params.put("page", page);
        params.put("FingerPrint", signed);
        params.put("IsRecommend", true);
        params.put("DeviceFlag", AppConfig.appId);
        return params;
    }



}
