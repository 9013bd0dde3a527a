package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for Tencent XG push's shown-notification result: what the notification showed and
 * what a click on it opens (activity, and the action type as an int).
 */
public class XGPushShowedResult {
	private final String title;
	private final String content;
	private final String activity;
	private final int notificationActionType;

	XGPushShowedResult(Intent intent) {
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
		notificationActionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getActivity() {
		return activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}
}
