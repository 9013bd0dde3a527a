/*
 * Click handler on the login screen that launches RegirsterActivity through ActionLauncher without
 * finishing LoginActivity.
 */
package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ActionLauncher;

class RegisterClickListener implements View.OnClickListener{
    final LoginActivity loginActivity;

    RegisterClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

	@Override
	public void onClick(View view) {
		ActionLauncher.launch(loginActivity.activity, RegirsterActivity.class);
	}
}
