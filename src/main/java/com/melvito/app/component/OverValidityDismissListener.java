/*
 * Confirm handler for the over-validity-time failure dialog. It only closes the dialog, so the
 * ConfirmProduct screen stays open.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class OverValidityDismissListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    OverValidityDismissListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
