/*
 * Confirm handler for the entity-goods success dialog. It opens EarnActivity and finishes the
 * ConfirmProduct screen so back navigation skips it, then closes the dialog.
 */
package com.melvito.app.component;

import android.content.DialogInterface;
import android.content.Intent;

class EntityGoodsSuccessListener implements DialogInterface.OnClickListener {
    final ConfirmResultCallback owner;

    EntityGoodsSuccessListener(ConfirmResultCallback owner) {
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
