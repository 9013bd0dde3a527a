/*
 * Runnable that opens EarnActivity from the loading screen's activity and then finishes
 * LockLoading, so the loading screen closes after the launch.
 */
package com.melvito.app.component;

import com.melvito.framework.util.ActionLauncher;

class NavigateToEarnTask implements Runnable {
    final LockLoading loading;

    NavigateToEarnTask(LockLoading lockLoading) {
        loading = lockLoading;
    }

    @Override
    public void run() {
        ActionLauncher.launch(loading.activity, EarnActivity.class);
        loading.finish();
    }
}
