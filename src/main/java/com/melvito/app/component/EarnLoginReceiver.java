package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * EarnActivity's "com.login.success" receiver: reloads the user's data after a login.
 */
class EarnLoginReceiver extends BroadcastReceiver {
	final EarnActivity activity;

	EarnLoginReceiver(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadUserData();
	}
}
