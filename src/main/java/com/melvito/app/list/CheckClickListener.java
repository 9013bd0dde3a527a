/*
 * Forwards checkbox clicks to the adapter's onCheckBoxClicked, so one shared instance serves every
 * checkbox row.
 */
package com.melvito.app.list;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;

    CheckClickListener(SettingsAdapter settingsadapter) {
        adapter = settingsadapter;
    }

    public void onClick(View v) {
        adapter.onCheckBoxClicked(v);
    }
}
