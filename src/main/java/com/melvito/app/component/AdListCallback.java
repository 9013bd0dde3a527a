/*
 * Handles the reply to one ad-list request of CommonAdListActivity: the XML is parsed against the
 * fingerprint that request was sent with, the result is applied, and the pull-to-refresh state is
 * ended.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AdListCallback implements NetworkUtils.ResponseListener {

    final CommonAdListActivity activity;
    /**
     * The fingerprint sent with this request, kept so the reply can be checked against it.
     */
    private final String fingerPrint;

    AdListCallback(CommonAdListActivity activity, String fingerPrint) {
        this.activity = activity;
        this.fingerPrint = fingerPrint;
    }

    @Override
    public void onSuccess(Object response, String url) {
        // A reply whose FingerPrint is not this request's leaves the list as it was.
        activity.applyAdList(activity.parseAdList((XmlDom) response, fingerPrint));
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
        // Ended here rather than in onSuccess; onError does nothing, so a failed load leaves the
        // list as it was.
        activity.refreshView.onRefreshComplete();
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
    }
};
