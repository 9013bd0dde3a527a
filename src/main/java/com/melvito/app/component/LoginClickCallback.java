/*
 * Outcome handler behind the login button, with all UI going through the owning listener's
 * LoginActivity. onStart shows a waiting message and onFinish removes it. Failures become alert
 * dialogs chosen by error type. A success sets a flag, shows a toast, broadcasts com.login.success
 * and closes the login screen. Network errors and skipped logins change nothing here.
 */
package com.melvito.app.component;

import android.content.Intent;

import com.calmeren.R;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ToastUtils;

/**
 * The Class LoginClickCallback.
 */
class LoginClickCallback implements LoginActivity.LoginCallback {

    /** The owner. */
    final LoginClickListener owner;

    /**
     * Instantiates a new login click callback.
     * 
     * @param listener
     *            the listener
     */
    LoginClickCallback(LoginClickListener listener) {
        this.owner = listener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvito.app.component.LoginActivity.LoginCallback#onSuccess(
     * java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        // handleLoginResponse passes the account string as object, so the cast to String holds.
        onLoginSuccess((String) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.app.component.LoginActivity.LoginCallback#onLoginFailed
     * (com.melvito.app.component.LoginActivity.LoginError)
     */
    @Override
    public void onLoginFailed(LoginActivity.LoginError failType) {
        // NO_NETWORK has no case of its own and reaches default, so it shows no alert.
        switch (failType) {
        case NETWORK_ERROR:
            DialogUtils.showAlert(owner.loginActivity.activity, owner.loginActivity.resources.getString(R.string.comm_error_network));
            break;
        case DATA_NULL:
            DialogUtils.showAlert(owner.loginActivity.activity, owner.loginActivity.resources.getString(R.string.comm_error_datanull));
            break;
        case ID_ERROR:
            DialogUtils.showAlert(owner.loginActivity.activity, owner.loginActivity.resources.getString(R.string.ctr_error_id));
            break;
        case UNKNOW_ERROR:
            // ctr_error_unknow is a format string whose argument is the comm_login label, so the
            // alert names login as the failed action.
            DialogUtils.showAlert(
                    owner.loginActivity.activity,
                    owner.loginActivity.resources.getString(R.string.ctr_error_unknow,
                            owner.loginActivity.resources.getString(R.string.comm_login)));
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.app.component.LoginActivity.LoginCallback#onFinish(java
     * .lang.String)
     */
    @Override
    public void onFinish(String url) {
        // Closes the progress message that onStart opened.
        owner.loginActivity.dismissProgress();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.app.component.LoginActivity.LoginCallback#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {
        // The waiting text stays up until onFinish dismisses it.
        owner.loginActivity.showProgressMessage(owner.loginActivity.resources.getString(R.string.comm_waitting));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.app.component.LoginActivity.LoginCallback#onError(com.
     * com.melvito.framework.util.NetworkUtils.ErrorType, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onError(NetworkUtils.ErrorType failType, String message, String url) {
        // DO NOTHING
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.app.component.LoginActivity.LoginCallback#onLoginSkipped()
     */
    @Override
    public void onLoginSkipped() {
    }

    /**
     * Handle login result.
     * 
     * @param result
     *            the result
     * @param url
     *            the url
     */
    public void onLoginSuccess(String result, String url) {
        // Sets the opened_lockright_menu flag on the first successful login. Later logins find it
        // already set and skip the write.
        ConfigStore.Setting setting = new ConfigStore.Setting(owner.loginActivity.context, "opened_lockright_menu");
        if (!setting.isEnabled())
            setting.setBoolean(true);
        ToastUtils.showShort(owner.loginActivity.resources
                .getString(R.string.ctr_success, owner.loginActivity.resources.getString(R.string.comm_login)));
        // EarnLoginReceiver reloads the user's data on this action, and LoginReceiver closes the
        // loading screen.
        owner.loginActivity.context.sendBroadcast(new Intent("com.login.success"));
        // Finishing after the broadcast returns the user to the screen that opened the login.
        owner.loginActivity.finish();
    }

}
