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
            // Message 12 runs the automatic update check; every other message is ignored.
            case 12:
                this.activity.splashView.checkUpdate(this.activity);
                break;
            default:
                break;
        }

    }
}
