/*
 * Dialog button handler that finishes the account settings screen first and then cancels the
 * clicked dialog.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    CancelDialogListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        setting.finish();
        dialog.cancel();
    }
}
