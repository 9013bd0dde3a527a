/*
 * Dialog button handler for account settings whose click runs no code of its own.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    EmptyDialogListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
