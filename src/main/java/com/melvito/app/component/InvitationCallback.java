/*
 * Processes the reply to the set-invitation request. Only a reply for that endpoint whose
 * fingerprint matches the activity's is acted on. Its status code then picks either success or one
 * of three failure alerts.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;

class InvitationCallback implements NetworkUtils.ResponseListener {

    final InVitationCodeAcitivity activity;

    InvitationCallback(InVitationCodeAcitivity act) {
        this.activity = act;
    }
    
    @Override
    public void onSuccess(Object response, String url) {
        onInvitationResponse((XmlDom) response, url);
    }

    @Override
    public void onStart(String url) {
        
    }

    @Override
    public void onFinish(String url) {
        if (url.equals("http://app-service.example/api/SetInvitation.aspx")) {
        }
    }

    public void onInvitationResponse(XmlDom response, String url) {
        // All three values are read as text from the XML reply.
        String responseFingerPrint = response.text("FingerPrint");
        String totalMoney = response.text("TotalMoney");
        String status = response.text("Status");
        // The fingerprint match ties the reply to this activity's own request.
        if (url.equals("http://app-service.example/api/SetInvitation.aspx")
                && responseFingerPrint.equals(activity.fingerPrint)) {

            // Status 1 stores the returned total as the user's new balance, so TotalMoney must
            // parse as a float. It then shows the success dialog.
            if (status.equals("1")) {
                activity.userInfo.balance = Float.valueOf(totalMoney);

                activity.showSuccessDialog();
            } else if (status.equals("2")) {

                // Status 2 shows the generic failure, and statuses 3 and 4 below show the account
                // and device messages. Any other status shows nothing.
                DialogUtils.showAlert(activity.activity,
                        activity.activity
                                .getString(R.string.comm_invitioncode_fail));
            } else if (status
                    .equals("3")) {
                DialogUtils.showAlert(
                        activity.activity,
                        activity.activity
                                .getString(R.string.comm_invitioncode_account_fail));
            } else if (status
                    .equals("4")) {
                DialogUtils.showAlert(
                        activity.activity,
                        activity.activity
                                .getString(R.string.comm_invitioncode_device_fail));
            }
        }
    }

  

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
        // Network errors for this endpoint show the generic invitation-failure alert; errors for
        // other URLs are ignored.
        if (url.equals("http://app-service.example/api/SetInvitation.aspx")) {

            DialogUtils
                    .showAlert(
                            activity.activity,
                            activity.activity
                                    .getString(R.string.comm_invitioncode_fail));
        }
    }
};
