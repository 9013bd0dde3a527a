/*
 * Touch listener that returns true, consuming every touch so the view it is set on does no further
 * handling of it.
 */
package com.melvito.app.component;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final LockActivity lockActivity;

    TouchConsumeListener(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
