/*
 * Routes an exchange-list response to the activity, then ends the refresh for the direction given
 * at construction.
 */
package com.melvito.app.component;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class ExchangeAjaxCallback extends AjaxCallback<XmlDom> {

    final ExchangeActivity activity;
    private final boolean refresh;

    ExchangeAjaxCallback(ExchangeActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void callback(String url, XmlDom dom, AjaxStatus status) {
        this.handleResponse(url, dom, status);
    }

    public void handleResponse(String url, XmlDom dom, AjaxStatus status) {
        // The base AjaxCallback handling runs before the activity sees the data.
        super.callback(url, dom, status);
        // finishRefresh gets the same refresh flag whatever onChangeListLoaded returns.
        if (activity.onChangeListLoaded(url, dom, status, refresh)) {
            activity.finishRefresh(refresh);
        } else {
            activity.finishRefresh(refresh);
        }
    }
};
