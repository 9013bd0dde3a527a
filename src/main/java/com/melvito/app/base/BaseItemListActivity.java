/*
 * Activity base for settings-style lists. It builds a SettingsAdapter and lets the subclass fill
 * it in loadData, then attaches it and routes taps and long presses through the item listeners to
 * onListItemClick and onListItemLongClick.
 */
package com.melvito.app.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmeren.R;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.list.SettingsAdapter.BaseItem;

public abstract class BaseItemListActivity extends BaseTitleBar {
    protected ListView listView;
    public SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_listact);
        listView = (ListView) findViewById(R.id.list);
        // A fully transparent color, so tapped rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        adapter = new SettingsAdapter(context);
        // loadData runs before setAdapter, so the adapter already holds its items when the list
        // first binds.
        loadData();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ActivityItemClick(this));
        listView.setOnItemLongClickListener(new ActivityItemLongClick(this));
    }

    protected abstract void loadData();

    protected abstract void onListItemClick(AdapterView parent, View view, BaseItem adapterItem, int position, long id);

    public void onListItemLongClick(AdapterView parent, View view, BaseItem adapterItem, int position, long id) {
    }
}
