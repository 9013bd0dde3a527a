/*
 * Opens the help web page for the current user in a full-screen WebPanel, adding the user id from
 * AppState as the UserName query parameter. Back from the title bar or from the hardware key walks
 * back through the web history before it leaves the screen.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.widget.WebPanel;

/**
 * common problem
 */
public class CommonProblem extends BaseTitleBar {

	private WebPanel webPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webPanel = new WebPanel(this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), "");
		setContentView(webPanel);
		AppState appState = AppState.getInstance(this);
		webPanel.webView.loadUrl("http://service.example/MobileHelp.aspx?UserName=" + appState.getAppData().getUserId());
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
		// Back is consumed only while the page has history; any other key, or back on the first
		// page, goes to the default handling.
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
