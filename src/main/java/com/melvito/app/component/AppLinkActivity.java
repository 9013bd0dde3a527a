/*
 * Shows one web page, passed in through the starting intent, inside a full-screen WebPanel, and
 * closes at once when that value is not an http or https URL. The title-bar back button and the
 * hardware back key both step back through the web view's history first, and leave the screen only
 * when no earlier page remains.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.widget.WebPanel;

/**
 * Web Links
 */
public class AppLinkActivity extends BaseTitleBar {

	private WebPanel webPanel;
	private String url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("app_link_url");
		webPanel = new WebPanel(this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), "");
		setContentView(webPanel);
		setTitle(R.string.web_link);
		AppState.getInstance(this);
		// URLUtil.isNetworkUrl returns false for null, so a missing extra also ends the activity
		// before anything loads.
		if (URLUtil.isNetworkUrl(url)) {
			webPanel.webView.loadUrl(url);
		} else {
			finish();
		}
	}

	@Override
	protected void onTitleLeftClick() {
		if (webPanel.webView.canGoBack()) {
			webPanel.webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && webPanel.webView.canGoBack()) {
			webPanel.webView.goBack();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
