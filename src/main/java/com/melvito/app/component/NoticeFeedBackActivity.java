/*
 * Shows the server's notice list page in a full-screen WebPanel. The title-bar back button and the
 * device back key both step back through the web view's history first. Either one closes the
 * screen only when there is no earlier page.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.widget.AbsoluteLayout;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.widget.WebPanel;

public class NoticeFeedBackActivity extends BaseTitleBar {
    private WebPanel webPanel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout params fill the parent at offset 0,0.
        webPanel = new WebPanel(this, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0),
                "http://app-server.example/MobileNoticeList.aspx");
        setTitle(R.string.system_notify);
        setContentView(webPanel);
    }
    @Override
    protected void onTitleLeftClick() {
        if (webPanel.webView.canGoBack())
            webPanel.webView.goBack();
        else
            finish();
    }
    @Override
    public void onBackPressed() {
        if (webPanel.webView.canGoBack())
            webPanel.webView.goBack();
        else
            finish();
    }
}
