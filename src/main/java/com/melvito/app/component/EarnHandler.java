package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;

class EarnHandler extends Handler {
    final EarnActivity activity;

    EarnHandler(EarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 12 refreshes the splash view from the activity's data; every other message
            // is ignored.
            case 12:
                this.activity.splashView.update(this.activity.data);
                break;
            default:
                break;
        }

    }
}
