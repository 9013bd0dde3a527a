/*
 * Shows a pull-to-refresh list of recommended ads, titled and sorted by the type extra. loadAdList
 * joins the installed package names, signs the user id and requests the ad list. parseAdList
 * accepts a reply only when its FingerPrint matches the one sent, and it rebuilds adList with a
 * button label for each ad. applyAdList then sorts that list, hands it to the adapter and queues
 * an idle handler. Every resume after the first recomputes the labels from the current install and
 * download state.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.list.AdListAdapter;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.AdInfo.LoadState;
import com.melvito.app.data.AdInfo.AdType;
import com.melvito.app.data.ApkInfo;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.AdComparator;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.OrderedHashMap;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.LauncherAppManager.AppEntry;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.widget.Downloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdListActivity extends BaseTitleBar {

    private ListView listView;

    AdListAdapter adapter;
    private TextView emptyView;

    /**
     * The same instance is given to the adapter in initListView and to setAds in applyAdList;
     * parseAdList clears and refills it in place rather than replacing it.
     */
    ArrayList adList = new ArrayList();
    /**
     * Read from the type extra. 0 and 1 choose both a title and the comparator mode, and -1 (extra
     * missing) leaves the server order.
     */
    private int sortType;

    Context context;

    /**
     * Sent as pagesize in every ad-list request.
     */
    private int pageSize = 20;
    String autoParam;

    PullToRefreshScrollView refreshView;

    Handler handler = new Handler();

    Downloader progressDialog;
    /**
     * Lets onResume skip updateAdStatus the first time and run it on every later resume, such as
     * after returning from an install or another screen.
     */
    private boolean firstResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.common_adlist);

        Intent intent = getIntent();
        firstResume = true;
        // -1 when the extra is absent. Values other than 0 and 1 keep the default title but are
        // still handed to the comparator.
        sortType = intent.getIntExtra("type", -1);
        autoParam = intent.getStringExtra("auto");
        if (sortType == 0) {
            setTitle(R.string.max_download);
        } else if (sortType == 1) {
            setTitle(R.string.max_profit);
        }

        listView = (ListView) findViewById(R.id.money_listView);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        initListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstResume) {
            updateAdStatus();
        }
        firstResume = false;
    }


    /**
     * The null-adapter guard makes this setup run once: it creates the adapter and refresh
     * listener, sets the empty view with the mygift_tip text, then does the first load.
     */
    private void initListView() {
        if (adapter == null) {

            adapter = new AdListAdapter(CommonAdListActivity.this, adList);
            listView.setAdapter(adapter);
            refreshView.setOnRefreshListener(new AdRefreshListener(this));
            emptyView = (TextView) findViewById(R.id.emptyView);
            emptyView.setText(R.string.mygift_tip);
            listView.setEmptyView(emptyView);
            loadAdList();
        }
    }

    /**
     * Nothing is requested when buildPackageNames finds no packages. The fingerprint is computed
     * once, then both sent and handed to AdListCallback so the reply can be matched against it.
     */
    final void loadAdList() {
        UserInfo user = AppState.getInstance(context).getAppData();

        String packageNames = buildPackageNames();

        if (packageNames != null) {
            String fingerPrint = UserInfo.signWithSalt(user.userId);
            NetworkUtils.fetchWithRetry(context, "https://www.lockscreen-api.example/API/GetAdList.aspx", buildAdListParams(packageNames,
                    pageSize, fingerPrint), XmlDom.class, true, false, new AdListCallback(this, fingerPrint));
        }
    }


    /**
     * Rebuilds adList from the Ad elements of the reply and returns that same list.
     */
    final ArrayList parseAdList(XmlDom dom, String currentFingerPrint) {

        String fingerPrint = dom.text("FingerPrint");

        // A missing, empty or different FingerPrint, or an empty current one, leaves adList
        // untouched and returns it as it was.
        if (!TextUtils.isEmpty(fingerPrint) && !TextUtils.isEmpty(currentFingerPrint) && fingerPrint.equals(currentFingerPrint)) {
            adList.clear();
            List ads = dom.tags("Ad");

            for (int i = 0; i < ads.size(); i++) {
                XmlDom node = (XmlDom) ads.get(i);
                AdInfo ad = new AdInfo();

                ad.setId(StringUtils.nullToEmpty(node.text("ID")));
                ad.setTitle(StringUtils.nullToEmpty(node.text("Name")));
                // Numbers go through parseIntOrZero or parseFloatOrZero and text through
                // nullToEmpty, so missing elements become 0 or an empty string.
                ad.setDownloadNum(StringUtils.parseIntOrZero(node.text("DownloadNum")));
                ad.setFileSize(StringUtils.parseIntOrZero(node.text("FileSize")));
                ad.setIconUrl(StringUtils.nullToEmpty(node.text("Iconurl")));
                ad.setPreviewFile(StringUtils.nullToEmpty(node.text("PreviewFile")));
                ad.setPreviewFile1(StringUtils.nullToEmpty(node.text("PreviewFile1")));
                ad.setPreviewFile2(StringUtils.nullToEmpty(node.text("PreviewFile2")));
                ad.setPreviewFile3(StringUtils.nullToEmpty(node.text("PreviewFile3")));
                ad.setRecommend(StringUtils.parseIntOrZero(node.text("IsRecommend")));
                ad.setInstallMoney(StringUtils.parseFloatOrZero(node.text("InstallMoney")));
                ad.setFirstRunMinutes(StringUtils.parseIntOrZero(node.text("FirstRunMinutes")));
                ad.setFirstRunMoney(StringUtils.parseFloatOrZero(node.text("FirstRunMoney")));
                ad.setSecondRunMoney(StringUtils.parseFloatOrZero(node.text("SecondRunMoney")));
                ad.setSecondRunDays(StringUtils.parseIntOrZero(node.text("SecondRunDays")));
                ad.setMemo(StringUtils.nullToEmpty(node.text("Memo")));
                ad.setBrief(StringUtils.nullToEmpty(node.text("Brief")));
                ad.setAwardMemo(StringUtils.nullToEmpty(node.text("AwardMemo")));
                ad.setSortCode(StringUtils.nullToEmpty(node.text("SortCode")));
                ad.setPackageName(StringUtils.nullToEmpty(node.text("PackageName")));
                ad.setUrl(StringUtils.nullToEmpty(node.text("Url")));
                ad.setPublishTime(StringUtils.nullToEmpty(node.text("PublishTime")));
                ad.setEnable(StringUtils.parseIntOrZero(node.text("Enable")));
                ad.setStatus(StringUtils.nullToEmpty(node.text("Status")));

                // SortCode picks the AdType. A code other than the six listed leaves the type
                // unset here.
                if (ad.getSortCode().equals("AppInstallAd")) {
                    ad.setType(AdType.app);

                } else if (ad.getSortCode().equals("WebAd"))
                    ad.setType(AdType.link);
                else if (ad.getSortCode().equals("InviteAd"))
                    ad.setType(AdType.invite);
                else if (ad.getSortCode().equals("Joke"))
                    ad.setType(AdType.joke);
                else if (ad.getSortCode().equals("Game"))
                    ad.setType(AdType.game);
                else if (ad.getSortCode().equals("Novel"))
                    ad.setType(AdType.novel);

                // The button label is chosen in priority order. An app installed according to
                // LauncherAppManager gets the run label. Otherwise an ad already in
                // LockService.adInfos gets the downloading label. Otherwise an apk entry for the
                // package gets the install label. Failing all of these, the ad shows its reward.
                boolean isDownloading = false, isInstalled = false;
                ArrayList installedApps = ActionLauncher.getApkList(context);
                if (LauncherAppManager.isPackageInstalled(context, ad.getPackageName())) {
                    ad.setButtonText(getString(R.string.com_install_run));
                } else {
                    // Matches on ad id; the first match labels the ad as downloading and ends the
                    // scan.
                    if (LockService.adInfos != null && LockService.adInfos.size() > 0) {
                        for (AdInfo adInfo : (List<AdInfo>) LockService.adInfos) {
                            if (ad.getId().equals(adInfo.getId())) {
                                isDownloading = true;
                                ad.setButtonText(getString(R.string.comm_btn_downloading));
                                break;
                            }
                        }
                    }
                    if (!isDownloading) {
                        if (installedApps != null) {
                            for (ApkInfo app : (ArrayList<ApkInfo>) installedApps) {
                                // Compares each apk entry's label with the ad's package name; a
                                // match gives the install label.
                                if (app.getLabel().equals(ad.getPackageName())) {
                                    isInstalled = true;
                                    ad.setButtonText(getString(R.string.com_install));
                                    break;
                                }
                            }
                        }
                        // The reward is first-run plus second-run plus install money as a float.
                        // For example, 1.5 + 0.5 + 1.0 = 3.0 becomes the string "3.0", which is
                        // passed to formatTwoDecimals and wrapped between make_stand and
                        // profit_rmb.
                        if (!isInstalled) {
                            ad.setButtonText(context.getResources().getString(R.string.make_stand)
                                    + SystemUtils.formatTwoDecimals(""
                                    + (ad.getFirstRunMoney() + ad.getSecondRunMoney() + ad.getInstallMoney()))
                                    + context.getResources().getString(R.string.profit_rmb));
                        }
                    }
                }
                // Every parsed ad starts in the unLoad state.
                ad.setLoadState(LoadState.unLoad);
                adList.add(ad);
            }
        }

        return adList;
    }

    /**
     * Works on the adList field. An empty list changes nothing. Otherwise it sorts the list when
     * sortType is not -1, passes it to the adapter and adds an idle handler to the current
     * thread's queue.
     */
    void applyAdList(List ads) {

        if (adList.size() > 0) {

            if (sortType != -1) {
                AdComparator comparator = new AdComparator();
                comparator.setSortType(Integer.valueOf(sortType));
                Collections.sort(adList, comparator);//sortType:0是热门下载，1是按收益

            }

            if (adapter != null) {
                adapter.setAds(adList);
            }
            // The idle handler runs when this thread's message queue next has nothing pending,
            // after the adapter update.
            Looper.myQueue().addIdleHandler(new AdIdleHandler(this));
        }

    }

    /**
     * Recomputes every ad's label with the same priority as parseAdList, adding null checks on
     * ids, labels and package names, then notifies the adapter once. The apk list is fetched once
     * for the whole pass, and an installed app skips the other checks through continue.
     */
    public void updateAdStatus() {

        if (adList != null && adList.size() > 0) {
            ArrayList installedApps = ActionLauncher.getApkList(context);
            for (AdInfo ad : (ArrayList<AdInfo>) adList) {
                boolean isDownloading = false, isInstalled = false;

                if (LauncherAppManager.isPackageInstalled(context, ad.getPackageName())) {
                    ad.setButtonText(getString(R.string.com_install_run));
                    continue;
                } else {
                    if (LockService.adInfos != null && LockService.adInfos.size() > 0) {
                        for (AdInfo adInfo : (List<AdInfo>) LockService.adInfos) {
                            if (ad != null && ad.getId() != null && adInfo != null && adInfo.getId() != null && ad.getId().equals(adInfo.getId())) {
                                isDownloading = true;
                                ad.setButtonText(getString(R.string.comm_btn_downloading));
                                break;
                            }
                        }
                    }
                    if (!isDownloading) {
                        if (installedApps != null) {
                            for (ApkInfo app : (ArrayList<ApkInfo>) installedApps) {
                                if (app != null && app.getLabel() != null && ad != null && ad.getPackageName() != null && app.getLabel().equals(ad.getPackageName())) {
                                    isInstalled = true;
                                    ad.setButtonText(getString(R.string.com_install));
                                    break;
                                }
                            }
                        }
                        if (!isInstalled) {
                            ad.setButtonText(getString(R.string.make_stand)
                                    + SystemUtils.formatTwoDecimals("" + (ad.getFirstRunMoney() + ad.getSecondRunMoney() + ad.getInstallMoney()))
                                    + getString(R.string.profit_rmb));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes duplicate package names from the launcher app entries, keeping the first occurrence
     * and its order, and joins the rest with commas: entries a, b, a give "a,b". Returns null when
     * there are no entries, which makes loadAdList skip the request.
     */
    public String buildPackageNames() {
        OrderedHashMap packageEntries = LauncherAppManager.loadAppList(this.context);
        OrderedHashMap all = new OrderedHashMap();
        for (int i = 0; i < packageEntries.size(); i++) {
            AppEntry oldEntry = (AppEntry) packageEntries.getByIndex(i);
            boolean add = true;
            for (int k = 0; k < all.size(); k++) {
                AppEntry newEntry = (AppEntry) all.getByIndex(k);
                if (newEntry.packageName.equals(oldEntry.packageName)) {
                    add = false;
                }
            }
            if (add) {
                all.put(oldEntry.packageName, oldEntry);
            }
        }

        String packageNames = null;
        if (all.size() > 0) {
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < all.size(); i++) {
                AppEntry entry = (AppEntry) all.getByIndex(i);
                if (i != 0) {
                    buf.append(",");
                }
                buf.append(entry.packageName);
            }
            packageNames = buf.toString();
        }
        return packageNames;

    }

    /**
     * The pagesize value comes from the pageSize field, 20, and the user name is looked up again
     * from AppState for each request.
     */
    public Map buildAdListParams(String packageNames, int pageSize, String fingerPrint) {
        UserInfo user = AppState.getInstance(context).getAppData();
        Map params = new HashMap();
        params.put("UserName", user.userId);
        params.put("ApkPackages", packageNames);
        params.put("pagesize", this.pageSize);
        params.put("FingerPrint", fingerPrint);

        params.put("IsRecommend", true);
        params.put("DeviceFlag", AppConfig.appId);

        return params;
    }

}
