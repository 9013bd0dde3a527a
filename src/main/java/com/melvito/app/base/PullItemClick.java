/*
 * Forwards a pull-list row tap to BaseItemPullListActivity.onListItemClick, with the item's key as
 * the position argument.
 */
package com.melvito.app.base;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.list.SettingsAdapter.BaseItem;

class PullItemClick implements AdapterView.OnItemClickListener {
    final BaseItemPullListActivity activity;

    PullItemClick(BaseItemPullListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Unlike the plain list listeners, rows whose item is not a BaseItem are dropped with no
        // callback.
        if (obj instanceof BaseItem) {
            BaseItem item = (BaseItem) obj;
            activity.onListItemClick(parent, view, item, item.key, id);
        }
    }
}
