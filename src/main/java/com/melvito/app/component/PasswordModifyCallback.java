/*
 * Ajax callback for a password change request. It always hides the owning screen's progress first.
 * On HTTP 200 with a parsed body, it passes the XML and the request fingerprint to
 * handleModifyResult. If that reports success, the new password is stored in app data, saved, and
 * the screen finishes. A non-200 status shows an unknown-error alert naming the password change,
 * while a 200 with null XML does nothing further.
 */
package com.melvito.app.component;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.framework.util.DialogUtils;

class PasswordModifyCallback extends AjaxCallback<XmlDom> {
    /**
     * Fingerprint that goes with the request; it is handed to handleModifyResult together with the
     * response.
     */
    private final String fingerPrint;
    /**
     * Held until the server accepts the change, then copied into app data.
     */
    private final String newPassword;

    final PasswordSubmitListener owner;

    PasswordModifyCallback(PasswordSubmitListener owner, String fingerPrint, String newPassword) {
        this.owner = owner;
        this.fingerPrint = fingerPrint;
        this.newPassword = newPassword;
    }

    @Override
    public void callback(String url, XmlDom xml, AjaxStatus status) {
        handleResponse(url, xml, status);
    }

    public void handleResponse(String url, XmlDom xml, AjaxStatus status) {
        // The base AjaxCallback handling runs before any screen updates.
        super.callback(url, xml, status);
        owner.owner.dismissProgress();
        if (status.getCode() == 200) {
            if (null != xml) {
                boolean success = owner.owner.handleModifyResult(xml, fingerPrint);
                if (success) {
                    // The password is stored only after handleModifyResult returns true. A
                    // rejected change therefore leaves the saved password as it was and keeps the
                    // screen open.
                    AppState.getInstance(owner.owner.context).getAppData().password = newPassword;
                    AppState.getInstance(owner.owner.context).getAppData().save(owner.owner.context);
                    owner.owner.finish();
                }
            }
        } else {
            DialogUtils.showAlert(owner.owner.activity,
                                  owner.owner.resources
                                          .getString(R.string.ctr_error_unknow,
                                                     owner.owner.resources
                                                             .getString(R.string.comm_modify_password)));
        }
    }
}
