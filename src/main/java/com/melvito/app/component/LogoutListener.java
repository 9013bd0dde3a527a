/*
 * Confirm handler for the logout dialog. It logs the user out, then unregisters from push through
 * XGPushManager. It also deletes the app's data directory and recreates the database.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.app.ads.AppState;
import com.melvito.framework.util.ActionLauncher;
import com.tencent.android.tpush.XGPushManager;

class LogoutListener implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    LogoutListener(AccountSetting setting) {

        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        LoginActivity.logout(setting.activity);
        // Any exception in these cleanup steps is only printed. The finally block still finishes
        // the settings screen, and the exit dialog is dismissed after that.
        try {
            XGPushManager.unregisterPush(setting.activity);
            ActionLauncher.deleteRecursive(
                    (new StringBuilder("data/data/"))
                            .append(setting.activity.getPackageName()).toString());
            // getInstance is called with its result unused before the static getProvider is
            // reached.
            AppState.getInstance(setting.context);
            AppState.getProvider().reCreateDB();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            setting.finish();
        }
        setting.exitDialog.dismiss();
    }
}
