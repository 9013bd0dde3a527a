/*
 * Shows or hides the new-user task badge from a network response, and shows the activity's loading
 * indicator while the request runs.
 */
package com.melvito.app.component;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AttendanceBadgeCallback implements NetworkUtils.ResponseListener {

    final EverydayAttendance attendance;

    AttendanceBadgeCallback(EverydayAttendance attendance) {
        this.attendance = attendance;
    }

    @Override
    public void onSuccess(Object response, String url) {
        toggleBadge((XmlDom) response, url);
    }

    @Override
    public void onStart(String url) {
        attendance.showLoading();
    }

    @Override
    public void onFinish(String url) {
        attendance.hideLoading();
    }

    /**
     * Errors change nothing, so the badge keeps the visibility it had before.
     */
    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
      
    }

    /**
     * Visibility follows hasTasks: VISIBLE when it reports tasks in the response, GONE otherwise.
     * Each new response re-syncs the badge.
     */
    public void toggleBadge(XmlDom response, String url) {
        if (attendance.hasTasks(response)) {
        	attendance.newUserTaskView.setVisibility(View.VISIBLE);
        } else {
        	attendance.newUserTaskView.setVisibility(View.GONE);
        }
    }
};
