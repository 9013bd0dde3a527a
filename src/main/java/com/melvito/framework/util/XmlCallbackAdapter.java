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
    public void onSuccess(Object object, String type) {
        handleXml((XmlDom) object, type);
    }

    public void handleXml(XmlDom result, String type) {
        if (delegate != null) delegate.onSuccess(result, type);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String message) {
        if (delegate != null) delegate.onError(errorType, url, message);
    }
}
