/*
 * Dialog button handler tied to an AppDetailActivity. Clicking closes the dialog and changes
 * nothing else on screen.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AppDetailActivity activity;

    DismissClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
