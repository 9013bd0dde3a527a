/*
 * Maps pull-down to a reload from page 0 and pull-up to a load of the fragment's current page. The
 * second loadApps argument tells the two apart.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AppListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final AppListFragment fragment;

    AppListRefreshListener(AppListFragment applistfragment) {
        super();
        fragment = applistfragment;
    }

    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        // page is reset before loadApps, so anything reading fragment.page during the load sees 0.
        // The fallback URL built in AppListLoadCallback is one such reader.
        fragment.page = 0;
        fragment.loadApps(false, true);
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        fragment.loadApps(false, false);
    }
}
