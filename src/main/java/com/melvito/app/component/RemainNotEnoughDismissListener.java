/*
 * Confirm handler for the remain-not-enough failure dialog. It only closes the dialog, so the
 * ConfirmProduct screen stays open.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class RemainNotEnoughDismissListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    RemainNotEnoughDismissListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
