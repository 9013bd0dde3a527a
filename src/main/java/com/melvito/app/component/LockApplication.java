/*
 * Application entry point: stores itself in a static instance, initializes the bitmap loader,
 * config store and AppConfig, creates AppState, records a custom stat event and starts
 * LockService.
 */
package com.melvito.app.component;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melvito.app.ads.AppState;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.BitmapLoader;
import com.melvito.framework.util.ConfigStore;
import com.tencent.stat.StatService;

public class LockApplication extends Application {
	public static LockApplication instance;
	/** The logged-in user's id (ChatFragment's conversation); AppState keeps it current. */
	public static String userId;
	/** 渠道 (sent with the share reward) */
	public static String channel = "";

	@Override
	public void onCreate() {

		super.onCreate();
		// Assigned first because initSdks hands instance to BitmapLoader and getAppContext returns
		// it; before this both see null.
		instance = this;

		init();
		initSdks(this);
		AppState.getInstance(this);
		StatService.trackCustomEvent(this, "onCreate", "");
		startService(new Intent(this, LockService.class));
	}
	
	
	public static void initSdks(Context context){
		BitmapLoader.init(instance);
		ConfigStore.preload(context);
		AppConfig.init(context);
	}

	private void init() {
	}

	public static Context getAppContext() {
		return LockApplication.instance;
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}
}
