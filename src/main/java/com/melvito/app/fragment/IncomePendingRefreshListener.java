/*
 * Pull-down resets pageIndex to 0 and pull-up advances it by one; both then call loadData.
 * IncomePendingRequestCallback clears adList only when pageIndex is 0.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class IncomePendingRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final IncomePendingActiveFragment fragment;

    IncomePendingRefreshListener(IncomePendingActiveFragment incomependingactivefragment) {
        super();
        fragment = incomependingactivefragment;
    }

    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        fragment.pageIndex = 0;
        fragment.loadData();
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        // pageIndex is raised before the load, for example from 2 to 3, so the request and its
        // response handling both see the new page.
        fragment.pageIndex = fragment.pageIndex + 1;
        fragment.loadData();
    }
}
