/*
 * Confirm handler for the not-enough-money failure dialog. It only closes the dialog, so the
 * ConfirmProduct screen stays open.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class MoneyNotEnoughDismissListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    MoneyNotEnoughDismissListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
