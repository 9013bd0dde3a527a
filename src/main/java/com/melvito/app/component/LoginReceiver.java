package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * LockLoading's "com.login.success" receiver: a login while the loading screen is open closes it.
 */
class LoginReceiver extends BroadcastReceiver {
	final LockLoading loading;

	LoginReceiver(LockLoading loading) {
		this.loading = loading;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		loading.finish();
	}
}
