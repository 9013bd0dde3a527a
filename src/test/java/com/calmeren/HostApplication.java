package com.calmeren;

import com.melvito.app.component.LockApplication;
import com.melvito.app.db.LockProvider;

import org.robolectric.Robolectric;

/**
 * The host's part of starting the app (robolectric.properties names it): as on a device, the
 * manifest's content provider exists before Application.onCreate runs.
 */
public class HostApplication extends LockApplication {

	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(LockProvider.class, LockProvider.AUTHORITY);
		super.onCreate();
	}
}
