/*
 * Delivers an exchange response to the activity together with the fingerprint captured when the
 * request was made. It then shows or hides the no-data view based on the resulting item list.
 */
package com.melvito.app.component;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

class ExchangeDataCallback implements NetworkUtils.ResponseListener {

    final ExchangeActivity activity;
    private final String fingerPrint;

    ExchangeDataCallback(ExchangeActivity activity, String fingerPrint) {
        this.activity = activity;
        this.fingerPrint = fingerPrint;
    }
    
    @Override
    public void onSuccess(Object response, String url) {
        onExchangeData((XmlDom) response, url);
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {
        // Ends the pull-to-refresh state after success or error alike.
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
        // On error, items already shown stay visible. The no-data view appears only when there are
        // none, and it keeps whatever text it last had.
        if (activity.items != null && activity.items.size() > 0) {
            activity.noDataView.setVisibility(View.GONE);
        } else {
            activity.noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void onExchangeData(XmlDom response, String url) {
        activity.handleChangeList(fingerPrint, response, url);

        if (activity.items != null && activity.items.size() > 0) {
            activity.noDataView.setVisibility(View.GONE);
        } else {
            activity.noDataView.setVisibility(View.VISIBLE);
            // Empty results set the no-data text explicitly, unlike the error path.
            activity.noDataView.setText(activity.getString(R.string.no_exchange_data));
        }
    }
};
