/*
 * Forwards a long press on a list row to BaseItemListFragmnet.onListItemLongClick, using the same
 * item and key mapping as the tap listener.
 */
package com.melvito.app.base;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.list.SettingsAdapter.BaseItem;

class FragmentItemLongClick implements AdapterView.OnItemLongClickListener {
    final BaseItemListFragmnet fragment;

    FragmentItemLongClick(BaseItemListFragmnet listFragment) {
        fragment = listFragment;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof BaseItem) {
            BaseItem item = (BaseItem) obj;
            fragment.onListItemLongClick(parent, view, item, item.key, id);
        } else {
            // Rows without a BaseItem pass a null item and the raw adapter position.
            fragment.onListItemLongClick(parent, view, null, position, id);
        }
        // Returning true marks the long press as handled.
        return true;
    }

}
