package com.jalsanex.sdk.util;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared state: where apks are downloaded, the wall's apps being downloaded by package
 * name (AppInfo), and whether back leaves the wall once its page has no history.
 */
public class AppCache {
	public static boolean finishOnBack = true;
	public static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FileDownload";
	public static Map appsByPackage = new HashMap();
}
