/*
 * Reacts to the cache-clear message. A what of 0 closes the progress dialog and shows a short
 * toast; every other what value is ignored.
 */
package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;

import com.calmeren.R;
import com.melvito.framework.util.ToastUtils;

class ClearCacheHandler extends Handler {

    final AbortInfo abortInfo;

    ClearCacheHandler(AbortInfo abortInfo) {
        this.abortInfo = abortInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            abortInfo.dismissProgress();
            ToastUtils.showShort(R.string.clear_cache);
            break;
        default:
            break;
        }
    }
}
