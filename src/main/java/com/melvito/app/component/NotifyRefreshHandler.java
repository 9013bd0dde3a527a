package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;

/**
 * The Class NotifyRefreshHandler.
 */
class NotifyRefreshHandler extends Handler {

    /** The owner. */
    final NotifyslActivity owner;

    /**
     * Instantiates a new notify refresh handler.
     * 
     * @param notifyslActivity
     *            the notifysl activity
     */
    NotifyRefreshHandler(NotifyslActivity notifyslActivity) {
        this.owner = notifyslActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#dispatchMessage(android.os.Message)
     */
    @Override
    public void dispatchMessage(Message msg) {
        owner.pullListView.onRefreshComplete();
    }
}
