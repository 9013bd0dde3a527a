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
import com.melvito.app.adapter.AdListAdapter;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.AdInfo.AdStatus;
import com.melvito.app.data.AdInfo.AdType;
import com.melvito.app.data.InstalledApp;
import com.melvito.app.data.UserInfo;
import com.melvito.app.manager.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.AdComparator;
import com.melvito.framework.util.ApkInfoList;
import com.melvito.framework.util.AppConstants;
import com.melvito.framework.util.FormatUtils;
import com.melvito.framework.util.NetworkRequest;
import com.melvito.framework.util.OrderedMap;
import com.melvito.framework.util.PackageUtil;
import com.melvito.framework.util.PackageUtil.PackageEntry;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.widget.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdListActivity extends BaseTitleBar {

    private ListView listView;

    AdListAdapter adapter;
    private TextView emptyView;

    ArrayList adList = new ArrayList();
    private int sortType;

    Context context;

    private int pageSize = 20;
    String autoParam;

    PullToRefreshScrollView refreshView;

    Handler handler = new Handler();

    DownloadTask progressDialog;
    private boolean firstResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.common_adlist);

        Intent intent = getIntent();
        firstResume = true;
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

    final void loadAdList() {
        UserInfo user = UserManager.getInstance(context).getUser();

        String packageNames = buildPackageNames();

        if (packageNames != null) {
            String fingerPrint = UserInfo.getFingerPrint(user.userName);
            NetworkRequest.request(context, "http://www.lockscreen-api.example/API/GetAdList.aspx", buildAdListParams(packageNames,
                    pageSize, fingerPrint), XmlDom.class, true, new AdListCallback(this, fingerPrint));
        }
    }


    final ArrayList parseAdList(XmlDom dom, String currentFingerPrint) {

        String fingerPrint = dom.text("FingerPrint");

        if (!TextUtils.isEmpty(fingerPrint) && !TextUtils.isEmpty(currentFingerPrint) && fingerPrint.equals(currentFingerPrint)) {
            adList.clear();
            List ads = dom.tags("Ad");

            for (int i = 0; i < ads.size(); i++) {
                XmlDom node = (XmlDom) ads.get(i);
                AdInfo ad = new AdInfo();

                ad.setId(StringUtils.nullToEmpty(node.text("ID")));
                ad.setName(StringUtils.nullToEmpty(node.text("Name")));
                ad.setDownloadNum(StringUtils.parseIntOrZero(node.text("DownloadNum")));
                ad.setFileSize(StringUtils.parseIntOrZero(node.text("FileSize")));
                ad.setIconUrl(StringUtils.nullToEmpty(node.text("Iconurl")));
                ad.setPreviewFile(StringUtils.nullToEmpty(node.text("PreviewFile")));
                ad.setPreviewFile1(StringUtils.nullToEmpty(node.text("PreviewFile1")));
                ad.setPreviewFile2(StringUtils.nullToEmpty(node.text("PreviewFile2")));
                ad.setPreviewFile3(StringUtils.nullToEmpty(node.text("PreviewFile3")));
                ad.setIsRecommend(StringUtils.parseIntOrZero(node.text("IsRecommend")));
                ad.setInstallMoney(StringUtils.toDouble(node.text("InstallMoney")));
                ad.setFirstRunMinutes(StringUtils.parseIntOrZero(node.text("FirstRunMinutes")));
                ad.setFirstRunMoney(StringUtils.toDouble(node.text("FirstRunMoney")));
                ad.setSecondRunMoney(StringUtils.toDouble(node.text("SecondRunMoney")));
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

                if (ad.getTypeName().equals("AppInstallAd")) {
                    ad.setType(AdType.app);

                } else if (ad.getTypeName().equals("WebAd"))
                    ad.setType(AdType.link);
                else if (ad.getTypeName().equals("InviteAd"))
                    ad.setType(AdType.invite);
                else if (ad.getTypeName().equals("Joke"))
                    ad.setType(AdType.joke);
                else if (ad.getTypeName().equals("Game"))
                    ad.setType(AdType.game);
                else if (ad.getTypeName().equals("Novel"))
                    ad.setType(AdType.novel);

                boolean isDownloading = false, isInstalled = false;
                ArrayList installedApps = ApkInfoList.getInstalledApps(context);
                if (PackageUtil.isInstalled(context, ad.getPackageName())) {
                    ad.setButtonText(getString(R.string.com_install_run));
                } else {
                    if (LockService.downloadingApps != null && LockService.downloadingApps.size() > 0) {
                        for (AdInfo adInfo : (List<AdInfo>) LockService.downloadingApps) {
                            if (ad.getId().equals(adInfo.getId())) {
                                isDownloading = true;
                                ad.setButtonText(getString(R.string.comm_btn_downloading));
                                break;
                            }
                        }
                    }
                    if (!isDownloading) {
                        if (installedApps != null) {
                            for (InstalledApp app : (ArrayList<InstalledApp>) installedApps) {
                                if (app.getPackageName().equals(ad.getPackageName())) {
                                    isInstalled = true;
                                    ad.setButtonText(getString(R.string.com_install));
                                    ad.setInstalledVersion(app.getVersion());
                                    break;
                                }
                            }
                        }
                        if (!isInstalled) {
                            ad.setButtonText(context.getResources().getString(R.string.make_stand)
                                    + FormatUtils.formatMoney(""
                                    + (ad.getFirstRunMoney() + ad.getSecondRunMoney() + ad.getInstallMoney()))
                                    + context.getResources().getString(R.string.profit_rmb));
                        }
                    }
                }
                ad.setAdStatus(AdStatus.unLoad);
                adList.add(ad);
            }
        }

        return adList;
    }

    private void applyAdList(List ads) {

        if (adList.size() > 0) {

            if (sortType != -1) {
                AdComparator comparator = new AdComparator();
                comparator.setSortType(Integer.valueOf(sortType));
                Collections.sort(adList, comparator);//sortType:0是热门下载，1是按收益

            }

            if (adapter != null) {
                adapter.refresh(adList, true);
            }
            Looper.myQueue().addIdleHandler(new AdIdleHandler(this));
        }

    }

    public void updateAdStatus() {

        if (adList != null && adList.size() > 0) {
            ArrayList installedApps = ApkInfoList.getInstalledApps(context);
            for (AdInfo ad : (ArrayList<AdInfo>) adList) {
                boolean isDownloading = false, isInstalled = false;

                if (PackageUtil.isInstalled(context, ad.getPackageName())) {
                    ad.setButtonText(getString(R.string.com_install_run));
                    continue;
                } else {
                    if (LockService.downloadingApps != null && LockService.downloadingApps.size() > 0) {
                        for (AdInfo adInfo : (List<AdInfo>) LockService.downloadingApps) {
                            if (ad != null && ad.getId() != null && adInfo != null && adInfo.getId() != null && ad.getId().equals(adInfo.getId())) {
                                isDownloading = true;
                                ad.setButtonText(getString(R.string.comm_btn_downloading));
                                break;
                            }
                        }
                    }
                    if (!isDownloading) {
                        if (installedApps != null) {
                            for (InstalledApp app : (ArrayList<InstalledApp>) installedApps) {
                                if (app != null && app.getPackageName() != null && ad != null && ad.getPackageName() != null && app.getPackageName().equals(ad.getPackageName())) {
                                    isInstalled = true;
                                    ad.setButtonText(getString(R.string.com_install));
                                    ad.setInstalledVersion(app.getVersion());
                                    break;
                                }
                            }
                        }
                        if (!isInstalled) {
                            ad.setButtonText(getString(R.string.comm_btn_downloading_fail));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public String buildPackageNames() {
        OrderedMap packageEntries = PackageUtil.getPackageEntries(this.context);
        OrderedMap all = new OrderedMap();
        for (int i = 0; i < packageEntries.size(); i++) {
            PackageEntry oldEntry = (PackageEntry) packageEntries.getAt(i);
            boolean add = true;
            for (int k = 0; k < all.size(); k++) {
                PackageEntry newEntry = (PackageEntry) all.getAt(k);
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
                PackageEntry entry = (PackageEntry) all.getAt(i);
                if (i != 0) {
                    buf.append(",");
                }
                buf.append(entry.packageName);
            }
            packageNames = buf.toString();
        }
        return packageNames;

    }

    public Map buildAdListParams(String packageNames, int pageSize, String fingerPrint) {
        UserInfo user = UserManager.getInstance(context).getUser();
        Map params = new HashMap();
        params.put("UserName", user.userName);
        params.put("ApkPackages", packageNames);
        params.put("pagesize", this.pageSize);
        params.put("FingerPrint", fingerPrint);

        params.put("IsRecommend", true);
        params.put("DeviceFlag", AppConstants.deviceFlag);
        return params;
    }

}
