/*
 * Click handler on the welcome screen that launches EarnActivity through ActionLauncher and then
 * finishes LockWelcome, so that screen closes.
 */
package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ActionLauncher;

class WelcomeEnterClickListener implements View.OnClickListener {
    final LockWelcome welcome;

    WelcomeEnterClickListener(LockWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View mView) {
        ActionLauncher.launch(welcome.activity, EarnActivity.class);
        welcome.finish();
    }
}
