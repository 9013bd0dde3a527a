/*
 * Dialog button on the register screen that opens LoginActivity and then finishes the register
 * screen.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class RegisterLoginListener implements DialogInterface.OnClickListener {
    final RegirsterActivity activity;

    RegisterLoginListener(RegirsterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(activity.activity, LoginActivity.class);
        activity.finish();
    }
}
