package com.melvito.app.component;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    DismissDialogListener2(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        setting.exitDialog.dismiss();
    }
}
