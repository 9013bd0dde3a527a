/*
 * Sends taps on the title bar's right button to BaseTitleBar.onTitleRightClick, an empty hook by
 * default.
 */
package com.melvito.app.base;

import android.view.View;

class TitleRightClick implements View.OnClickListener {
    final BaseTitleBar titleBar;

    TitleRightClick(BaseTitleBar barMain) {
        titleBar = barMain;
    }

    @Override
    public void onClick(View v) {
        titleBar.onTitleRightClick();
    }
}
