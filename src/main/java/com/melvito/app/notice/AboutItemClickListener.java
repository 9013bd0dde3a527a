/*
 * Click listener for the about list: it resolves the tapped row's adapter object and forwards the
 * click to the owning activity's onAboutItemClick.
 */
package com.melvito.app.notice;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.list.SettingsAdapter;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
	final AboutInfoListActivity activity;

	AboutItemClickListener(AboutInfoListActivity activityParam) {
		activity = activityParam;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof SettingsAdapter.BaseItem) {
			SettingsAdapter.BaseItem item = (SettingsAdapter.BaseItem) obj;
			// For a BaseItem, item.key is passed in the position slot, not the row index.
			activity.onAboutItemClick(parent, v, item, item.key, id);
		} else {
			// Rows that are not BaseItem arrive with a null item and their real list position.
			activity.onAboutItemClick(parent, v, null, position, id);
		}
	}
}
