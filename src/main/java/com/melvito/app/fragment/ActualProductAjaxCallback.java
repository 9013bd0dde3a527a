/*
 * Finishes an AQuery XML request for ActualProductFragment. The result is cast to XmlDom and
 * passed to AQuery's base callback, then to onProductsLoaded. Whatever that returns, the
 * last-updated label is refreshed.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class ActualProductAjaxCallback extends AjaxCallback {
    final ActualProductFragment fragment;
    /**
     * Fixed per request, so the parsing and the label both follow the end of the list that started
     * the load.
     */
    private final boolean fromStart;

    ActualProductAjaxCallback(ActualProductFragment fragment, boolean fromStart) {
        super();
        this.fragment = fragment;
        this.fromStart = fromStart;
    }

    @Override
    public void callback(String url, Object json, AjaxStatus status) {
        onResponse(url, (XmlDom)json, status);
    }

    public void onResponse(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        if (!fragment.onProductsLoaded(url, xml, status, fromStart)) {
            fragment.updateLastUpdated(fromStart);
        } else {
            fragment.updateLastUpdated(fromStart);
        }
    }
}
