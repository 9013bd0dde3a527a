/*
 * Listens for system time broadcasts on behalf of one AdManager and has it reset its daily
 * counters.
 */
package com.melvito.app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdManagerReceiver extends BroadcastReceiver {
    final AdManager adManager;

    AdManagerReceiver(AdManager manager) {
        adManager = manager;
    }

    /**
     * 系统时间变动: the slot flags are cleared at 00:00.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each of these four actions, the per-minute tick included, calls resetDailyCounters; any
        // other action does nothing.
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            adManager.resetDailyCounters();
        }
    }
}
