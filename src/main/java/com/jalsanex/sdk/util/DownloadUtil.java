/*
 * Downloads an app's APK through the system DownloadManager and opens the package installer when
 * the download finishes. startDownload registers a completion receiver, builds a file name from
 * the app name, and enqueues the request. It records the returned id in the static downloadMap.
 * When a matching completion broadcast arrives, the receiver removes the map entry and checks the
 * download status. It starts the install intent only for a successful download, then unregisters
 * itself.
 */
package com.jalsanex.sdk.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.jalsanex.sdk.model.AppInfo;
import com.jalsanex.sdk.business.WEBButtonStatc;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DownloadUtil{
	private static DownloadManager downloadManager;
	private static long downloadId;
	static String filePath;
	public Context context;
	public static WEBButtonStatc webButtonCallback;
	/**
	 * Maps a DownloadManager id to {file path, app id}; an entry is removed when its completion
	 * broadcast is handled.
	 */
	static Map downloadMap = new HashMap();
	BroadcastReceiver completeReceiver;
	public DownloadUtil(Context context) {
		this.context = context;
	}
	//广播监听下载完成
	private class DownloadCompleteReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String[] downloadData = (String[])downloadMap.get(downloadId);
			// Ids not in the map are not downloads started here, and they are ignored.
			if(downloadData == null) return;
			String filePath = downloadData[0];
			DebugLog.log("DownloadUtil", "下载文件路径 = " + filePath);
			downloadMap.remove(downloadId);
			File file = new File(filePath);
			Intent installIntent = createInstallIntent(file);
			// 广播在下载失败时也会发出, 只安装下载成功的文件
			Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
				context.startActivity(installIntent);
			cursor.close();
			DownloadUtil.this.context.unregisterReceiver(completeReceiver);
		}
	}
	
	public Intent createInstallIntent(File file){
		Uri uri = Uri.fromFile(file);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(uri, "application/vnd.android.package-archive");
		return it;
	}
	
	public void startDownload(AppInfo appInfo, String appName) {
		completeReceiver = new DownloadCompleteReceiver();
		//注册广播监听下载完成
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// 设置下载路径
		File path = new File(AppCache.downloadDir);
		// mkdir creates only the last directory level, not missing parents.
		if(path == null || !path.exists()) path.mkdir();
	
		String fileName = appInfo.getAppName() + ".apk";
		try {
			// Decodes escapes in the name, so "My%20Game" becomes "My Game.apk". A stray %, as in
			// "100%", throws, and the name is kept as is.
			fileName = URLDecoder.decode(fileName);
		} catch (IllegalArgumentException e) {
			// 名称中的 % 不是转义, 按原样使用
		}
		// Decoding can produce separators, so only the last path element is kept: "dir%2FGame"
		// ends up as "Game.apk".
		fileName = new File(fileName).getName();// 只取文件名, 保存在下载目录内
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(appInfo.getDownloadUrl()));
		// 在下载管理界面中显示
		downloadRequest.setVisibleInDownloadsUi(true);
		downloadRequest.setDestinationUri(Uri.fromFile(new File(AppCache.downloadDir, fileName)));// 设置下载到SDCard 指定文件夹里的文件名
		filePath = AppCache.downloadDir + "/" + fileName;
		// 将下载请求加入下载队列
		downloadId = downloadManager.enqueue(downloadRequest); 
		String[] value = new String[]{filePath, appInfo.getAppId()};
		// The entry is keyed by the id that enqueue returned, which the completion broadcast
		// carries back.
		downloadMap.put(downloadId, value);
	}
}
