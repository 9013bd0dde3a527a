package com.melvito.app.component;

import android.os.MessageQueue;

class AdIdleHandler implements MessageQueue.IdleHandler {

    final CommonAdListActivity activity;

    AdIdleHandler(CommonAdListActivity activity) {
        this.activity = activity;
    }

    /**
     * Once the new rows are laid out, the page goes back to its top (the list inside the scroll
     * view would otherwise leave it scrolled down). Runs once.
     */
    @Override
    public boolean queueIdle() {
        activity.refreshView.getRefreshableView().scrollTo(0, 0);
        return false;
    }
};
