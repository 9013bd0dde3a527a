/*
 * Holds process-wide static configuration: on/off flags, directory paths, screen size, app version
 * values, service endpoint strings and persisted settings. The static block sets defaults, and
 * init(Context) must run before any directory field, appId or ConfigStore.Setting field is used.
 * init resolves rootDir, creates the download, image, AQuery cache and ads directories beneath it,
 * and then builds the settings. Settings are read through ConfigStore, so isFirstRun and
 * clearFirstRun throw NullPointerException if they are called before init.
 */
package com.melvito.framework.util;

import android.content.Context;

import com.androidquery.util.AQUtility;

import java.io.File;

public class AppConfig {

	public static boolean enabled;// 是否开启此程序

	public static boolean offline;// 是否处于离线模式

	public static boolean initialized;// 是否初始化过
	/**
	 * Null until init sets it to the device id joined directly to the MAC address.
	 */
	public static String appId;
	public static String rootDir;// app的根目录
	public static String adsDir;// 广告目录

	public static String filesDir;

	public static String downloadDir;// 下载文件的目录

	public static String deviceId;// 设备id为：版本名

	public static String deviceKey;// deviceKey：版本号

	public static int deviceWidth;

	public static int deviceHeight;

	public static String downloadTempDir;

	public static String websiteVersion;

	public static int selectedIndex;// 当前选中的主界面Tab

	public static String earnListUrl;// 获取Earn列表地址

	public static String moneyMasterUrl;

	public static String homeUrl;// 获取主界面地址

	public static String earnUrl;

	public static String profileUrl;// 获取个人主页地址 (MeFragment)

	public static String taskInfoUrl;// 宝箱任务

	public static String openTreasureUrl;// 开宝箱

	public static String awardStatusUrl;// 宝箱奖励状态

	/**
	 * These Setting fields stay null until initSettings runs as the last step of init.
	 */
	public static ConfigStore.Setting enableOnlyWifi;

	public static ConfigStore.Setting enableWallPaper;

	public static ConfigStore.Setting enableNotify;

	public static ConfigStore.Setting enableNotifyBackup;

	public static ConfigStore.Setting firstRunFlag;

	public static ConfigStore.Setting firstRunForVideo;

	public static ConfigStore.Setting isFirstAdShow;

	public static ConfigStore.Setting isAppRun;

	public static ConfigStore.TripleSetting defaultHomeApp;

	public static ConfigStore.Setting enableHomeRule;

	static {
		enabled = true;
		offline = false;
		initialized = false;
		rootDir = "/";
		adsDir = "/";
		filesDir = "";
		downloadDir = "";
		downloadTempDir = "";
		deviceId = "";
		deviceKey = "";
		websiteVersion = "WEBSITE_20141001_2";
		selectedIndex = -1;
		earnListUrl = "http://api.example/api/GetEarnList.aspx";
		moneyMasterUrl = "http://api.example/api/MoneyMaster.aspx";
		homeUrl = "http://api.example/api/Home.aspx";
		earnUrl = "http://api.example/api/Earn.aspx";
		profileUrl = "http://api.example/api/Profile.aspx";
		taskInfoUrl = "http://api.example/api/GetTreasureTask.aspx";
		openTreasureUrl = "http://api.example/api/OpenTreasure.aspx";
		awardStatusUrl = "http://api.example/api/GetAwardStatus.aspx";

	}

	/**
	 * Order matters: rootDir must be resolved before ensureDownloadDirs, ensureDir and initAQuery,
	 * because all three build their paths as rootDir + "/.CalmeRen/...".
	 */
	public static void init(Context context) {
		deviceId = SystemUtils.getVersionName(context);
		deviceKey = SystemUtils.getVersionCode(context) + "";
		deviceWidth = SystemUtils.getScreenWidth(context);
		deviceHeight = SystemUtils.getScreenHeight(context);
		filesDir = context.getFilesDir().getAbsolutePath();

		// The trailing slash lets callers append a file name directly, e.g. filesDir + "a.txt".
		if (!filesDir.endsWith("/"))
			filesDir += "/";

		// Replaces the "/" default from the static block with the resolved root that every later
		// directory is built under.
		rootDir = FileUtils.resolveRootPath(rootDir);

		deviceId = SystemUtils.getVersionName(context);
		deviceKey = SystemUtils.getVersionCode(context) + "";

		ensureDownloadDirs();
		ensureDir(rootDir + "/.CalmeRen/image/");

		initAQuery();

		ensureAdsDir(context);
		NetworkUtils.updateNetworkState(context);
		appId = SystemUtils.getDeviceId(context) + SystemUtils.getMacAddress(context);
		initSettings(context);
	}

