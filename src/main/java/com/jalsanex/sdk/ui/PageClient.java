package com.jalsanex.sdk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the wall's links in its WebView and shows the loading dialog while a page loads.
 */
class PageClient extends WebViewClient {
	final ScoreWallActivity activity;

	PageClient(ScoreWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressDialog != null && !activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
