package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent's statistics service (MTA; no registry serves it). There is no stats
 * server: an event is only written to the log.
 */
public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		Log.d("StatService", eventId);
	}
}
