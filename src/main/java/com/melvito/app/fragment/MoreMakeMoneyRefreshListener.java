/*
 * Drives paging for the make-money list: a pull-down resets page to 0 and a pull-up raises it by
 * one, each followed by loadAds.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MoreMakeMoneyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MoreMakeMoneyFragment fragment;

    MoreMakeMoneyRefreshListener(MoreMakeMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 0 is also the value the data callback uses to clear old ads.
        fragment.page = 0;
        fragment.loadAds();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.page = fragment.page + 1;
        fragment.loadAds();
    }
}
