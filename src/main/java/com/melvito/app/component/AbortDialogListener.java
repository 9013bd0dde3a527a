/*
 * Handles a dialog button click by cancelling the dialog stored in the shared AbortInfo, then
 * setting that field to null.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class AbortDialogListener implements DialogInterface.OnClickListener {
    final AbortInfo info;

    AbortDialogListener(AbortInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        info.clearDialog.cancel();
        info.clearDialog = null;
    }
}
