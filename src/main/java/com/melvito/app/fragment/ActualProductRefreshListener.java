/*
 * Handles both pull gestures on the actual-product list: it chooses cached or fresh data from
 * connectivity, then reloads from the start.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvito.framework.util.NetworkUtils;

class ActualProductRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final ActualProductFragment fragment;

    ActualProductRefreshListener(ActualProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // With any connection the cache is bypassed; offline, cached content is used. The flag is
        // written to the fragment before the load, so it also holds for later loads that read
        // useCache.
        if (NetworkUtils.hasAnyConnection(fragment.appContext)) {
            fragment.useCache = false;
        } else {
            fragment.useCache = true;
        }
        fragment.loadProducts(fragment.useCache, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (NetworkUtils.hasAnyConnection(fragment.appContext)) {
            fragment.useCache = false;
        } else {
            fragment.useCache = true;
        }
        fragment.loadProducts(fragment.useCache, true);
    }
}
