/*
 * Ajax callback for a registration request. It always hides the register screen's progress first.
 * On HTTP 200 with parsed XML, it passes the response and the request fingerprint to
 * handleRegisterResult. On success it saves the user info, opens EarnActivity, broadcasts a
 * login-success intent and finishes the register screen. A non-200 status shows an unknown-error
 * alert naming registration, while a null body or a failed result leaves the screen open with no
 * further action.
 */
package com.melvito.app.component;

import android.content.Intent;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;

class RegisterCallback extends AjaxCallback<XmlDom> {
    /**
     * Fingerprint built for the request, passed on to handleRegisterResult with the response.
     */
    private final String fingerprint;
    private final String username;
    /**
     * The username and password as entered, kept so they can be saved once registration succeeds.
     */
    private final String password;

    final RegisterSubmitListener owner;

    RegisterCallback(RegisterSubmitListener owner, String signature, String username, String password) {
        this.owner = owner;
        this.fingerprint = signature;
        this.username = username;
        this.password = password;
    }

    @Override
    public void callback(String url, XmlDom xml, AjaxStatus status) {
        handleResponse(url, xml, status);
    }

    public void handleResponse(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        owner.activity.dismissProgress();
        if (status.getCode() == 200) {
            if (null != xml) {
                boolean success = owner.activity.handleRegisterResult(xml, fingerprint);
                if (success) {
                    // Saves the account from the response XML together with the username and
                    // password typed at registration.
                    LoginActivity.saveUserInfo(owner.activity.activity, xml, username, password);
                    Intent intent = new Intent(owner.activity, EarnActivity.class);
                    intent.putExtra("EARNACTIVITY_WHICH", 0);
                    owner.activity.startActivity(intent);
                    // The com.login.success broadcast goes out through the context field after
                    // EarnActivity is started but before the register screen finishes.
                    owner.activity.context.sendBroadcast(new Intent("com.login.success"));
                    owner.activity.finish();
                }
            }
        } else {
            DialogUtils.showAlert(owner.activity.activity,
                                  owner.activity.resources
                                          .getString(R.string.ctr_error_unknow,
                                                     owner.activity.resources.getString(R.string.comm_regirster)));
        }
    }
}
