/*
 * Confirm handler for the one-change tip dialog. It only closes the dialog, so the ConfirmProduct
 * screen stays open behind it.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class OneChangeDismissListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    OneChangeDismissListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
