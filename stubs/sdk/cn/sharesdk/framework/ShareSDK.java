package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (no registry serves ShareSDK). There are no share
 * platforms to set up here: OnekeyShare hands the share to Android's own chooser, and a
 * platform's sign-in uses the account data kept in its PlatformDb.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context.getApplicationContext(), name);
	}
}
