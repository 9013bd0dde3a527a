package com.melvito.app.component;

import android.view.View;

import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;

class FindPasswordClickListener2 implements View.OnClickListener {
    final LoginActivity loginActivity;

    FindPasswordClickListener2(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showDialog(loginActivity,
                loginActivity.getString(R.string.find_password_tip));
    }
}
