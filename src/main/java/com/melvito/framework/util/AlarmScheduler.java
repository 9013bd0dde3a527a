package com.melvito.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Schedules a one-shot RTC_WAKEUP alarm that broadcasts the action string after a delay. A runtime
 * receiver for that action is registered only while the scheduler counts an alarm as pending.
 * schedule first cancels any pending alarm and unregisters the receiver, then sets the new alarm
 * and registers; cancel does only the first half. The registered flag pairs these steps, so
 * registration and unregistration alternate. The listener given to setListener is held in a
 * package-private field.
 */
public class AlarmScheduler {

	private Context context;
	private AlarmManager alarmManager;
	private long delayMillis;
	public final String action = "com.melvito.ad_alarm_action";
	private PendingIntent pendingIntent;
	private boolean registered;
	private BroadcastReceiver receiver = new AlarmReceiver(this);
	AlarmListener listener;

	public AlarmScheduler(Context context) {
		this.context = context.getApplicationContext();
		// FLAG_CANCEL_CURRENT replaces any matching PendingIntent with a new one. Request code 0
		// and this action are the same on every instance.
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				action), PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
	}

	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	/**
	 * The delay counts from the moment of the call; for example schedule(60000) fires about a
	 * minute later and replaces any alarm still pending.
	 */
	public void schedule(long delayMillis) {
		this.delayMillis = delayMillis;
		cancelAlarm(context, alarmManager);
		setAlarm(context, alarmManager);
	}

	private void cancelAlarm(Context context, AlarmManager manager) {
		if (registered) {
			if (pendingIntent != null) {
				manager.cancel(pendingIntent);
				registered = false;
				unregisterReceiver();
			}
		}
	}

	/**
	 * Registration failures are printed, not thrown, so the caller gets no signal when one fails.
	 */
	void registerReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			context.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void unregisterReceiver() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAlarm(Context context, AlarmManager manager) {
		// The guard stops a second alarm and a second registration while one is already counted as
		// pending.
		if (!registered) {
			manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ delayMillis, pendingIntent);
			registered = true;
			registerReceiver();
		}
	}

	public void cancel() {
		cancelAlarm(context, alarmManager);
	}

	public interface AlarmListener {
		public void onAlarm(AlarmScheduler scheduler);
	}
}
