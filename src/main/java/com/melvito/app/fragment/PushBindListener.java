package com.melvito.app.fragment;

import com.melvito.framework.util.Logger;
import com.tencent.android.tpush.XGIOperateCallback;

/**
 * The XG push registration result for the alerts switch (MoreSwitchListener): only logged; the
 * switch keeps its saved state either way.
 */
class PushBindListener implements XGIOperateCallback {
    final MoreSwitchListener listener;

    PushBindListener(MoreSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data, int flag) {
        Logger.log("PushBindListener", "push registered, token " + data);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Logger.log("PushBindListener", "push registration failed " + errCode + " " + msg);
    }
}
