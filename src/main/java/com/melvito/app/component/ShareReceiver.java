package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "msg_success_share": the chest's share went out, so its reward is asked for. */
class ShareReceiver extends BroadcastReceiver {

    final AttendenceDetailActivity activity;

    ShareReceiver(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.requestEarnShare();
    }
};
