/*
 * Shows the user's feedback list as a full-screen web page, with the session user id added to the
 * request. Both the title-bar back button and the hardware Back key step through the page history
 * before leaving the screen.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.widget.WebPanel;

public class HelpActivity extends BaseTitleBar {

	private WebPanel webContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The panel fills the screen from origin 0,0 and is the entire content view, so no layout
		// resource is used.
		webContainer = new WebPanel(this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0), "");
		setContentView(webContainer);
		setTitle(R.string.comm_help);
		AppState sessionManager = AppState.getInstance(this);
		webContainer.webView.loadUrl("http://app-service.example/FeedBackList.aspx?UserName=" + sessionManager.getAppData().getUserId());
	}

	@Override
	protected void onTitleLeftClick() {
		// With no history left, the title-bar button closes the screen.
		if (webContainer.webView.canGoBack()) {
			webContainer.webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while history remains. On the first page it falls through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webContainer.webView.canGoBack()) {
				webContainer.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
