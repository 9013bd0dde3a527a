/*
 * Confirm button for the not-logged-in prompt from BuyClickListener. It launches LoginActivity and
 * then finishes the product detail screen that raised the prompt.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.framework.util.ActionLauncher;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final BuyClickListener buyListener;

    LoginRedirectListener(BuyClickListener owner) {
        this.buyListener = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionLauncher.launch(buyListener.productDetail.activity, LoginActivity.class);
        buyListener.productDetail.finish();
    }
}
