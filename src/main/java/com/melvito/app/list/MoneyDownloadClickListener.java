/*
 * Handles a MoneyAdapter row's action button. It compares the label captured at bind time with
 * string resources, then requests a download, opens the installer or launches the installed app.
 */
package com.melvito.app.list;

import android.view.View;

import com.calmeren.R;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.ActionLauncher;

class MoneyDownloadClickListener implements View.OnClickListener {

        final MoneyAdapter adapter;
        private final String buttonText;
        private final AdInfo info;
        private final int position;
        private final MoneyAdapter.ViewHolder holder;

        MoneyDownloadClickListener(MoneyAdapter adapter, String buttonText, AdInfo info, int position, MoneyAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.buttonText = buttonText;
            this.info = info;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            // The button label decides the action: download, install or run
            if (adapter.context.getString(R.string.comm_download).equals(buttonText) || adapter.context.getString(R.string.comm_btn_downloading_fail).equals(buttonText)) {
                // On success, DownloadCallback passes this ad and row button to
                // MoneyAdapter.startDownload.
                ActionLauncher.startDownload(adapter.context, this.info.getId(), new DownloadCallback(this, this.info, position, holder));
            } else if ((adapter.context.getString(R.string.com_install)).equals(buttonText)) {
                // The ad queued in LockService.pendingAds is read from the adapter's list at
                // position, not taken from info, before the installer opens for the ad's APK path.
                LockService.pendingAds.add((AdInfo) adapter.items.get(position));
                ActionLauncher.installApk(adapter.context, this.info.getApkPath());
            } else if ((adapter.context.getString(R.string.com_install_run)).equals(buttonText)) {
                // A label matching none of the four resources makes the click do nothing.
                ActionLauncher.launchApp(adapter.context, this.info.getPackageName());
            }
        }
    }
