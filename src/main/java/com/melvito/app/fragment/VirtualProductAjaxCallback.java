/*
 * Finishes the AQuery goods-list request for VirtualProductFragment. The result is cast to XmlDom
 * and handed to AQuery's base callback, then to handleResponse. The last-updated label is
 * refreshed whether or not the response was accepted.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class VirtualProductAjaxCallback extends AjaxCallback {
    final VirtualProductFragment fragment;
    /**
     * Fixed per request, so the list clearing and the label side follow the gesture that started
     * this load.
     */
    private final boolean fromStart;

    VirtualProductAjaxCallback(VirtualProductFragment fragment, boolean fromStart) {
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
        if (!fragment.handleResponse(url, xml, status, fromStart)) {
            fragment.updateLastUpdatedLabel(fromStart);
        } else {
            fragment.updateLastUpdatedLabel(fromStart);
        }
    }
}
