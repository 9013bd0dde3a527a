/*
 * Dialog button handler that opens RegirsterActivity from the given activity. It ignores which
 * button was pressed and does not dismiss the dialog itself.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class OpenRegisterClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    OpenRegisterClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(activity, RegirsterActivity.class);
    }
}
