/*
 * Bridges NetworkUtils events for the fingerprint-checked goods request. Start and finish pass to
 * the LoadListener, and error types become ProductError values. A successful XmlDom goes to the
 * fragment together with the signature that was sent.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class VirtualProductRequestCallback implements NetworkUtils.ResponseListener {
    final VirtualProductFragment fragment;
    private final VirtualProductFragment.LoadListener listener;
    /**
     * Signature computed before the request; a reply counts only if its FingerPrint element equals
     * this value.
     */
    private final String FingerPrint;

    VirtualProductRequestCallback(VirtualProductFragment fragment, VirtualProductFragment.LoadListener listener, String FingerPrint) {
        this.fragment = fragment;
        this.listener = listener;
        this.FingerPrint = FingerPrint;
    }

    @Override
    public void onSuccess(Object data, String url) {
        onResponse((XmlDom)data, url);
    }

    @Override
    public void onStart(String url) {
        listener.onStart(url);
    }

    @Override
    public void onFinish(String url) {
        listener.onFinish(url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String error) {
        // NETWORK_ERROR, DATA_NULL and NO_NETWORK map to the ProductError values of the same name;
        // any other type reaches no listener.
        switch (errorType) {
            case NETWORK_ERROR:
                listener.onError(VirtualProductFragment.ProductError.NETWORK_ERROR);
                break;
            case DATA_NULL:
                listener.onError(VirtualProductFragment.ProductError.DATA_NULL);
                break;
            case NO_NETWORK:
                listener.onError(VirtualProductFragment.ProductError.NO_NETWORK);
                break;
            default:
                break;
        }
    }

    public void onResponse(XmlDom xml, String url) {
        fragment.handleFingerPrintResponse(FingerPrint, xml, url);
    }
}
