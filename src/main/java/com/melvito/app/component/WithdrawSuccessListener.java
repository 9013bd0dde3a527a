/*
 * Confirm handler for the withdraw success dialog. It moves the user to EarnActivity, finishes the
 * ConfirmProduct screen so back does not return to it, and dismisses the dialog.
 */
package com.melvito.app.component;

import android.content.DialogInterface;
import android.content.Intent;

class WithdrawSuccessListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    WithdrawSuccessListener(ConfirmResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.owner.product, EarnActivity.class);
        this.owner.product.startActivity(intent);
        this.owner.product.finish();
        dialog.dismiss();
    }
}
