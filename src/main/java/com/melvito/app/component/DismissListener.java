/*
 * Cancel button for the not-logged-in prompt from BuyClickListener; it only dismisses the dialog
 * and leaves the product screen open.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final BuyClickListener buyListener;

    DismissListener(BuyClickListener owner) {
        this.buyListener = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
