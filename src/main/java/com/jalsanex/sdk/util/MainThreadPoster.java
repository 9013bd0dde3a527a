package com.jalsanex.sdk.util;

import android.content.Context;
import android.os.Handler;

/**
 * A handler on the main thread, for work the web page must see (WebView calls).
 */
public class MainThreadPoster {
	public static Handler getHandler(Context context) {
		return new Handler(context.getMainLooper());
	}
}
