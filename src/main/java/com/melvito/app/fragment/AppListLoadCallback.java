/*
 * First stage of an app-list load. The result is cast to XmlDom, passed through AjaxCallback's
 * handling, and then offered to the fragment's onAppsLoaded. If that accepts it, the last-updated
 * state is refreshed. Otherwise a second list request is sent, and its response goes to
 * AppListFallbackLoadCallback with the same onTop flag.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class AppListLoadCallback extends AjaxCallback {
    final AppListFragment fragment;
    private final boolean onTop;

    AppListLoadCallback(AppListFragment applistfragment, boolean flag) {
        super();
        fragment = applistfragment;
        onTop = flag;
    }

    public void callback(String url, Object obj, AjaxStatus status) {
        onLoaded(url, (XmlDom)obj, status);
    }

    public void onLoaded(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        if (fragment.onAppsLoaded(url, xml, status, onTop)) {
        	fragment.updateLastUpdated(Boolean.valueOf(onTop));
        } else {
            // The fallback URL reads sortCode, appKey, pageSize and page when this response
            // arrives, not when the first request was made.
            String s = AppDetailFragment.RecommendApi.buildListUrl(
                    fragment.sortCode, fragment.appKey, fragment.pageSize, fragment.page);
            fragment.aq.ajax(s, XmlDom.class, 0L,
                    new AppListFallbackLoadCallback(this, onTop));
        }
    }
}
