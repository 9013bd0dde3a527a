/*
 * Forwards a list row tap to BaseItemListActivity.onListItemClick, passing the row's BaseItem when
 * it has one.
 */
package com.melvito.app.base;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.list.SettingsAdapter.BaseItem;

class ActivityItemClick implements AdapterView.OnItemClickListener{
    final BaseItemListActivity activity;

    ActivityItemClick(BaseItemListActivity listActivity) {
        activity=listActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof BaseItem) {
            BaseItem item = (BaseItem) obj;
            // For a BaseItem, its key goes in the position argument, so a row at index 3 whose
            // item has key 7 arrives as 7.
            activity.onListItemClick(parent, view, item, item.key, id);
        } else {
            // Rows without a BaseItem pass a null item and the raw adapter position.
            activity.onListItemClick(parent, view, null, position, id);
        }
    }
}
