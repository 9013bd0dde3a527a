/*
 * Receives the invite earnings response and shows the XmlDom through showEarn. The scroll view's
 * refresh indicator is stopped on finish, on error and on data, so it stops whichever way the
 * request ends.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class InviteDataCallback implements NetworkUtils.ResponseListener {
    final InviteFragment fragment;

    InviteDataCallback(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response, String url) {
        // The response is cast to XmlDom, so a value of any other type throws ClassCastException
        // here.
        onDataLoaded((XmlDom)response, url);
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {
        fragment.scrollView.onRefreshComplete();
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String error) {
        fragment.scrollView.onRefreshComplete();
    }

    public void onDataLoaded(XmlDom data, String url) {
        fragment.scrollView.onRefreshComplete();
        fragment.showEarn(data);
    }
}
