/*
 * Routes a lock request either to LockActivity or to the home launcher, then finishes without
 * showing anything. When LockService is paused and not running and a default home app is stored,
 * it tries that launcher, falling back to the first launcher LauncherAppManager lists and saving
 * it as the new default; otherwise, or when no launcher starts, it retargets the incoming intent
 * at LockActivity. Every path clears LockService.isPaused.
 */
package com.melvito.app.component;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvito.framework.base.BaseActivity;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.LauncherAppManager.AppInfo;

import java.util.ArrayList;

public class LockActivityNoDisplay extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		boolean forward = true;
		if (!LockService.isRunning && LockService.isPaused) {
			if (!AppConfig.defaultHomeApp.isUnset()) {
				LockService.isPaused = false;
				// a launcher that started already finished this activity
				forward = !tryLaunchLauncher();
			} else
				LockService.isPaused = false;
		} else {
			LockService.isPaused = false;
		}
		if (forward) {
			forwardToLock(intent);
			finish();
		}

	}

	/**
	 * Returns whether a launcher start succeeded; with an empty launcher list it returns false
	 * without finishing, leaving forwarding to handleIntent.
	 */
	private boolean tryLaunchLauncher() {
		ComponentName componentName = new ComponentName(AppConfig.defaultHomeApp.getFirstValue(),
				AppConfig.defaultHomeApp.getSecondValue());
		boolean launched = startLauncherActivity(activity, componentName);
		if (!launched) {
			ArrayList<AppInfo> launcherAppList = LauncherAppManager.getLauncherApps(context, false);
			if (launcherAppList.size() > 0) {
				AppInfo appInfo = launcherAppList.get(0);
				AppConfig.defaultHomeApp.save(appInfo.packageName, appInfo.className, appInfo.name);
				componentName = new ComponentName(AppConfig.defaultHomeApp.getFirstValue(),
						AppConfig.defaultHomeApp.getSecondValue());
				launched = startLauncherActivity(activity, componentName);
				stopAndFinish();
			}
		} else {
			stopAndFinish();
		}
		return launched;
	}

	/**
	 * Reports false only for ActivityNotFoundException, e.g. when the stored component no longer
	 * exists; other exceptions from startActivity are not caught here.
	 */
	public static boolean startLauncherActivity(Context context, ComponentName componentName) {
		boolean started = true;
		try {
			Intent i = new Intent();
			i.setComponent(componentName);
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			started = false;
		}
		return started;
	}

	private void stopAndFinish() {
		LockService.isRunning = false;
		finish();
	}


	private void forwardToLock(Intent intent) {
		// The intent being handled is retargeted at LockActivity, so its extras carry over.
		Intent lockIntent = intent;
		if (lockIntent != null) {
			lockIntent.setClass(activity, LockActivity.class);
			startActivity(lockIntent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Handled before super, the same way as on a first start.
		handleIntent(intent);
		super.onNewIntent(intent);
	}

}
