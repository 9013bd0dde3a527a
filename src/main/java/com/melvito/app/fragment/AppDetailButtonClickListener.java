package com.melvito.app.fragment;

import android.view.View;

class AppDetailButtonClickListener implements android.view.View.OnClickListener {
    final AppDetailFragment fragment;

    AppDetailButtonClickListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    public void onClick(View v) {
        // Each click flips the summary between expanded and collapsed.
        fragment.summaryView.toggle();
    }
}
