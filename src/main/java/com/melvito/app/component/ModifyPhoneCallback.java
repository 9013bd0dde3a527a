/*
 * Response listener for the phone-change request. It shows a waiting message when the request
 * starts and dismisses it when the request finishes. The raw String response is parsed into an
 * XmlDom and passed to ModifyPhone.handleResult. A network-error alert is shown when parsing
 * throws, or when the request reports a network or empty-data error.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;

import org.xml.sax.SAXException;

class ModifyPhoneCallback implements NetworkUtils.ResponseListener {

    final ModifyPhone owner;

    ModifyPhoneCallback(ModifyPhone modifyPhone) {
        this.owner = modifyPhone;
    }

    @Override
    public void onSuccess(Object object, String url) {
        // Unlike the XmlDom-based callbacks, this request delivers its body as a String and parses
        // it here.
        onPhoneResponse((String) object, url);
    }

    @Override
    public void onStart(String url) {
        owner.showProgressMessage(owner.resources.getString(R.string.im_waitting));
    }

    @Override
    public void onFinish(String url) {
        owner.dismissProgress();
    }

    public void onPhoneResponse(String result, String url) {
        // The shared LoginActivity.timeout is set to -1 on every response, before parsing, whether
        // or not parsing succeeds.
        LoginActivity.timeout = -1L;
        XmlDom dom;
        try {
            dom = new XmlDom(result);
            owner.handleResult(dom);
        } catch (SAXException e) {
            DialogUtils.showAlert(owner.activity, owner.resources.getString(R.string.comm_error_network));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(NetworkUtils.ErrorType failType, String message, String url) {
        switch (failType) {
        // NO_NETWORK and any other error type match no case, so they produce no alert.
        case NETWORK_ERROR:
        case DATA_NULL:
            DialogUtils.showAlert(owner.activity, owner.resources.getString(R.string.comm_error_network));
            break;
        }
    }
}
