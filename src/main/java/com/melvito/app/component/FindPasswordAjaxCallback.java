/*
 * Handles the find-password reply. It closes the progress dialog, then either passes a good
 * response to the activity with the request's fingerprint or shows an error alert.
 */
package com.melvito.app.component;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;

import java.net.HttpURLConnection;

class FindPasswordAjaxCallback extends AjaxCallback<XmlDom> {

    final FindPasswordClickListener parent;
    private final String fingerPrint;

    FindPasswordAjaxCallback(FindPasswordClickListener parent,
            String fingerPrint) {
        this.parent = parent;
        this.fingerPrint = fingerPrint;
    }

    @Override
    public void callback(String url, XmlDom dom, AjaxStatus status) {
        this.onFindPasswordResponse(url, dom, status);
    }

    public void onFindPasswordResponse(String url, XmlDom dom, AjaxStatus status) {
        // Base AjaxCallback handling runs before any of this class's own steps.
        super.callback(url, dom, status);

        // Dismissed before any branch, so the progress dialog closes on success and failure alike.
        parent.activity.dismissProgress();
        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            // HTTP 200 with a null body does nothing further.
            if (dom != null) {
                parent.activity.handleResult(dom, this.fingerPrint);
            }
        } else {
            // Any non-200 code shows ctr_error_unknow, formatted with the comm_regirster string.
            DialogUtils.showAlert(parent.activity.activity,
                    parent.activity.resources.getString(
                            R.string.ctr_error_unknow,
                            parent.activity.resources
                                    .getString(R.string.comm_regirster)));
        }
    }
};
