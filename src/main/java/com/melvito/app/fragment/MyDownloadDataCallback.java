/*
 * Applies the download-list response to MyDownloadFragment: it parses the data with the sort code
 * given at construction and redraws the view. Finish stops the refresh indicator, and an error
 * refreshes the install states.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class MyDownloadDataCallback implements NetworkUtils.ResponseListener {
    final MyDownloadFragment fragment;
    private final String sortCode;

    MyDownloadDataCallback(MyDownloadFragment fragment, String sortCode) {
        this.fragment = fragment;
        this.sortCode = sortCode;
    }

    @Override
    public void onSuccess(Object response, String url) {
        onDataLoaded((XmlDom)response, url);
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {
        fragment.listView.onRefreshComplete();
    }

    public void onDataLoaded(XmlDom data, String url) {
        // Parsing runs before refreshView, so the redraw sees the new ads.
        fragment.parseAds(data, sortCode);
        fragment.refreshView();

    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String error) {
        fragment.updateInstallStates();
    }
}
