package com.jalsanex.sdk.model;

/**
 * One app of the score wall: its id on the wall's server, name, package and apk address.
 */
public class AppInfo {
	private String appId;
	private String appName;
	private String packageName;
	private String downloadUrl;

	public AppInfo(String appId, String appName, String packageName, String downloadUrl) {
		this.appId = appId;
		this.appName = appName;
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
