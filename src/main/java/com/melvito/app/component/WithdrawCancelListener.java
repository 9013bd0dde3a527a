/*
 * Cancel button for the withdraw prompt raised when the real name or alipay account is blank; it
 * only dismisses the dialog.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

class WithdrawCancelListener implements DialogInterface.OnClickListener {
    final SubmitOrdersClickListener owner;

    WithdrawCancelListener(SubmitOrdersClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
