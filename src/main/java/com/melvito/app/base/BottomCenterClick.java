/*
 * Sends taps on the bottom center button to BaseBottomBar.onCenterClick, which does nothing unless
 * overridden.
 */
package com.melvito.app.base;

import android.view.View;

class BottomCenterClick implements View.OnClickListener {
    final BaseBottomBar bar;

    BottomCenterClick(BaseBottomBar base) {
        bar = base;
    }

    @Override
    public void onClick(View v) {
        bar.onCenterClick();
    }
}
