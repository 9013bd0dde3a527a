/*
 * Maps pull gestures to refreshList. The first argument is always false here; the second is true
 * for pull-down and false for pull-up.
 */
package com.melvito.app.component;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ExchangeRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ExchangeActivity activity;

    ExchangeRefreshListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.refreshList(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.refreshList(false, false);
    }
};
