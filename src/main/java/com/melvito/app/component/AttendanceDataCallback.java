/*
 * Fills the task list and income text from a task response, and shows the activity's loading
 * indicator while the request runs.
 */
package com.melvito.app.component;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AttendanceDataCallback implements NetworkUtils.ResponseListener {

    final EverydayAttendance attendance;

    AttendanceDataCallback(EverydayAttendance attendance) {
        this.attendance = attendance;
    }

    @Override
    public void onSuccess(Object response, String url) {
        onDataLoaded((XmlDom) response, url);
    }

    @Override
    public void onStart(String url) {
        attendance.showLoading();
    }

    @Override
    public void onFinish(String url) {
        attendance.hideLoading();
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
        // 网络出错时显示无内容
        attendance.noDataTip.setVisibility(View.VISIBLE);
    }

    /**
     * Parsing runs first, so the new TaskAdapter and the income text read state as parseTasks left
     * it. The no-data tip is hidden on every success, even when the parsed list is empty.
     */
    public void onDataLoaded(XmlDom response, String url) {
        attendance.parseTasks(response);
        attendance.taskAdapter = attendance.new TaskAdapter();
        attendance.taskListView.setAdapter(attendance.taskAdapter);
        attendance.incomeView.setText(String
                .valueOf(attendance.totalMoney));
        attendance.noDataTip.setVisibility(View.GONE);
    }
};
