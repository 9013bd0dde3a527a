/*
 * Handles a detail load. callback casts the result to XmlDom and runs AjaxCallback's own handling.
 * It then updates the fragment's last-updated state with the onTop flag and rebinds the detail
 * views.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class AppDetailLoadCallback extends AjaxCallback {
    final AppDetailFragment fragment;
    private final boolean onTop;

    AppDetailLoadCallback(AppDetailFragment appdetailfragment, boolean flag) {
        super();
        fragment = appdetailfragment;
        onTop = flag;
    }

    public void callback(String url, Object obj, AjaxStatus status) {
        onLoaded(url, (XmlDom)obj, status);
    }

    public void onLoaded(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        // Both fragment calls run whatever the AjaxStatus reports; no status or null check comes
        // first.
        fragment.updateLastUpdated(onTop);
        fragment.bindDetail();
    }
}
