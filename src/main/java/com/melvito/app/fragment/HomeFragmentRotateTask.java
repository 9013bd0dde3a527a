/*
 * Each run posts MSG_ROTATE_NOTICE to the fragment's handler. The ticker is then updated on the
 * handler's thread rather than on the timer's thread.
 */
package com.melvito.app.fragment;

import java.util.TimerTask;

class HomeFragmentRotateTask extends TimerTask {
    final HomeFragment fragment;

    HomeFragmentRotateTask(HomeFragment homefragment) {
        super();
        fragment = homefragment;
    }

    public void run() {
        fragment.handler.sendEmptyMessage(HomeFragment.MSG_ROTATE_NOTICE);
    }
}
