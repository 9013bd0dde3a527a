/*
 * Toggles AppDetailFragment's summaryView on each click, reading the view from the fragment when
 * the click happens.
 */
package com.melvito.app.fragment;

import android.view.View;

class AppDetailSummaryToggleListener implements android.view.View.OnClickListener {
    final AppDetailFragment fragment;

    AppDetailSummaryToggleListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    public void onClick(View v) {
        fragment.summaryView.toggle();
    }
}
