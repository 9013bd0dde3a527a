/*
 * Sends both pull gestures to AppDetailFragment.loadDetail with false as the first argument. The
 * second argument is true for pull-down and false for pull-up.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AppDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final AppDetailFragment fragment;

    AppDetailRefreshListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        fragment.loadDetail(false, true);
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        fragment.loadDetail(false, false);
    }
}