	/**
	 * Each Setting reads its stored value once, in its constructor, through ConfigStore.get. Keys
	 * given no default here (FirstRunFlag, FirstRunForVideo, IsAppRun, DefaultHomeApp) read as an
	 * empty string when nothing is stored.
	 */
	private static void initSettings(Context context) {
		enableOnlyWifi = new ConfigStore.Setting(context, "EnableOnlyWifi", "true");
		enableNotify = new ConfigStore.Setting(context, "EnableNotify", "true");// 通知栏广告展示总开关
		enableNotifyBackup = new ConfigStore.Setting(context, "EnableNotifyBackup", "true");
		enableWallPaper = new ConfigStore.Setting(context, "EnableWallPaper", "true");
		firstRunFlag = new ConfigStore.Setting(context, "FirstRunFlag");
		firstRunForVideo = new ConfigStore.Setting(context, "FirstRunForVideo");
		isAppRun = new ConfigStore.Setting(context, "IsAppRun");
		isFirstAdShow = new ConfigStore.Setting(context, "IsFirstAdShow", "true");
		defaultHomeApp = new ConfigStore.TripleSetting(context, "DefaultHomeApp");
		enableHomeRule = new ConfigStore.Setting(context, "EnableHomeRule", "false");
	}

	public static boolean isFirstRun() {
		// A never-stored flag reads as empty and so gives true; once clearFirstRun stores "false",
		// later launches get false.
		return firstRunFlag.valueAsBoolean(true);// 未设置时默认为true
	}

	public static void clearFirstRun() {
		firstRunFlag.setBoolean(false);// 取消第一次运行标志
	}

	/** 确保下载文件的目录存在 */
	private static void ensureDownloadDirs() {
		downloadDir = rootDir + "/.CalmeRen/download/";
		downloadTempDir = rootDir + "/.CalmeRen/downloadtemp/";

		File downloadTempFile = new File(downloadTempDir);
		if (!new File(downloadDir).exists()) {
			FileUtils.createDirs(downloadDir);
			if (!new File(downloadDir).exists())
				downloadDir = "/";
		}
		if (!downloadTempFile.exists()) {
			FileUtils.createDirs(downloadTempDir);
			if (!new File(downloadTempDir).exists())
				downloadTempDir = "/";
		}
	}

	private static void ensureAdsDir(Context context) {
		String path = context.getCacheDir().getAbsolutePath();
		// The ads folder lives under the app cache directory, which the system may clear;
		// clearAdCache removes sub-folders of it.
		adsDir = path + "ads" + "/";// 设置广告图片路径;

		if (new File(adsDir).exists() == false) {
			FileUtils.createDirs(adsDir);
		}
	}

	/**
	 * 清理指定广告缓存
	 * 
	 * @param folderName
	 */
	public static void clearAdCache(Context context, String folderName) {
		// folderName is appended directly to adsDir. A folder that does not exist is left alone,
		// so clearing it twice is harmless.
		File folder = new File(adsDir + folderName + "/");
		if (folder.exists()) {
			FileUtils.deleteRecursively(folder);
		}
	}

	/**
	 * @描述 创建目录, 确保目录一定存在
	 */
	private static void ensureDir(String path) {
		File file = new File(path);
		if (file.exists() == false) {
			file.mkdirs();
		}
	}

	private static void initAQuery() {
		File file = new File(rootDir + "/.CalmeRen/AQuery_cache/");
		if (file.exists() == false) {
			file.mkdirs();
		}
		// Points AQuery's file cache at a folder under rootDir and turns off its debug logging.
		AQUtility.setCacheDir(file);
		AQUtility.setDebug(false);
	}

	/**
	 * 清理AQuery缓存图片
	 */
	public static void cleanAQueryCache(Context context) {
		// Cleans the same folder that initAQuery configured; with both size limits at 0, AQuery
		// trims the cache down to nothing.
		AQUtility.cleanCache(new File(rootDir + "/.CalmeRen/AQuery_cache/"), 0, 0);
	}
}
