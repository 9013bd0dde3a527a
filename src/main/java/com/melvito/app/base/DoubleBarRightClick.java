/*
 * Sends taps on the bottom right button to BaseDoubleBar.onTitleRightClick, which is empty unless
 * overridden.
 */
package com.melvito.app.base;

import android.view.View;

class DoubleBarRightClick implements View.OnClickListener {
    final BaseDoubleBar bar;

    DoubleBarRightClick(BaseDoubleBar base) {
        bar = base;
    }

    @Override
    public void onClick(View v) {
        bar.onTitleRightClick();
    }
}
