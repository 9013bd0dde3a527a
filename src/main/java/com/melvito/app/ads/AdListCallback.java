/*
 * Listens for the ad-list request's network events. A successful XML response is cast to XmlDom
 * and handed to AdManager.parseAdList, which rebuilds the manager's cached ads. The start, error
 * and finish events do nothing.
 */
package com.melvito.app.ads;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AdListCallback implements NetworkUtils.ResponseListener {
    final AdManager adManager;

    AdListCallback(AdManager manager) {
        adManager = manager;
    }

    @Override
    public void onSuccess(Object dom, String url) {
        handleAdList((XmlDom) dom, url);
    }

    public void handleAdList(XmlDom adList, String url) {
        adManager.parseAdList(adList);
    }
    
    @Override
    public void onStart(String url) {
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
    }
    
    @Override
    public void onFinish(String url) {
    }
}
