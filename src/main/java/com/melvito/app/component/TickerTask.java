/*
 * Runs on the timer's thread and does nothing but post MSG_ROTATE_CHANGES to the activity's
 * handler, which carries out the rotation.
 */
package com.melvito.app.component;

import java.util.TimerTask;

class TickerTask extends TimerTask {

    final AttendenceDetailActivity activity;

    TickerTask(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(AttendenceDetailActivity.MSG_ROTATE_CHANGES);
    }
};
