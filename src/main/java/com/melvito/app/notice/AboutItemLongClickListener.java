/*
 * Long-click listener for the about list: it resolves the pressed row and forwards it to the
 * activity's onAboutItemLongClick, passing the same arguments as the click listener.
 */
package com.melvito.app.notice;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.list.SettingsAdapter;

class AboutItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AboutInfoListActivity activity;

	AboutItemLongClickListener(AboutInfoListActivity activityParam) {
		activity = activityParam;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof SettingsAdapter.BaseItem) {
			SettingsAdapter.BaseItem item = (SettingsAdapter.BaseItem) obj;
			// As with clicks, a BaseItem's key replaces the row position.
			activity.onAboutItemLongClick(parent, v, item, item.key, id);
		} else {
			activity.onAboutItemLongClick(parent, v, null, position, id);
		}
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}
}
