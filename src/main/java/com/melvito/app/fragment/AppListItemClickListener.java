/*
 * On an item click, reads the AppData at the clicked position. It copies the fragment's sortCode
 * and the item's key and action into a new ActivityData.
 */
package com.melvito.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.data.AppData;
import com.melvito.app.pdata.ActivityData;

class AppListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final AppListFragment fragment;

    AppListItemClickListener(AppListFragment applistfragment) {
        super();
        fragment = applistfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // An item at that position that is not an AppData throws ClassCastException.
        AppData appdata = (AppData)adapterview.getItemAtPosition(i);
        ActivityData data = new ActivityData();
        data.title = fragment.sortCode;
        data.key = appdata.key;
        data.action = appdata.action;
    }
}
