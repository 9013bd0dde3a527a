package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;

/**
 * The openings ticker: MSG_SHOW_CHANGES shows the current three, MSG_ROTATE_CHANGES (TickerTask)
 * moves on to the next three.
 */
class AttendenceHandler extends Handler {

    final AttendenceDetailActivity activity;

    AttendenceHandler(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The ticker may start before the task's type has brought up the rule view.
        if (activity.ruleTextView == null || activity.changeList == null || activity.changeList.size() == 0) {
            return;
        }
        if (msg.what == AttendenceDetailActivity.MSG_ROTATE_CHANGES) {
            activity.changeIndex += 3;
        }
        activity.textBuffer = activity.buildChangeText();
        activity.ruleTextView.setText(activity.textBuffer);
    }
};
