/*
 * Network callbacks for an account-setting request. A waiting message shows while the call runs
 * and is dismissed when it finishes. A string response is parsed as XML and handed to
 * AccountSetting.handleModifyResult. Parse failures and network or empty-data errors all show the
 * same network-error tip.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

import org.xml.sax.SAXException;

class AccountSettingNetworkListener implements NetworkUtils.ResponseListener {
    final AccountSetting accountSetting;

    AccountSettingNetworkListener(AccountSetting accountSetting) {
        this.accountSetting = accountSetting;
    }

    @Override
    public void onStart(String url) {
        accountSetting.showProgressMessage(accountSetting.resources.getString(R.string.im_waitting));
    }

    @Override
    public void onFinish(String url) {
        accountSetting.dismissProgress();
    }

    public void onUploadResult(String xml, String url) {
        // Resets LoginActivity's static timeout to -1 on every result, before parsing and whether
        // or not parsing succeeds.
        LoginActivity.timeout = -1L;
        XmlDom xmlDom = null;
        try {
            xmlDom = new XmlDom(xml);
            accountSetting.handleModifyResult(xmlDom);

        } catch (SAXException e) {
            accountSetting.showTip(accountSetting.activity,
                                   accountSetting.resources.getString(R.string.comm_error_network));
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object result, String url) {
        // The result must be a String; any other type fails this cast with ClassCastException.
        onUploadResult((String) result, url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String msg) {
        // Only NETWORK_ERROR and DATA_NULL produce a tip; every other error type is ignored
        // without any message.
        switch (errorType) {
            case NETWORK_ERROR:
            case DATA_NULL:
                accountSetting.showTip(accountSetting.activity,
                                       accountSetting.resources.getString(R.string.comm_error_network));
                break;
            default:
                break;
        }
    }
}
