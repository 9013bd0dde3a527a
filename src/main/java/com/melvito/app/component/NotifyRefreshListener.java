/*
 * Pull-to-refresh listener for the notification list. Both pull directions reload the whole list
 * from NotifysDB and notify the adapter. A pull-up ends the refresh indicator right away. A
 * pull-down starts a RefreshCompleteThread, which sleeps 300 ms and then sends a message to
 * owner.handler, and NotifyRefreshHandler then calls onRefreshComplete.
 */
package com.melvito.app.component;

import com.melvito.app.db.NotifysDB;
import com.melvito.app.pdata.Notify;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * The Class NotifyRefreshListener.
 */
class NotifyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    /** The owner. */
    final NotifyslActivity owner;

    /**
     * Instantiates a new notify refresh listener.
     * 
     * @param notifyslActivity
     *            the notifysl activity
     */
    NotifyRefreshListener(NotifyslActivity notifyslActivity) {
        this.owner = notifyslActivity;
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
        // A new list object from the database is assigned to owner.notifyList; the old list is not
        // changed in place.
        owner.notifyList = (ArrayList<Notify>) new NotifysDB().query();
        owner.adapter.notifyDataSetChanged();
        // The indicator is closed later, through owner.handler, rather than from the background
        // thread.
        new RefreshCompleteThread(this).start();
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
        owner.notifyList = (ArrayList<Notify>) new NotifysDB().query();
        owner.adapter.notifyDataSetChanged();
        owner.pullListView.onRefreshComplete();
    }
}
