/*
 * Touch listener that handles nothing, returning false so each touch continues to the view's
 * normal handling.
 */
package com.melvito.app.component;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
    final LockActivity lockActivity;

    PassThroughTouchListener(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
