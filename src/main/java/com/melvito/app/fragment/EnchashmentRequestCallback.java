/*
 * Adapts NetworkUtils.ResponseListener events to EnchashmentFragment's LoadCallback. Start and
 * finish are forwarded unchanged. A success payload is cast to XmlDom and handed to
 * handleFingerPrintResponse along with the key fixed at construction. Each network error type is
 * mapped to the matching ErrorCode.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class EnchashmentRequestCallback implements NetworkUtils.ResponseListener {
    final EnchashmentFragment fragment;
    private final EnchashmentFragment.LoadCallback listener;
    private final String requestKey;

    EnchashmentRequestCallback(EnchashmentFragment enchashmentfragment, EnchashmentFragment.LoadCallback loadcallback, String fingerPrint) {
        super();
        fragment = enchashmentfragment;
        listener = loadcallback;
        requestKey = fingerPrint;
    }

    public void handleResponse(XmlDom xml, String url) {
        // requestKey goes along unchanged with every response from this instance.
        fragment.handleFingerPrintResponse(requestKey, xml, url);
    }

    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
        // return and break act the same here. An ErrorType other than these three calls no
        // listener method.
        switch (errorType) {
        case NETWORK_ERROR: 
            listener.onError(EnchashmentFragment.ErrorCode.NETWORK_ERROR);
            return;

        case DATA_NULL: 
            listener.onError(EnchashmentFragment.ErrorCode.DATA_NULL);
            return;

        case NO_NETWORK: 
            listener.onError(EnchashmentFragment.ErrorCode.NO_NETWORK);
            break;
        }
    }

    public void onFinish(String url) {
        listener.onFinish(url);
    }

    @Override
    public void onStart(String url) {
        listener.onStart(url);
    }

    @Override
    public void onSuccess(Object data, String url) {
        // A payload that is not an XmlDom throws ClassCastException.
        handleResponse((XmlDom)data, url);
    }
	
}
