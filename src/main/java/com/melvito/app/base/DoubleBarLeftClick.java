/*
 * Sends taps on the bottom left button to BaseDoubleBar.onTitleLeftClick, which finishes the
 * activity.
 */
package com.melvito.app.base;

import android.view.View;

class DoubleBarLeftClick implements View.OnClickListener {
    final BaseDoubleBar bar;

    DoubleBarLeftClick(BaseDoubleBar base) {
        bar = base;
    }

    @Override
    public void onClick(View v) {
        bar.onTitleLeftClick();
    }
}
