/*
 * Opens AgreementActivity when the bound view on the register screen is clicked, using that
 * screen's activity field as the launch context.
 */
package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ActionLauncher;

class AgreementClickListener implements View.OnClickListener {
    final RegirsterActivity activity;

    AgreementClickListener(RegirsterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionLauncher.launch(activity.activity, AgreementActivity.class);
    }
}
