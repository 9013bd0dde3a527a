/*
 * Dialog button handler that closes the whole activity, calling finish and then the activity's
 * overrideExit.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final EarnActivity activity;

    FinishActivityListener(EarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.overrideExit();
    }
}
