/*
 * Response listener for the app-detail screen that ignores start, finish and error events. On
 * success it calls the activity's checkNetwork with the ad's second preview file and publish time.
 * The XML result itself is never read.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

class AppDetailNetworkListener implements NetworkUtils.ResponseListener {
    final AppDetailActivity activity;

    AppDetailNetworkListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
    }

    public void onSuccess(XmlDom xml, String url) {
        activity.checkNetwork(activity.activity, activity.adInfo.getPreviewFile2(), activity.adInfo.getPublishTime());
    }

    @Override
    public void onSuccess(Object result, String url) {
        // Casts the generic result to XmlDom so the typed overload above handles it.
        onSuccess((XmlDom) result, url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String msg) {

    }
}
