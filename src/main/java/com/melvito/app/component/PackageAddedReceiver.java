/*
 * Watches package installs for LockService. When an added package's name matches a pending ad's
 * package name, that ad is removed from pendingAds and passed to onAppInstalled.
 */
package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvito.app.data.AdInfo;

class PackageAddedReceiver extends BroadcastReceiver {
    final LockService service;

    PackageAddedReceiver(LockService lockService) {
        service = lockService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageAdded = intent.getData().getSchemeSpecificPart();

            // Only the first matching ad is handled; breaking right after the removal keeps the
            // loop from reading indexes that have shifted.
            for (int i = 0; i < LockService.pendingAds.size(); ++i) {
                AdInfo adInfo = LockService.pendingAds.get(i);
                if ((null != packageAdded) && packageAdded.equals(adInfo.getPackageName())) {
                    LockService.getInstance(service.context).onAppInstalled(LockService.pendingAds.remove(i));
                    break;
                }
            }
        }
    }
}
