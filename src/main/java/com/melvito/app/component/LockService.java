package com.melvito.app.component;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvito.app.ads.AdManager;
import com.melvito.app.ads.LockController;
import com.melvito.app.data.AdInfo;
import com.melvito.app.db.AppRunColumn;
import com.melvito.framework.base.BaseService;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.ToastUtils;


import java.util.ArrayList;

/**
 * 锁屏后台服务: owns the ad manager and the lock controller, and turns the screen-off event into
 * the lock screen. getInstance works before the system has created the service; all state lives
 * in that one instance, which uses only the application context.
 */
public class LockService extends BaseService {

	/** 屏幕是否点亮 */
	public static boolean isEnabled = true;
	/** 锁屏是否正在显示 */
	public static boolean isRunning;
	/** 按过 Home 键 */
	public static boolean isPaused;
	/** 正在下载的广告 */
	public static ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
	/** 等待安装的广告 */
	public static ArrayList<AdInfo> pendingAds = new ArrayList<AdInfo>();

	private static LockService instance;

	/** 通话中不锁屏 */
	public boolean inCall;
	LockController dataStore;
	public AdManager adManager;
	private ScreenStateReceiver screenReceiver;
	private PackageAddedReceiver packageReceiver;
	private DownloadManager downloadManager;
	private boolean listening;

	public static LockService getInstance(Context context) {
		if (instance == null) {
			instance = new LockService();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (instance == null) {
			instance = this;
		}
		instance.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/** Builds the lock controller and the ad manager and registers the receivers, once. */
	public void start() {
		if (adManager != null) {
			return;
		}
		dataStore = new LockController(context);
		adManager = new AdManager(context);

		screenReceiver = new ScreenStateReceiver(this);
		IntentFilter screen = new IntentFilter();
		screen.addAction(Intent.ACTION_SCREEN_OFF);
		screen.addAction(Intent.ACTION_SCREEN_ON);
		screen.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		screen.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(screenReceiver, screen);

		packageReceiver = new PackageAddedReceiver(this);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addDataScheme("package");
		context.registerReceiver(packageReceiver, packages);

		listenPhoneState();
	}

	/** 通话状态: no lock screen during a call. */
	public void listenPhoneState() {
		if (listening) {
			return;
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				inCall = state != TelephonyManager.CALL_STATE_IDLE;
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
		listening = true;
	}

	public void initDownloadManager() {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** A finished download: the ad leaves the downloading list and its APK goes to the installer. */
	void handleDownloadComplete(Intent intent) {
		if (downloadManager == null) {
			initDownloadManager();
		}
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			String local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			for (int i = 0; i < adInfos.size(); i++) {
				if (adInfos.get(i).getTitle().equals(title)) {
					adInfos.remove(i);
					break;
				}
			}
			if (local != null && local.endsWith(".apk")) {
				ActionLauncher.installApk(context, local);
			}
		} finally {
			cursor.close();
		}
	}

	/** 安装完成: the ad's runs are watched and paid from now on. */
	void onAppInstalled(AdInfo adInfo) {
		adManager.addAdRun(adInfo);
	}

	/** 当前时段, or -1 when this slot's unlock reward was taken. */
	public int currentSlot() {
		return adManager.currentSlot();
	}

	/** 领取当前时段的解锁奖励 */
	public void reportSlotUsage() {
		adManager.reportSlotUsage();
	}

	public ArrayList<AdInfo> getAdInfos() {
		return adManager.getAds();
	}

	/** 已展示的广告不再出现 */
	public void recordAd(AdInfo adInfo) {
		if (adInfo != null) {
			adManager.removeAd(adInfo);
		}
	}

	public void refresh() {
		adManager.refresh();
	}

	public void update() {
		refresh();
	}

	/** 奖励到账: shows the user the server's word on a reward (type, e.g. "share"). */
	public void notifyEarn(String userName, String type, String message) {
		ToastUtils.showShort(message);
	}

	/** 监测中的应用: the rows of the monitor table (AppRunColumn), as AppRunInfo */
	public ArrayList getRecordedApps(Context context) {
		return AppRunColumn.getAppRun(context);
	}
}
