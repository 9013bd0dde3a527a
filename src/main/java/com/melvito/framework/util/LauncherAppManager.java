/*
 * Lists launcher activities through the PackageManager and caches them in two places: a
 * comma-joined string of package:activity^title entries stored under the ListApp config key, and
 * the static appMap keyed by package:activity. loadAppList rebuilds the string when needsReload
 * says so and fills appMap from the string only while the map is empty, because saveAppList clears
 * and refills the map while it builds the string. getLauncherApps separately lists home-screen
 * apps other than this one, with scaled icons.
 */
package com.melvito.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.calmeren.R;
import com.melvito.app.data.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherAppManager {
	public class AppEntry {
		public String packageName = "";
		public String activityName = "";
		public String title = "";
		public String versionName = "";
	}

	public static class AppInfo extends AppData {
		public Bitmap icon;
	}

	/**
	 * Shared by all callers; the static flags below decide when the stored list is rebuilt.
	 */
	public static OrderedHashMap appMap = new OrderedHashMap();
	public static Map appCache = new HashMap();
	/**
	 * Set by forceReload so the next needsReload call returns true.
	 */
	public static boolean listLocked = false;
	/**
	 * When set, the next needsReload with a nonempty list compares its entry count with the
	 * installed launcher activities, then clears itself.
	 */
	public static boolean checkPending = false;

	public static ArrayList getLauncherApps(Context context, boolean iconPic) {
		
		ArrayList appList = new ArrayList();
		Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
		// CATEGORY_HOME selects home-screen apps rather than launchable apps.
		intent.addCategory(android.content.Intent.CATEGORY_HOME);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> rInfo = pm.queryIntentActivities(intent, 0);
		int iconSize = context.getResources().getDimensionPixelSize(
				R.dimen.comm_icon_size);

		for (ResolveInfo ri : rInfo) {
			AppInfo appInfo = new AppInfo();
			// This app's own home activity is skipped.
			if (!ri.activityInfo.packageName.equals(context.getPackageName())) {
				appInfo.name = ri.activityInfo.loadLabel(pm).toString();
				appInfo.packageName = ri.activityInfo.packageName;
				appInfo.className = ri.activityInfo.name;
				appInfo.icon = BitmapLoader.drawableToBitmap(
						ri.activityInfo.loadIcon(pm), context, iconSize,
						iconSize);
				appList.add(appInfo);
			}
		}
		return appList;
	}

	public static void forceReload(Context context) {
		listLocked = true;
		loadAppList(context);
	}

	public static boolean needsReload(String list, Context context) {
		// An empty stored list or a forced reload always needs rebuilding.
		boolean needs = list.equals("") || listLocked;
		if (!needs) {
			if (!checkPending) {
				return false;
			}

			checkPending = false;
			String apps;
			try {
				apps = "," + list + ",";
			} catch (OutOfMemoryError e) {
				return false;
			}
			if (apps.startsWith(",")) {
				apps = apps.substring(1);
			}
			if (apps.endsWith(",")) {
				apps = apps.substring(0, apps.length() - 1);
			}

			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			try {
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> computedList = pm.queryIntentActivities(
						mainIntent, 0);
				// E.g. a stored list of three entries against four launcher activities gives a
				// count mismatch, so the list is rebuilt.
				needs = apps.split(",").length != computedList.size();
			} catch (Exception e) {
			}
		}
		return needs;
	}

	public static OrderedHashMap loadAppList(Context context) {
		String apps = ConfigStore.get(context, "ListApp", "");
		if (needsReload(apps, context)) {
			listLocked = false;
			apps = buildAppListString(context);
		}

		// After a rebuild, saveAppList has normally filled appMap already, so the string is parsed
		// only when the map is still empty.
		if (appMap == null || appMap.size() <= 0) {
			String[] lines = apps.split(",");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				// E.g. "com.a:com.a.Main^Mail" gives title Mail, package com.a and activity
				// com.a.Main; entries without exactly one ^ are dropped.
				String[] fields = line.split("\\^");
				if (fields.length == 2) {
					String title = line.split("\\^")[1];
					String pn = line.split("\\^")[0].split(":")[0];
					String an = line.split("\\^")[0].split(":")[1];
					LauncherAppManager lp = new LauncherAppManager();
					AppEntry appEntry = lp.new AppEntry();
					appEntry.title = title;
					appEntry.packageName = pn;
					appEntry.activityName = an;
					appEntry.versionName = "";
					appMap.put(pn + ":" + an, appEntry);
				}
			}
		}
		return appMap;
	}

	public static String buildAppListString(Context context) {
		return saveAppList(context, false);
	}

	public static String saveAppList(Context context, boolean useVersions) {
		String apps = "";
		appMap.clear();
		String customAppTitles = ConfigStore
				.get(context, "CustomeAppTitle", "");
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> computedList = null;
		try {
			PackageManager pm = context.getPackageManager();
			computedList = pm.queryIntentActivities(mainIntent, 0);
			// The query result is walked from last to first, so entries are appended in reverse
			// order.
			for (int i = computedList.size() - 1; i >= 0; i--) {
				ResolveInfo ri = computedList.get(i);
				String pn = ri.activityInfo.packageName;
				String an = ri.activityInfo.name;
				String label = ri.loadLabel(context.getPackageManager())
						.toString();
				String title = label;
				String version = "";
				if (useVersions) {
					try {
						version = context.getPackageManager().getPackageInfo(
								pn, 0).versionName;
					} catch (Exception e) {
					}
				}
				try {
					// Custom titles are stored under CustomeAppTitle in the same
					// ,pkg:activity^title form; the leading comma anchors the match to a whole
					// entry, and an empty custom title falls back to the label.
					String key = "," + pn + ":" + an;
					if (customAppTitles.contains(key + "^")
							&& customAppTitles.contains(",")) {
						title = customAppTitles.split(key + "\\^")[1]
								.split(",")[0];
						if (title.equals("")) {
							title = label;
						}
					}
				} catch (Exception e) {
					title = label;
				}
				try {
					apps = apps + pn + ":" + an + "^" + title + ",";
				} catch (OutOfMemoryError e) {
					// On running out of memory, the partial string is returned without being
					// trimmed or stored.
					return apps;
				}
				LauncherAppManager lp = new LauncherAppManager();
				AppEntry appEntry = lp.new AppEntry();
				appEntry.title = title;
				appEntry.packageName = pn;
				appEntry.activityName = an;
				appEntry.versionName = version;
				appMap.put(pn + ":" + an, appEntry);
			}
		} catch (Exception e) {
		}

		// Drops the trailing comma left by the loop.
		apps = StringUtils.stripDelimiter(apps, ",");
		ConfigStore.put(context, "ListApp", apps);
		return apps;
	}

	public static boolean isPackageInstalled(Context context,
			String packageName) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		// Any lookup failure, including an unknown package, counts as not installed.
		return pi != null;
	}
}
