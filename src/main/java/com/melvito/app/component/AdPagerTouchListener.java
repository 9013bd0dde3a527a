/*
 * Touch listener for the ad pager that handles nothing itself; returning false leaves each touch
 * to the view's normal handling.
 */
package com.melvito.app.component;

import android.view.MotionEvent;
import android.view.View;

class AdPagerTouchListener implements View.OnTouchListener {
    final LockActivity.AdPagerAdapter adapter;

    AdPagerTouchListener(LockActivity.AdPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
