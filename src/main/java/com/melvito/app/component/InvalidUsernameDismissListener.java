/*
 * Confirm handler for the invalid-username failure dialog. It only closes the dialog, so the
 * ConfirmProduct screen stays open for another try.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class InvalidUsernameDismissListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    InvalidUsernameDismissListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
