/*
 * Cancel button for the missing-shipping-address prompt from SubmitOrdersClickListener; it only
 * dismisses the dialog.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class EntityCancelListener implements DialogInterface.OnClickListener {
    final SubmitOrdersClickListener owner;

    EntityCancelListener(SubmitOrdersClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
