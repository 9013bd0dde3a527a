/*
 * Hands the reply, cast to XmlDom, to AttendenceDetailActivity.applyTaskInfo. Start, finish and
 * error do nothing, so the activity is never told about a failed task request.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class TaskInfoCallback implements NetworkUtils.ResponseListener {

    final AttendenceDetailActivity activity;

    TaskInfoCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response, String url) {
        activity.applyTaskInfo((XmlDom) response);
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
