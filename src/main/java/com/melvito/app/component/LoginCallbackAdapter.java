/*
 * Reacts to the login flow for the earn screen. A successful login reloads the user data, and a
 * login that fails for lack of network shows an alert.
 */
package com.melvito.app.component;

import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;

class LoginCallbackAdapter implements LoginActivity.LoginCallback {

    final EarnActivity activity;

    LoginCallbackAdapter(EarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response, String url) {
        // The response must be a String for the cast, and refreshOnLogin ignores both it and the
        // url.
        refreshOnLogin((String) response, url);
    }

    public void refreshOnLogin(String response, String url) {
        activity.loadUserData();

    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {

    }

    @Override
    public void onLoginFailed(LoginActivity.LoginError error) {
        // Only NO_NETWORK is reported to the user; other login errors and skipped logins are
        // silent.
        if (error.equals(LoginActivity.LoginError.NO_NETWORK)) {
            DialogUtils.showAlert(activity.activity,
                    activity.resources.getString(R.string.comm_error_network));
        }
    }

    @Override
    public void onLoginSkipped() {
    }
};
