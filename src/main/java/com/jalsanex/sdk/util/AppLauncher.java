package com.jalsanex.sdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens an installed app by its package name; nothing happens for a package with no launcher
 * screen.
 */
public class AppLauncher {
	public static void launch(Context context, String packageName, boolean newTask) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.log("AppLauncher", "cannot open " + packageName);
		}
	}
}
