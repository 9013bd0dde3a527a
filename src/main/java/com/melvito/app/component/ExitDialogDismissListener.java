/*
 * Closes the account settings screen's exit dialog on any button; whichButton is ignored.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class ExitDialogDismissListener implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    ExitDialogDismissListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The dialog is closed through the stored field, so exitDialog must be set before a click.
        setting.exitDialog.dismiss();
    }
}
