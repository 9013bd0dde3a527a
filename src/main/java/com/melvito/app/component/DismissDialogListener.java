/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the activity stays open.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final EarnActivity activity;

    DismissDialogListener(EarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
