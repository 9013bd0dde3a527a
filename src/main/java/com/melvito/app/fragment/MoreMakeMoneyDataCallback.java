/*
 * Applies an ad-list response to MoreMakeMoneyFragment. Parsed ads refresh the adapter, finish
 * stops the refresh indicator, and an error refreshes the install states instead.
 */
package com.melvito.app.fragment;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class MoreMakeMoneyDataCallback implements NetworkUtils.ResponseListener {
    final MoreMakeMoneyFragment fragment;
    private final String sortCode;

    MoreMakeMoneyDataCallback(MoreMakeMoneyFragment fragment, String sortCode) {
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
        // Page 0 marks a pull-down reload, so earlier ads are dropped before the new ones arrive;
        // for later pages nothing is cleared here.
        if (fragment.page == 0 && fragment.adInfos != null) {
            fragment.adInfos.clear();
        }
        fragment.refreshAdapter(fragment.parseAds(data, sortCode));
        // This callback only hides the empty-state view and never shows it again.
        if (fragment.adInfos.size() > 0) {
            fragment.noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String error) {
        fragment.updateInstallStates();
    }
}
