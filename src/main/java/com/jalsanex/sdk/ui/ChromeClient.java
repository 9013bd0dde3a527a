/*
 * Passes the WebView's load progress, 0 to 100, to the activity's progressDialog, and does nothing
 * while that dialog is null.
 */
package com.jalsanex.sdk.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the loading dialog.
 */
class ChromeClient extends WebChromeClient {
	final ScoreWallActivity activity;

	ChromeClient(ScoreWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (activity.progressDialog != null) {
			activity.progressDialog.setProgress(newProgress);
		}
	}
}
