/*
 * Sends taps on the title bar's left button to BaseTitleBar.onTitleLeftClick, which finishes the
 * activity by default.
 */
package com.melvito.app.base;

import android.view.View;

class TitleLeftClick implements View.OnClickListener {
    final BaseTitleBar titleBar;

    TitleLeftClick(BaseTitleBar base) {
        titleBar = base;
    }

    @Override
    public void onClick(View v) {
        titleBar.onTitleLeftClick();
    }
}
