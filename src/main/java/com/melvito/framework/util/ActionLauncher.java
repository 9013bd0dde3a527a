package com.melvito.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.ApkInfo;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.UserInfo;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动器: opens screens, apps, files and web pages, lists the downloaded APKs and makes the
 * small requests that go with them.
 */
public class ActionLauncher {

	/** 用户信息 (balance) */
	public static final String userInfoUrl = "http://api.example/api/GetUserInfo.aspx";
	/** 下载登记: the server lists the ad among the user's downloads (GetDownloadAdList.aspx) */
	public static final String downloadUrl = "http://api.example/api/DownloadAd.aspx";

	public static void launch(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** From a non-activity context; newTask adds FLAG_ACTIVITY_NEW_TASK, as any start outside an activity needs. */
	public static void launch(Context context, Class<?> cls, boolean newTask) {
		Intent intent = new Intent(context, cls);
		if (newTask || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens a web page in the browser. */
	public static void launch(String url, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Starts an installed app by its package name; does nothing when it has no launcher entry. */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Hands an APK to the system installer. */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens a file with the app that handles its type. */
	public static void openFile(Context context, String path) {
		if (path.endsWith(".apk")) {
			installApk(context, path);
			return;
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The APK files in the download folders: label is the package name, name the app's label.
	 * Files that are not readable packages are left out.
	 */
	public static ArrayList<ApkInfo> getApkList(Context context) {
		ArrayList<ApkInfo> list = new ArrayList<ApkInfo>();
		PackageManager pm = context.getPackageManager();
		for (String dir : new String[] { AppConfig.downloadDir, AppConfig.downloadTempDir }) {
			File[] files = dir == null || dir.length() <= 1 ? null : new File(dir).listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (!file.getName().endsWith(".apk")) {
					continue;
				}
				PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
				if (info == null) {
					continue;
				}
				ApplicationInfo app = info.applicationInfo;
				ApkInfo apk = new ApkInfo();
				apk.setPath(file.getAbsolutePath());
				apk.setLabel(info.packageName);
				if (app != null) {
					app.sourceDir = file.getAbsolutePath();
					app.publicSourceDir = file.getAbsolutePath();
					apk.setName(String.valueOf(app.loadLabel(pm)));
					apk.setIcon(app.loadIcon(pm));
				} else {
					apk.setName(info.packageName);
				}
				apk.setSize(String.format("%.2fM", file.length() / 1024f / 1024f));
				apk.setInstalled(LauncherAppManager.isPackageInstalled(context, info.packageName));
				list.add(apk);
			}
		}
		return list;
	}

	/** 取得用户余额等信息 */
	public static void requestUserInfo(Context context, String userId, NetworkUtils.ResponseListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", userId);
		params.put("FingerPrint", UserInfo.signWithSalt(userId));
		NetworkUtils.fetchWithRetry(context, userInfoUrl, params, XmlDom.class, true, false, listener);
	}

	/** 下载前登记: the listener's success starts the download itself. */
	public static void startDownload(Context context, String adId, NetworkUtils.ResponseListener listener) {
		String userId = AppState.getInstance(context).getAppData().userId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", userId);
		params.put("AdId", adId);
		params.put("FingerPrint", UserInfo.signWithSalt(userId + adId));
		NetworkUtils.fetchWithRetry(context, downloadUrl, params, XmlDom.class, true, false, listener);
	}

	/** 绑定推送: registers the device for XG push under the user's account (listener: e.g. PushBindListener). */
	public static void bindPush(Context context, String userId, XGIOperateCallback listener) {
		XGPushManager.registerPush(context, userId, listener);
	}

	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** Whole minutes from one "yyyy-MM-dd HH:mm" time to another (ChatFragment's time headers); unparsable times give 0. */
	public static long getTimeDiff(String from, String to) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return (format.parse(to).getTime() - format.parse(from).getTime()) / 60000;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean deleteRecursive(String path) {
		return FileUtils.deleteRecursively(new File(path));
	}
}
