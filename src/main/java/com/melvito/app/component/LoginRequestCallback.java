package com.melvito.app.component;

import android.app.Activity;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

/**
 * The Class LoginRequestCallback.
 */
class LoginRequestCallback implements NetworkUtils.ResponseListener {

    private final LoginActivity.LoginCallback listener;

    /** The activity. */
    private final Activity activity;

    /** The account. */
    private final String account;

    /** The password. */
    private final String password;

    /** The token. */
    private final String token;

    /**
     * Instantiates a new login request callback.
     * 
     * @param listener
     *            the listener
     * @param activity
     *            the activity
     * @param account
     *            the account
     * @param password
     *            the password
     * @param deviceToken
     *            the device token
     */
    LoginRequestCallback(LoginActivity.LoginCallback listener, Activity activity, String account, String password, String deviceToken) {
        super();
        this.listener = listener;
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.token = deviceToken;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onSuccess
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        onLoginResponse((XmlDom) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onFinish(
     * java.lang.String)
     */
    @Override
    public void onFinish(String url) {
        listener.onFinish(url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {
        listener.onStart(url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onError(com
     * .melvito.framework.util.NetworkUtils.ErrorType, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
        switch (errorType) {
        case NETWORK_ERROR:
            listener.onLoginFailed(LoginActivity.LoginError.NETWORK_ERROR);
            break;
        case DATA_NULL:
            listener.onLoginFailed(LoginActivity.LoginError.DATA_NULL);
            break;
        case NO_NETWORK:
            listener.onLoginFailed(LoginActivity.LoginError.NO_NETWORK);
            break;
        }
    }

    /**
     * On login response.
     * 
     * @param object
     *            the object
     * @param url
     *            the url
     */
    public void onLoginResponse(XmlDom object, String url) {
        boolean success = LoginActivity.handleLoginResponse(activity, object, account, password, token, listener,
                url);
        if (success) {
            LoginActivity.timeout = 4 * 60 * 60 * 1000L;
        }
    }
}
