/*
 * Sends taps on the bottom left button to BaseBottomBar.goBack, which finishes the activity by
 * default.
 */
package com.melvito.app.base;

import android.view.View;

class BottomLeftClick implements View.OnClickListener {
    final BaseBottomBar bar;

    BottomLeftClick(BaseBottomBar base) {
        bar = base;
    }

    @Override
    public void onClick(View v) {
        bar.goBack();
    }
}
