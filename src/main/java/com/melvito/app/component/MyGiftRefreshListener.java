package com.melvito.app.component;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The Class MyGiftRefreshListener.
 */
class MyGiftRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    /** The owner. */
    final MyGift owner;

    /**
     * Instantiates a new my gift refresh listener.
     * 
     * @param myGift
     *            the my gift
     */
    MyGiftRefreshListener(MyGift myGift) {
        this.owner = myGift;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.handmark.pulltorefresh.library.PullToRefreshBase.
     * OnRefreshListener2#onPullDownToRefresh(com.melvito.framework.lib.
     * pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        owner.loadGifts();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.handmark.pulltorefresh.library.PullToRefreshBase.
     * OnRefreshListener2#onPullUpToRefresh(com.melvito.framework.lib.
     * pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        owner.loadGifts();
    }
}
