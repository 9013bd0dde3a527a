/*
 * Handles the task reload response: it parses tasks, rebuilds the adapter, shows income, and sets
 * the no-data tip from whether any tasks came back.
 */
package com.melvito.app.component;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AttendanceLoadCallback implements NetworkUtils.ResponseListener {

	final EverydayAttendance attendance;
	
	AttendanceLoadCallback(EverydayAttendance attendance) {
		this.attendance = attendance;
	}
	
	@Override
	public void onSuccess(Object response, String url) {
		onAttendanceLoaded((XmlDom) response, url);
	}

	@Override
	public void onStart(String url) {
		attendance.showLoading();
	}

	@Override
	public void onFinish(String url) {
		attendance.hideLoading();
		// Ends the pull-to-refresh animation on every finish, success or error, so the list leaves
		// its refreshing state whatever the outcome.
		attendance.taskListView.onRefreshComplete();
	}

	@Override
	public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
		// 网络出错时，如果没有数据，则显示无内容
		if (attendance.taskList == null || attendance.taskList.size() == 0) {
			attendance.noDataTip.setVisibility(View.VISIBLE);
		}
	}

	public void onAttendanceLoaded(XmlDom response, String url) {
		attendance.parseTasks(response);
		// A null or empty task list shows the tip; one or more tasks hide it.
		if (attendance.taskList != null && attendance.taskList.size() > 0) {
			attendance.noDataTip.setVisibility(View.GONE);
		} else {
			attendance.noDataTip.setVisibility(View.VISIBLE);
		}
		attendance.taskAdapter = attendance.new TaskAdapter();
		attendance.taskListView.setAdapter(attendance.taskAdapter);
		attendance.incomeView.setText(String.valueOf(attendance.totalMoney));
	}
}
