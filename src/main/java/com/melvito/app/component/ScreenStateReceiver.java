/*
 * Feeds screen and system events into LockService state. Screen off clears isEnabled, and when no
 * call is active and the notify backup switch is on, it also marks the lock running and activates
 * it. Screen on sets isEnabled and calls dataStore.onStart. A home-key reason on the
 * close-system-dialogs broadcast sets isPaused. Completed downloads go to handleDownloadComplete.
 */
package com.melvito.app.component;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Logger;

class ScreenStateReceiver extends BroadcastReceiver {
    final LockService service;

    ScreenStateReceiver(LockService lockService) {
        service = lockService;
    }

    /**
     * Extra key and values read from close-system-dialogs broadcasts; only the home key reason
     * changes state below.
     */
    String reasonKey = "reason";
    String homeKeyValue = "homekey";
    String recentAppsValue = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A broadcast without an action is ignored.
        if (null != action) {
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LockService.isEnabled = false;

                // During a call the lock is not activated, even with the backup switch on.
                if (!service.inCall && AppConfig.enableNotifyBackup.isEnabled()) {
                    LockService.isRunning = true;
                    service.dataStore.activateLock();
                }

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LockService.isEnabled = true;

                service.dataStore.onStart();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);

                Logger.log("", "__d_" + reason);

                if (null != reason) {
                    if (reason.equals(homeKeyValue)) {
                        LockService.isPaused = true;
                    }
                }
            } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                service.handleDownloadComplete(intent);
            }
        }
    }
}
