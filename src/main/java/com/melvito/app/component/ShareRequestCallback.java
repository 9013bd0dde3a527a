package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

/** Earn.aspx for the chest's share: ErrorCode 0 means paid, and the user is told. */
class ShareRequestCallback implements NetworkUtils.ResponseListener {

    final AttendenceDetailActivity activity;

    ShareRequestCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response, String url) {
        XmlDom dom = (XmlDom) response;
        if (StringUtils.parseIntOrZero(dom.text("ErrorCode")) == 0) {
            LockService.getInstance(activity).notifyEarn(AppState.getInstance(activity).getAppData().userId, "share",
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
