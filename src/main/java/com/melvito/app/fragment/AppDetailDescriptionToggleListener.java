/*
 * Toggles AppDetailFragment's descriptionView on each click, reading the view from the fragment at
 * click time rather than at construction.
 */
package com.melvito.app.fragment;

import android.view.View;

class AppDetailDescriptionToggleListener implements android.view.View.OnClickListener {
    final AppDetailFragment fragment;

    AppDetailDescriptionToggleListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    public void onClick(View v) {
        fragment.descriptionView.toggle();
    }
}
