/*
 * Handler whose handleMessage is empty, so any message sent to it is consumed with no effect.
 */
package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;

class IncomeDetailHandler extends Handler {

    final IncomeDetailActivity activity;

    IncomeDetailHandler(IncomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
