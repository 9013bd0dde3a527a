/*
 * Click listener for the login screen's find-password link: it shows a dialog with the
 * find_password_tip text and does nothing else.
 */
package com.melvito.app.component;

import android.view.View;

import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;

class FindPasswordTipListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    FindPasswordTipListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showDialog(loginActivity,
                loginActivity.getString(R.string.find_password_tip));
    }
}
