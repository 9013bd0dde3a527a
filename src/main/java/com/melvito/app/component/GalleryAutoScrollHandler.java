/*
 * Advances the ad gallery one step per message by faking a leftward fling. When the counter lands
 * on a multiple of the ad count, it first snaps back to the first ad.
 */
package com.melvito.app.component;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

class GalleryAutoScrollHandler extends Handler {

    final EverydayAttendance attendance;

    GalleryAutoScrollHandler(EverydayAttendance attendance) {
        this.attendance = attendance;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no ads there is nothing to scroll, so the message is dropped.
        if (attendance.adList == null || attendance.adList.size() == 0) {
            return;
        }
        int x = attendance.counter % attendance.adList.size();
        // Example with 3 ads: counter 3 gives x = 0, so counter becomes 0 and the gallery jumps to
        // item 0. A counter of 0 takes the same path.
        if (x == 0) {
            attendance.counter = attendance.counter
                    % attendance.adList.size();
            attendance.gallery.setSelection(attendance.counter);
        }

        // 模拟滑动事件，切换ImageView
        MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f,
                265.33334f, 0);
        MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300,
                238.00003f, 0);
        // The negative x velocity makes this a leftward fling between the two synthetic events.
        attendance.gallery.onFling(e1, e2, -800F, 0F);
        super.handleMessage(msg);
    }

};
