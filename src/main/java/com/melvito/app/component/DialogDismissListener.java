/*
 * Clears LoginActivity's static loading dialog reference whenever that dialog is dismissed.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        LoginActivity.loadingDialog = null;
    }
}
