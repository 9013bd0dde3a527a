/*
 * Click handler that opens the new-user task screen through ActionLauncher, using the attendance
 * activity as the starting point.
 */
package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ActionLauncher;

class NewUserClickListener implements View.OnClickListener {

	final EverydayAttendance attendance;
	
	NewUserClickListener(EverydayAttendance attendance) {
		this.attendance = attendance;
	}

	@Override
	public void onClick(View v) {
		ActionLauncher.launch(attendance.activity, NewUserTask.class);
	}
};
