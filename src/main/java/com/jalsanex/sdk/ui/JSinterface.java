package com.jalsanex.sdk.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalsanex.sdk.business.WEBButtonStatc;
import com.jalsanex.sdk.model.AppInfo;
import com.jalsanex.sdk.util.AppCache;
import com.jalsanex.sdk.util.AppLauncher;
import com.jalsanex.sdk.util.DownloadUtil;

/**
 * The score wall page's bridge ("dyk"): what the page's buttons ask of the app.
 */
public class JSinterface {
	/** The screen showing the wall. */
	public static WEBButtonStatc webButtonStatc;
	private Context context;

	public JSinterface(Context context) {
		this.context = context;
	}

	/** Downloads a wall app; its install is reported when the package arrives. */
	@JavascriptInterface
	public void download(String appId, String appName, String packageName, String url) {
		AppInfo appInfo = new AppInfo(appId, appName, packageName, url);
		AppCache.appsByPackage.put(packageName, appInfo);
		new DownloadUtil(context).startDownload(appInfo, appName);
		webButtonStatc.onDownStart(appId);
	}

	/** Opens an installed wall app. */
	@JavascriptInterface
	public void openApp(String packageName) {
		AppLauncher.launch(context, packageName, false);
	}

	@JavascriptInterface
	public void showDialog(String title, String info) {
		webButtonStatc.getSelfDialog(title, info);
	}

	/** Loads the wall page again (the offline page's retry). */
	@JavascriptInterface
	public void restart() {
		webButtonStatc.restart();
	}
}
