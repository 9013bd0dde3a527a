/*
 * Handles responses for the pending-income list. On success, page 0 first clears adList, then
 * parseAds reads the XML with the request key, and its result goes to updateEmptyView. Any error
 * shows noDataView. Finish ends the list's pull-to-refresh.
 */
package com.melvito.app.fragment;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class IncomePendingRequestCallback implements NetworkUtils.ResponseListener {
    final IncomePendingActiveFragment fragment;
    private final String requestKey;

    IncomePendingRequestCallback(IncomePendingActiveFragment incomependingactivefragment, String fingerPrint) {
        super();
        fragment = incomependingactivefragment;
        requestKey = fingerPrint;
    }

    public void handleResponse(XmlDom xml, String url) {
        // pageIndex is read when the response arrives. Page 0 replaces the list, and later pages
        // keep the entries already there.
        if (fragment.pageIndex == 0) {
            fragment.adList.clear();
        }
        fragment.updateEmptyView(fragment.parseAds(xml, requestKey));
    }

    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
        // The empty view is shown on any failure.
        fragment.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(String url) {
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onStart(String url) {

    }

	@Override
	public void onSuccess(Object data, String url) {
		// A payload that is not an XmlDom throws ClassCastException.
		handleResponse((XmlDom)data, url);
	}
}
