/*
 * Checks a remote service for a newer app build and offers to download it. Automatic checks are
 * gated to a gap of at least one day, tracked by a lasttime timestamp in the updateVersion
 * preferences, and manual checks skip that gate. When a network connection exists,
 * fetchVersionInfo requests the version XML, and UpdateResponseHandler compares it with the
 * installed code, calling showUpdateDialog when they differ. Confirming that dialog leads to
 * downloadApk through DownloadClickListener.
 */
package com.melvito.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.Events;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;
import com.melvito.framework.widget.Downloader;

import java.util.HashMap;

public class UpdateChecker {
	static String versionUrl = "https://updates.example/api/GetVersion.aspx";
	static String apkUrl = "https://updates.example/resource/download/app.apk";
	
	public void checkUpdate(Context context) {
		// This is the automatic path: it is throttled and stays silent when offline.
		checkUpdate(context, false);
	}

	public void checkUpdate(Context context, boolean fromMenu) {
		// fromMenu serves both as the manual flag and as the flag that shows toasts.
		checkUpdateIfNeeded(context, fromMenu, fromMenu);
	}

	public static void checkUpdateIfNeeded(Context context, boolean fromMenu, boolean isManual) {
		// Because of short-circuit evaluation, a manual check never calls shouldCheckUpdate, so it
		// leaves the stored timestamp unchanged.
		if (isManual || shouldCheckUpdate(context)) {
			if (!NetworkUtils.hasAnyConnection(context)) {
				if (fromMenu) {
					ToastUtils.showShort(R.string.net_error);
				}
				return;
			}
			fetchVersionInfo(context, fromMenu);
		}
	}

	public static PackageInfo getPackageInfo(Context mContext, String packageName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returns null when the package is not installed, so callers must check the result.
		return pi;
	}

	private static void fetchVersionInfo(Context context, boolean fromMenu) {
		HashMap<String, String> param = new HashMap<String, String>();
		NetworkUtils.fetchWithRetry(context, versionUrl, param, XmlDom.class,
				false, false, new UpdateResponseHandler(context, fromMenu));
	}

	/**
	 * Returns false when less than one whole day has passed since the stored time. On first run
	 * the stored default is 0, so the gap is the full current epoch time and the check runs. The
	 * current time is written on every call, including calls that return false, so the gap is
	 * measured from the previous call.
	 */
	private static boolean shouldCheckUpdate(Context context) {
		long currentdate = System.currentTimeMillis();
		SharedPreferences preferences = context.getSharedPreferences(
				"updateVersion", Context.MODE_PRIVATE);
		boolean flag = true;
		long oldtime = preferences.getLong("lasttime", 0L);
		// Math.abs also counts a clock set backwards as an elapsed gap.
		if (millisToDays(Math.abs(oldtime - currentdate)) < 1)
			flag = false;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("lasttime", currentdate);
		// an Error from apply() is ignored; commit() saves the value as well
		try {
			editor.apply();
		} catch (Error e) {
		}
		editor.commit();

		return flag;
	}

	public static int millisToDays(long milliseconds) {
		// Returns whole days, truncated: 172,800,000 ms gives 2, and 86,399,999 ms gives 0.
		return (int) (milliseconds / (24 * 60 * 60 * 1000));
	}

	static void showUpdateDialog(final Context context, String vMemo) {
		String newdetail = formatVersionMemo(vMemo);
		CommonDialog dialog = new CommonDialog(context,true);
		// The message embeds the formatted memo; confirm starts the download, and cancel only
		// closes the dialog.
		dialog.setDialogTitle(context.getString(R.string.Alarm))
		.setMessage(context.getString(R.string.new_version, newdetail))
		.setIcons(context.getResources().getDrawable(R.drawable.comm_bg_btn), context.getResources().getDrawable(R.drawable.comm_bg_btn))
		.setConfirmButton(context.getString(R.string.Confirm),new DownloadClickListener(context))
		.setCancelButton(context.getString(R.string.Cancel), new CancelClickListener())
		.show();
	}

	public static void downloadApk(Context context, String url) {
		new Downloader(context, url,
				context.getString(R.string.app_name)+context.getString(R.string.ex_downloading))
		.setCallback(new ResultLogger(new Events(), context));
	}

	/**
	 * Removes all whitespace, then puts a line break before every digit, so "1. fix  2. add"
	 * becomes "\n1.fix\n2.add". Each digit counts separately, so "v12" gives "v\n1\n2". Null or
	 * empty input gives an empty string.
	 */
	private static String formatVersionMemo(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		String str1 = str.trim().replaceAll("\\s*", "");
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < str1.length(); i++) {
			if (isAllDigits(str1.charAt(i) + "")) {
				buf.append("\n");
			}
			buf.append(str1.charAt(i));
		}

		return buf.toString();
	}

	/**
	 * Scans from the last character backwards, returning false at the first non-digit and true
	 * once it runs past the start; so an empty string gives true, and "a1" gives false.
	 */
	public static boolean isAllDigits(String str) {
		int j = str.length();
		do {
			if (--j < 0)
				return true;
		} while (str.charAt(j) >= '0' && str.charAt(j) <= '9');
		return false;
	}
}
