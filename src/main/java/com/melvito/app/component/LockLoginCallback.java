/*
 * Login callback used from the lock screen. Only a successful login has an effect: it starts
 * LockService's phone state listening. Skip, failure, error, start and finish are ignored.
 */
package com.melvito.app.component;

import com.melvito.framework.util.NetworkUtils;

class LockLoginCallback implements LoginActivity.LoginCallback {
    final LockActivity lockActivity;

    LockLoginCallback(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public void onSuccess(Object object, String successUrl) {
        // The success object is cast to String and passed on as the user id; the URL fills the
        // second parameter, and neither is used.
        onLoginComplete((String) object, successUrl);
    }

    public void onLoginComplete(String userId, String identity) {
        LockService.getInstance(lockActivity.context).listenPhoneState();
    }

    @Override
    public void onLoginSkipped() {
    }

    @Override
    public void onFinish(String successUrl) {}

    @Override
    public void onError(NetworkUtils.ErrorType type, String failMessage, String failingUrl) {}

    @Override
    public void onStart(String successUrl) {}

    @Override
    public void onLoginFailed(LoginActivity.LoginError error) {
    }
}
