package com.jalsanex.sdk.util;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class DebugLog {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
