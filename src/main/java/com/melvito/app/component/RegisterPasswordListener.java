/*
 * Dialog button on the register screen that opens PasswordModifyActivity and then finishes the
 * register screen.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class RegisterPasswordListener implements DialogInterface.OnClickListener {
    final RegirsterActivity activity;

    RegisterPasswordListener(RegirsterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(activity.activity, PasswordModifyActivity.class);
        activity.finish();
    }
}
