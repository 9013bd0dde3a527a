/*
 * Reacts to package-added broadcasts. If the installed package is one of the apps in
 * AppCache.appsByPackage, it starts a background InstallReportTask with that app's id and launches
 * the app through AppLauncher.
 */
package com.jalsanex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsanex.sdk.model.AppInfo;

public class InstallOverReceiver extends BroadcastReceiver{
	private String packageAddedAction = Intent.ACTION_PACKAGE_ADDED;
	Context context;
	private void startNetThread(String appId){
		Thread thread = new Thread(new InstallReportTask(this, appId));
		thread.start();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is stored before the report thread receives this receiver.
		this.context = context;
		if(intent != null && intent.getAction().equals(packageAddedAction)){
			String dataString = intent.getDataString();
			// The data looks like "package:com.example.app"; requiring more than 8 characters
			// leaves a non-empty name after the prefix.
			if(dataString != null && dataString.length() > 8){
				// 去掉 "package:" 前缀
				final String packageName = dataString.substring(8);
				if(AppCache.appsByPackage.containsKey(packageName)){
					AppInfo appInfo = (AppInfo)AppCache.appsByPackage.get(packageName);
					startNetThread(appInfo.getAppId());
					AppLauncher.launch(context, packageName , false);
				}
			}
		}
	}
}
