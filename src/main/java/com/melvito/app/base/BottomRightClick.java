/*
 * Sends taps on the bottom right button to BaseBottomBar.onRightClick, an empty hook unless
 * overridden.
 */
package com.melvito.app.base;

import android.view.View;

class BottomRightClick implements View.OnClickListener {
    final BaseBottomBar bar;

    BottomRightClick(BaseBottomBar base) {
        bar = base;
    }

    @Override
    public void onClick(View v) {
        bar.onRightClick();
    }
}
