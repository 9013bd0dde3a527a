/*
 * Reloads both tasks and ads on either pull direction. Pulling up does the same full reload as
 * pulling down, with no paging.
 */
package com.melvito.app.component;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AttendanceRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final EverydayAttendance attendance;
	
	AttendanceRefreshListener(EverydayAttendance attendance) {
		this.attendance = attendance;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	    attendance.requestTasks();
	    attendance.requestAds();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	    attendance.requestTasks();
	    attendance.requestAds();
	}
}
