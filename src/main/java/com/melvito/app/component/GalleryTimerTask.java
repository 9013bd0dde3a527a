/*
 * Timer tick that posts an empty message (what 0) to the gallery handler, then advances the shared
 * scroll counter.
 */
package com.melvito.app.component;

import android.os.Message;

import java.util.TimerTask;

class GalleryTimerTask extends TimerTask {

	final EverydayAttendance attendance;
	
	GalleryTimerTask(EverydayAttendance attendance) {
		this.attendance = attendance;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		attendance.handler.sendMessage(message);
		attendance.counter++;

	}
}
