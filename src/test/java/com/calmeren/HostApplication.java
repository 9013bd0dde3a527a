package com.calmeren;

import android.os.Environment;

import com.melvito.app.component.LockApplication;
import com.melvito.app.component.LockService;
import com.melvito.app.db.LockProvider;
import com.melvito.framework.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * The host's part of starting the app (robolectric.properties names it): as on a device, the
 * storage is mounted and the manifest's content provider exists before Application.onCreate runs.
 * Each test is a new start of the app, with a storage folder of its own: as in a new process, the
 * app's root folder is found anew, no download is under way and the service is not yet made.
 */
public class HostApplication extends LockApplication {

	@Override
	public void onCreate() {
		try {
			Field instance = LockService.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		LockService.isRunning = false;
		LockService.isPaused = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.rootDir = "/";
		LockService.adInfos.clear();
		LockService.pendingAds.clear();
		Robolectric.setupContentProvider(LockProvider.class, LockProvider.AUTHORITY);
		super.onCreate();
	}
}
