/*
 * Shows a web page in a full-size WebPanel, taking the url and title from the open_url and
 * open_title extras. The title bar's left button and the Back key both step back through the web
 * view's history first. Once there is no history, the left button finishes the activity and Back
 * falls through to the default key handling.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.ads.AppState;

public class CommonOpenUri extends BaseTitleBar{

    private com.melvito.framework.widget.WebPanel webContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String url = intent.getStringExtra("open_url");
        String title = intent.getStringExtra("open_title");
        setTitle(title);

        webContainer = new com.melvito.framework.widget.WebPanel(CommonOpenUri.this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), "");
        setContentView(webContainer);
        AppState.getInstance(CommonOpenUri.this);

        webContainer.webView.loadUrl(url);
    }

    @Override
    protected void onTitleLeftClick() {

        if(webContainer.webView.canGoBack()){
            webContainer.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed  = false ;
        // Only Back with history left is consumed; every other key, and Back at the first page,
        // goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK&&webContainer.webView.canGoBack())
        {
            webContainer.webView.goBack();
            processed=true;
        }else processed = super.onKeyDown(keyCode, event);
        return processed;
    }
}
