package com.jalsanex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reports the install of a wall app (its id) to the wall's server, off the main thread. The reply's
 * Score is the coins earned (0 when the app was paid before); then the page marks the app done and
 * earned coins are shown.
 */
public class InstallReportTask implements Runnable {
	private final InstallOverReceiver receiver;
	private final String appId;

	public InstallReportTask(InstallOverReceiver receiver, String appId) {
		this.receiver = receiver;
		this.appId = appId;
	}

	@Override
	public void run() {
		String score = null;
		try {
			String url = ServerConfig.getBaseUrl() + ServerConfig.getInstallReportPath()
					+ new ParameterUtil(receiver.context).buildParams() + "&appid=" + URLEncoder.encode(appId, "UTF-8");
			DebugLog.log("InstallReportTask", url);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() == 200) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				Matcher matcher = Pattern.compile("<Score>([^<]*)</Score>").matcher(out.toString("UTF-8"));
				score = matcher.find() ? matcher.group(1).trim() : "0";
			}
			connection.disconnect();
		} catch (Exception e) {
			DebugLog.log("InstallReportTask", "report failed: " + e);
		}
		if (score == null || DownloadUtil.webButtonCallback == null) {
			return;
		}
		final String earned = score;
		MainThreadPoster.getHandler(receiver.context).post(new Runnable() {
			public void run() {
				DownloadUtil.webButtonCallback.onDownOVER(appId);
				if (!"0".equals(earned)) {
					DownloadUtil.webButtonCallback.getScoreDialog(earned);
				}
			}
		});
	}
}
