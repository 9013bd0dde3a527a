package com.melvito.app.data;

/**
 * An app: a recommended app from GetRecommendAppsList.aspx, or a launcher entry
 * (LauncherAppManager.AppInfo).
 */
public class AppData {
	public String packageName;
	public String className;
	/** 应用名称 (launcher label) */
	public String name;
	public String title;
	public String tips;
	public String corns;
	public String fileSize;
	public String downUrl;
	public String iconUrl;
	public String formattedDownCount;
	public String version;
	public String sort;
	public String key;
	public String action;
}
