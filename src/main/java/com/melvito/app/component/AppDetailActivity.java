/*
 * Shows one app, taken from the AdInfo in the intent's "data" extra, inside AppDetailFragment. A
 * bottom-bar center button shows the app's state. refreshButton chooses the label by checking
 * whether the package is installed, then whether LockService is downloading it, then whether a
 * downloaded APK for it exists. onResume repeats this so the label follows changes made elsewhere.
 * A center tap requires a valid login and then launches, installs or starts downloading the app in
 * the same order. checkNetwork downloads at once on Wi-Fi and asks first on other connections.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseBottomBar;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.ApkInfo;
import com.melvito.app.fragment.AppDetailFragment;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;
import com.melvito.framework.widget.Downloader;

import java.util.ArrayList;
import java.util.Iterator;

public class AppDetailActivity extends BaseBottomBar {
    AdInfo adInfo;
    private int downloadState;
    private AppDetailFragment detailFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The AdInfo arrives as a Parcelable under the "data" key.
        adInfo = (AdInfo) intent.getParcelableExtra("data");
        if (adInfo == null) {
            finish();
        }
        setContentView(R.layout.mm_recom_a_detail);
        initViews();
        setBottomBarVisible(true);
        setRightText(R.string.comm_back);
        setLeftVisible(false);
        setRightVisible(false);
        setCenterVisible(true);
        refreshButton(getString(R.string.comm_down_install));
        // Added to R.id.content once per onCreate; onResume later reads the fragment's adInfo
        // field.
        detailFragment = new AppDetailFragment();
        detailFragment.setAdInfo(adInfo);
        getSupportFragmentManager().beginTransaction().add(R.id.content, detailFragment).commit();
    }

    void initViews() {
    }

    // Shows "open", "downloading" or "install" depending on the app's state, else the given text.
    public void refreshButton(String defaultText) {
        if (adInfo != null) {
            // The APK list is fetched once per refresh, even when the package turns out to be
            // installed.
            ArrayList arraylist = ActionLauncher.getApkList(context);
            if (LauncherAppManager.isPackageInstalled(context, adInfo.getPackageName())) {
                adInfo.setButtonText(getString(R.string.com_install_run));
            } else {
                boolean flag = false;
                // Running downloads are matched by ad id, while downloaded APKs are matched by
                // comparing each APK's label with the package name.
                if(   LockService.adInfos != null
                        && LockService.adInfos.size() > 0) {
                    Iterator iterator = LockService.adInfos.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        AdInfo downloading = (AdInfo) iterator.next();
                        if (adInfo.getId().equals(downloading.getId())) {
                            adInfo.setButtonText(getString(R.string.comm_btn_downloading));
                            flag = true;
                            break;
                        }
                    } while (true);
                }
                // Reached only when no running download matched; defaultText is used when the APK
                // list has no match either, e.g. onResume passes the download-failed text.
                if (!flag) {
                    flag = false;
                    if (arraylist != null) {
                        Iterator iterator1 = arraylist.iterator();
                        do {
                            if (!iterator1.hasNext())
                                break;
                            ApkInfo apkinfo = (ApkInfo) iterator1.next();
                            if (apkinfo.getLabel().equals(adInfo.getPackageName())) {
                                adInfo.setButtonText(getString(R.string.com_install));
                                // The file path is stored on the AdInfo for the install step.
                                adInfo.setApkPath(apkinfo.getPath());
                                flag = true;
                                break;
                            }
                        } while (true);
                    }
                    if (!flag)
                        adInfo.setButtonText(defaultText);
                }
            }
            setCenterText(adInfo.getButtonText());
        }
    }

    @Override
    protected void onRightClick() {
        AppState.getInstance(activity);
    }

    @Override
    protected void onCenterClick() {
        // A user who is not logged in is sent to login and nothing else is tried.
        if (!AppState.getInstance(context).getAppData().isValid()) {
            ActionLauncher.launch(activity, LoginActivity.class);
            return;
        }
        if (LauncherAppManager.isPackageInstalled(this, adInfo.getPackageName())) {
            ActionLauncher.launchApp(this, adInfo.getPackageName());
            return;
        }
        // The APK search is repeated here rather than relying on the label, so a file removed
        // since the last refresh falls through to downloading.
        ArrayList arraylist = ActionLauncher.getApkList(context);
        boolean flag = false;
        if (arraylist != null) {
            Iterator iterator = arraylist.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ApkInfo apkinfo = (ApkInfo) iterator.next();
                if (apkinfo.getLabel().equals(adInfo.getPackageName())) {
                    adInfo.setButtonText(getString(R.string.com_install));
                    adInfo.setApkPath(apkinfo.getPath());
                    flag = true;
                    break;
                }
            } while (true);
        }
        if (flag)
            ActionLauncher.installApk(context, adInfo.getApkPath());
        else if (adInfo != null) {
            ActionLauncher.startDownload(context, adInfo.getId(), new AppDetailNetworkListener(this));
        }
    }

    /**
     * On Wi-Fi a Downloader is created at once with adInfo and the bottom center TextView. On any
     * other connection a no-Wi-Fi dialog asks first, and its confirm listener receives the given
     * context. With no connection only a toast is shown.
     */
    public void checkNetwork(Context context1, String appName, String downloadUrl) {
        if (NetworkUtils.isWifiConnected(context1)) {
            new Downloader(context1, adInfo, (TextView) findViewById(R.id.bottom_center));
        } else if (NetworkUtils.hasAnyConnection(context1)) {
            CommonDialog commondialog = (new CommonDialog(activity, true)).setMessageRes(R.string.no_wifi).setConfirmButton(activity.getString(R.string.Confirm), new DownloadConfirmListener(this, context1));
            commondialog.setCancelButton(activity.getString(R.string.Cancel), new DismissClickListener(this));
            commondialog.show();
        } else {
            ToastUtils.showShort(R.string.comm_error_network);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Recomputes the label on every return to the screen, e.g. after an install or a failed
        // download, then asks LockService to init its download manager.
        refreshButton(getString(R.string.comm_btn_downloading_fail));
        LockService.getInstance(context).initDownloadManager();
        if (detailFragment.adInfo != null)
            ;
        downloadState = 0;
        super.onResume();
    }

    @Override
    protected boolean useOverlay() {
        return false;
    }
}
