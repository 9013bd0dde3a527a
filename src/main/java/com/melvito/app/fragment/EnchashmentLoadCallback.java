/*
 * Handles a goods-list load. The result is cast to XmlDom and passed through AjaxCallback's own
 * handling. It then goes to the fragment's handleGoodsResponse together with the isRefresh flag
 * given at construction.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class EnchashmentLoadCallback extends AjaxCallback {
    final EnchashmentFragment fragment;
    private final boolean isRefresh;

    EnchashmentLoadCallback(EnchashmentFragment enchashmentfragment, boolean flag) {
        super();
        fragment = enchashmentfragment;
        isRefresh = flag;
    }

    public void callback(String url, Object obj, AjaxStatus status) {
        onLoaded(url, (XmlDom)obj, status);
    }

    public void onLoaded(String url, XmlDom xml, AjaxStatus status) {
        // The base handling runs before the fragment sees the data.
        super.callback(url, xml, status);
        // updateRefreshTime runs with isRefresh whether the response is accepted or not.
        if (fragment.handleGoodsResponse(url, xml, status, isRefresh)) {
            fragment.updateRefreshTime(isRefresh);
        } else {
            fragment.updateRefreshTime(isRefresh);
        }
    }
}
