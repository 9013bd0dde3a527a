package com.melvito.app.fragment;

import android.view.View;

import com.melvito.app.data.ApkInfo;
import com.melvito.framework.util.ActionLauncher;

/**
 * Installed apps are launched by label. Otherwise the manager fetches the label's ad into the
 * pending ads (paid once installed) before the APK at the item's path goes to the installer.
 */
class InstallActionClickListener implements View.OnClickListener {
    final InstallFragment.ApkAdapter holder;
    private final ApkInfo item;

    InstallActionClickListener(InstallFragment.ApkAdapter holder, ApkInfo item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item.isInstalled()) {
            ActionLauncher.launchApp(holder.fragment.context, item.getLabel());
        } else {
            holder.manager.fetchAdInfo(item.getLabel());
            ActionLauncher.installApk(holder.fragment.context, item.getPath());
        }
    }
}
