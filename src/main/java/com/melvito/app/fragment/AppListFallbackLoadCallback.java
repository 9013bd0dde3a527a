/*
 * Handles the second request that AppListLoadCallback issues when the first response is rejected.
 * It runs AjaxCallback's own handling and passes the result to the fragment it reaches through
 * that first callback. It then updates the last-updated state with the same onTop flag.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class AppListFallbackLoadCallback extends AjaxCallback {
    final AppListLoadCallback loader;
    private final boolean onTop;

    AppListFallbackLoadCallback(AppListLoadCallback applistloadcallback, boolean flag) {
        super();
        loader = applistloadcallback;
        onTop = flag;
    }

    public void callback(String url, Object obj, AjaxStatus status) {
        onLoaded(url, (XmlDom)obj, status);
    }

    public void onLoaded(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        // The boolean from onAppsLoaded is ignored here, so no third request is made and the
        // last-updated update runs either way.
        loader.fragment.onAppsLoaded(url, xml, status, onTop);
        loader.fragment.updateLastUpdated(Boolean.valueOf(onTop));
    }
}
