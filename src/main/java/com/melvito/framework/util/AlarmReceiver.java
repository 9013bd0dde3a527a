package com.melvito.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AlarmScheduler while its alarm is pending; hands the alarm to the scheduler's
 * listener.
 */
class AlarmReceiver extends BroadcastReceiver {

	final AlarmScheduler scheduler;

	AlarmReceiver(AlarmScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (scheduler.listener != null) {
			scheduler.listener.onAlarm(scheduler);
		}
	}
}
