/*
 * Alarm callback that refreshes the AdManager and then schedules another 120000 ms alarm, so each
 * alarm sets up the next.
 */
package com.melvito.app.ads;

import com.melvito.framework.util.AlarmScheduler;

class AdTimerListener implements AlarmScheduler.AlarmListener {
    final AdManager adManager;

    AdTimerListener(AdManager manager) {
        adManager = manager;
    }

    @Override
    public void onAlarm(AlarmScheduler param) {
        adManager.refresh();
        adManager.refreshTimer.schedule(120000L);
    }
}
