/*
 * Handles replies to the login verification request. A reply from the third verification endpoint
 * counts only when its FingerPrint equals UserInfo.signWithSalt of the user's partId. Result 1 or
 * 2 then saves the user and broadcasts "com.login.success", and result 3 shows a failure toast. An
 * error from that endpoint falls back to updateProfile with the stored userInfo.
 */
package com.melvito.app.component;

import android.content.Intent;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

class UserVerifyCallback implements NetworkUtils.ResponseListener {
    final LoginActivity loginActivity;

    UserVerifyCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(Object object, String successUrl) {
        // The network layer must deliver an XmlDom here; any other type fails the cast.
        handleVerifyResponse((XmlDom) object, successUrl);
    }

    @Override
    public void onStart(String successUrl) {}

    @Override
    public void onFinish(String successUrl) {}

    @Override
    public void onError(NetworkUtils.ErrorType type, String failMessage, String failingUrl) {
        // Errors from other URLs are ignored.
        if (failingUrl.equals("https://server.example/api/UserVerifyPart3.aspx")) {
            loginActivity.updateProfile(loginActivity.userInfo);
        }
    }

    public void handleVerifyResponse(XmlDom xml, String url) {
        if (url.equals("https://server.example/api/UserVerifyPart3.aspx")) {
            String fingerPrint = xml.text("FingerPrint");
            String result = StringUtils.nullToEmpty(xml.text("success"));

            String ourSign = UserInfo.signWithSalt(loginActivity.userInfo.partId);
            // A mismatched fingerprint shows nothing and saves nothing, but the activity still
            // closes below.
            if (ourSign.equals(fingerPrint)) {
                // Both 1 and 2 count as success, and the UserName and Password come from the
                // reply, not from what was typed.
                if (result.equals("1") || result.equals("2")) {

                    String userName = xml.text("UserName");
                    String password = xml.text("Password");

                    LoginActivity.saveUserInfo(loginActivity.activity, xml, userName,
                            password);

                    ToastUtils.showShort(
                            loginActivity.resources.getString(R.string.ctr_success, loginActivity.resources.getString(
                                    R.string.comm_login)));
                    loginActivity.context.sendBroadcast(new Intent("com.login.success"));
                } else if (result.equals("3")) {

                    ToastUtils.showShort(
                            loginActivity.resources.getString(R.string.ctr_fail, loginActivity.resources.getString(
                                    R.string.comm_login)));
                }
            }
            // Finish runs for every reply from this endpoint, whatever its result; replies from
            // other URLs leave the activity open.
            loginActivity.finish();
        }
    }
}
