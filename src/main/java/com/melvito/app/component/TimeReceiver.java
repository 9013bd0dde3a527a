/*
 * Broadcast receiver for LockActivity. The app's INFO_LOADED action reloads the ads. Any other
 * action except screen-off redraws the lock view's display and clock digits.
 */
package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeReceiver extends BroadcastReceiver {
    final LockActivity lockActivity;

    TimeReceiver(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    /**
     * 时间变动与屏幕点亮时刷新时钟; INFO_LOADED reloads the ad pages.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.calmeren.action.INFO_LOADED".equals(action)) {
            lockActivity.refreshAds();
        } else if (!Intent.ACTION_SCREEN_OFF.equals(action) && lockActivity.lockViewController != null) {
            lockActivity.lockViewController.updateDisplay();
            lockActivity.lockViewController.updateClockDigits();
        }
    }
}
