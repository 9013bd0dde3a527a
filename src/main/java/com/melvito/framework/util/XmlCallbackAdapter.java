/*
 * Wraps a ResponseListener and casts each success payload to XmlDom before passing it on. Finish,
 * success and error calls reach the delegate only when one is set, and onStart is never forwarded.
 */
package com.melvito.framework.util;

import com.androidquery.util.XmlDom;

/**
 * Xml回调适配
 */
class XmlCallbackAdapter implements NetworkUtils.ResponseListener {
    private final NetworkUtils.ResponseListener delegate;

    XmlCallbackAdapter(NetworkUtils.ResponseListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {
        if (delegate != null) delegate.onFinish(url);
    }

    @Override
    public void onSuccess(Object object, String url) {
        // A payload that is not an XmlDom throws ClassCastException here.
        handleXml((XmlDom) object, url);
    }

    public void handleXml(XmlDom result, String url) {
        if (delegate != null) delegate.onSuccess(result, url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
        if (delegate != null) delegate.onError(errorType, status, url);
    }
}
