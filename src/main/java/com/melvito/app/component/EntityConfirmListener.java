/*
 * Confirm button for the missing-shipping-address prompt. It opens ManagerAddress from the order
 * screen's activity, but neither dismisses the dialog nor finishes the order screen.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class EntityConfirmListener implements DialogInterface.OnClickListener {
    final SubmitOrdersClickListener owner;

    EntityConfirmListener(SubmitOrdersClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(owner.orders.activity, ManagerAddress.class);
    }

}
