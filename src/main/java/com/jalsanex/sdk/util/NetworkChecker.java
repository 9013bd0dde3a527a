package com.jalsanex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connection (the score wall loads its server page, else the bundled one).
 */
public class NetworkChecker {
	private static NetworkChecker instance;

	public static synchronized NetworkChecker getInstance() {
		if (instance == null) {
			instance = new NetworkChecker();
		}
		return instance;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
