/*
 * Wraps android.util.Log so that nothing is written unless debugEnabled is set to true.
 * logWithThrowable logs at info level without a throwable and at error level with one; logError,
 * logException and logMessage always log at error level, the last two under one fixed tag.
 */
package com.melvito.framework.util;

import android.util.Log;

public class Logger {
	/** 是否开启调试 */
	public static boolean debugEnabled = false;

	public static void log(String tag, String message) {
		logWithThrowable(tag, message, null);
	}

	public static void logWithThrowable(String tag, String message, Throwable tr) {
		if (debugEnabled) {
			if (tr != null) {
				Log.e(tag, message, tr);
			} else {
				Log.i(tag, message);
			}
		}
	}

	public static void logError(String tag, Throwable tr) {
		if (debugEnabled && tr != null) {
			Log.e(tag, tag, tr);
		}
	}

	public static void logException(Throwable tr) {
		if (debugEnabled) {
			Log.e("[moblelock]", "", tr);
		}
	}

	public static void logMessage(String msg) {
		if (debugEnabled) {
			Log.e("[moblelock]", msg);
		}
	}
}
