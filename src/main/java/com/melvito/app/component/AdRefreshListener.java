/*
 * A pull on CommonAdListActivity's scroll view starts a new ad-list load; AdListCallback ends the
 * refresh state afterwards.
 */
package com.melvito.app.component;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AdRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    final CommonAdListActivity activity;

    AdRefreshListener(CommonAdListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.loadAdList();
    }
};
