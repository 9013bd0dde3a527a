/*
 * Reloads the rechargeable-goods list from the start on either pull, choosing fresh or cached data
 * from connectivity.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvito.framework.util.NetworkUtils;

class VirtualProductRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final VirtualProductFragment fragment;

    VirtualProductRefreshListener(VirtualProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Online, the cache is bypassed; offline, the load falls back to it. The flag stays on the
        // fragment, so the next resume's setupList makes the same choice.
        if(NetworkUtils.hasAnyConnection(fragment.appContext)){
            fragment.useCache = false;
        }else {
            fragment.useCache = true;
        }
        fragment.loadGoodsList(fragment.useCache, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(NetworkUtils.hasAnyConnection(fragment.appContext)){
            fragment.useCache = false;
        }else {
            fragment.useCache = true;
        }
        fragment.loadGoodsList(fragment.useCache, true);
    }
}
