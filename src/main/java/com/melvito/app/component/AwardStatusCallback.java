/*
 * Reads the Status element of the XML reply to the award-state request and relabels the chest
 * button on a match. Any other status, and every start, finish or network error, leaves the screen
 * unchanged.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

/**
 * Status "1": today's chest is open, so its button now shares it (TreasureCallback).
 */
class AwardStatusCallback implements NetworkUtils.ResponseListener {

    final AttendenceDetailActivity activity;

    AwardStatusCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response, String url) {
        // The cast expects the request to have asked for an XmlDom. Comparing from the literal
        // keeps a missing Status element from throwing.
        if ("1".equals(((XmlDom) response).text("Status"))) {
            activity.openTreasureButton.setText(R.string.share);
        }
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
    }
};
