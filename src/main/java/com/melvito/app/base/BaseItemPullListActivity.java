/*
 * Activity base for a pull-to-refresh list of SettingsAdapter items. The subclass fills the
 * adapter in loadData before it is attached, and row taps reach onListItemClick through
 * PullItemClick. No long-press listener is set.
 */
package com.melvito.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmeren.R;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.list.SettingsAdapter.BaseItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseItemPullListActivity extends BaseTitleBar {
    protected SettingsAdapter adapter;
    protected PullToRefreshListView pullListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_pull_listact);
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        adapter = new SettingsAdapter(context);
        loadData();
        pullListView.setAdapter(adapter);
        // Only BaseItem rows produce a callback; the listener ignores all other rows.
        pullListView.setOnItemClickListener(new PullItemClick(this));
    }

    protected abstract void onListItemClick(AdapterView parent, View view, BaseItem adapterItem, int position, long id);

    protected abstract void loadData();
}
