/*
 * Opens the InviteDetail screen when a touch begins on the view.
 */
package com.melvito.app.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.melvito.app.component.InviteDetail;
import com.melvito.framework.util.ActionLauncher;

class InviteTouchListener implements View.OnTouchListener {
    final InviteFragment fragment;

    InviteTouchListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // The launch happens on ACTION_DOWN rather than on release, so every press opens the
            // screen, even one that turns into a scroll.
            case MotionEvent.ACTION_DOWN:
                ActionLauncher.launch(fragment.getActivity(), InviteDetail.class);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view keeps receiving it.
        return false;
    }
}
