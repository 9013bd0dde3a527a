/*
 * Pages the download list: a pull-down reloads from page 0 and a pull-up moves to the next page,
 * each through loadAds.
 */
package com.melvito.app.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyDownloadRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyDownloadFragment fragment;

    MyDownloadRefreshListener(MyDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.page = 0;
        fragment.loadAds();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.page = fragment.page + 1;
        fragment.loadAds();
    }
}
