/*
 * Handles the login button. It hides the soft keyboard, reads the id and password and checks them
 * in a fixed order. The first rule that fails shows its toast, and only when all rules pass does
 * LoginActivity.login start with a LoginClickCallback.
 */
package com.melvito.app.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calmeren.R;
import com.melvito.framework.util.DesCipher;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

class LoginClickListener implements View.OnClickListener {
	  final LoginActivity loginActivity;

	  LoginClickListener(LoginActivity loginActivity) {
	    this.loginActivity = loginActivity;
	  }
	  
	  @Override
	  public void onClick(View mView) {
		    InputMethodManager imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	// getCurrentFocus() is used without a check, so some view must hold focus when the
	    	// button is clicked.
	    	imm.hideSoftInputFromWindow(loginActivity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	    	
	    	String id = loginActivity.idInput.getText().toString();
	    	String password = loginActivity.passwordInput.getText().toString();
	    	
			// Because the checks are chained, one click shows at most one hint. The order is:
			// empty id, empty password, id length 2 to 18, password length 6 to 18, id
			// alphanumeric, then no Chinese characters in the password.
			if(TextUtils.isEmpty(id)){
				ToastUtils.showShort(
							StringUtils.buildCommHint(loginActivity.context, R.string.comm_id));
			} else
			if(TextUtils.isEmpty(password)){
				ToastUtils.showShort(
							StringUtils.buildCommHint(loginActivity.context, R.string.comm_password));
			} else
			if(id.length()>18 || id.length()<2){
				ToastUtils.showShort(loginActivity.resources.getString(R.string.ctr_error_lenth,
						loginActivity.resources.getString(R.string.comm_id)));
			} else
			if(password.length()>18 || password.length()<6){
				ToastUtils.showShort(loginActivity.resources.getString(R.string.ctr_error_lenth,
						loginActivity.resources.getString(R.string.comm_password)));
			} else
			if(!StringUtils.isAlphanumeric(id)){
				ToastUtils.showShort(loginActivity.resources.getString(R.string.ctr_error_abc));
			} else
			if(StringUtils.containsChinese(password)){
				ToastUtils.showShort(loginActivity.resources.getString(R.string.ctr_error_ch_password));
			} else
			if(!TextUtils.isEmpty(DesCipher.encryptWithDefaultKey(password))){
				LoginActivity.login(loginActivity.activity, id, password, new LoginClickCallback(LoginClickListener.this));
			}
		}
	}
