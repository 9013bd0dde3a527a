package com.melvito.app.fragment;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class IncomePendingRequestCallback implements NetworkUtils.ResponseListener {
    final IncomePendingActiveFragment fragment;
    private final String requestKey;

    IncomePendingRequestCallback(IncomePendingActiveFragment incomependingactivefragment, String s) {
        super();
        fragment = incomependingactivefragment;
        requestKey = s;
    }

    public void handleResponse(XmlDom xml, String s) {
        // The list is cleared only for the first page, so later pages append.
        if (fragment.pageIndex == 0) {
            fragment.adList.clear();
        }
        fragment.updateEmptyView(fragment.parseAds(xml, requestKey));
    }

    public void onError(NetworkUtils.ErrorType errortype, String s, String s1) {
        // The empty view is shown on any failure.
        fragment.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(String s) {
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onStart(String s) {

    }

	@Override
	public void onSuccess(Object data, String url) {
		handleResponse((XmlDom)data, url);
	}
}
