/*
 * Handles the reply to a share earn request. When ErrorCode reads as 0, it passes the current
 * user's id, the tag "share" and the server's Message to LockService.notifyEarn. Start, finish and
 * error do nothing, so a failed request goes unreported.
 */
package com.melvito.app.component;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

/** Earn.aspx for a share (the chest's, an order's): ErrorCode 0 means paid, and the user is told. */
class ShareRequestCallback implements NetworkUtils.ResponseListener {

    /**
     * Used only to reach the LockService and AppState instances.
     */
    final Context context;

    ShareRequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object response, String url) {
        XmlDom dom = (XmlDom) response;
        if (StringUtils.parseIntOrZero(dom.text("ErrorCode")) == 0) {
            LockService.getInstance(context).notifyEarn(AppState.getInstance(context).getAppData().userId, "share",
                    dom.text("Message"));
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
