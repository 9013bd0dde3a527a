/*
 * Shows an ad's page in an in-app web view with back, forward and refresh buttons. onCreate reads
 * the AdInfo passed under "data", adds a full-size WebPanel for its URL, and wires the buttons to
 * click by name through AQuery. updateNavButtons swaps the button images to match the browsing
 * history.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.Events;
import com.melvito.framework.widget.WebPanel;

public class WebBrowser extends BaseTitleBar {

    AdInfo adInfo;
    AppState helper;
    private LinearLayout webRoot;
    private WebPanel webView;
    private AQuery query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_detail);
        webRoot = (LinearLayout) findViewById(R.id.message_detail_webView_root);

        helper = AppState.getInstance(context);
        // The intent must carry a "data" extra, because getUrl is called on it without a check.
        adInfo = getIntent().getParcelableExtra("data");
        String url = adInfo.getUrl();
        webView = new WebPanel(this, new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), url);
        webRoot.addView(webView);
        webView.setCallback(new WebBrowserCallback(this, new Events()));
        query = new AQuery(this);
        // AQuery finds the handler by the name "click" at run time, so click must stay public and
        // take a View.
        query.id(R.id.web_back).clicked(this, "click");
        query.id(R.id.web_go).clicked(this, "click");
        query.id(R.id.web_refresh).clicked(this, "click");
        // web_browser is wired to click too, but it falls to the default branch.
        query.id(R.id.web_browser).clicked(this, "click");

    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.web_refresh:
                webView.webView.reload();
                break;
            case R.id.web_go:
                // Forward and back only move when history allows, so taps at either end do
                // nothing.
                if (webView.webView.canGoForward()) {
                    webView.webView.goForward();
                }
                break;
            case R.id.web_back:
                if (webView.webView.canGoBack()) {
                    webView.webView.goBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back and forward each get their enabled or disabled drawable from canGoBack and
     * canGoForward.
     */
    public void updateNavButtons() {
        if (webView.webView.canGoBack()) {
            query.id(R.id.web_back).background(R.drawable.btn_web_back);
        } else {
            query.id(R.id.web_back).background(R.drawable.web_back_disable);
        }

        if (webView.webView.canGoForward()) {
            query.id(R.id.web_go).background(R.drawable.btn_web_go);
        } else {
            query.id(R.id.web_go).background(R.drawable.web_go_disable);
        }
    }

}
