/*
 * Fragment version of the item list base. The root view is inflated once and reused when the view
 * is created again. onResume rebuilds the adapter, reattaches the item listeners and calls
 * loadData on every resume.
 */
package com.melvito.app.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmeren.R;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.list.SettingsAdapter.BaseItem;

public abstract class BaseItemListFragmnet extends BaseFragment {
    private View rootView;
    protected ListView listView;
    public SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container, so it is detached first,
        // because a view can have only one parent.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_listact, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }
        listView.setSelector(new ColorDrawable(0));
        // A new adapter on each resume discards earlier rows, so loadData must refill it in full;
        // here it runs after setAdapter.
        adapter = new SettingsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FragmentItemClick(this));
        listView.setOnItemLongClickListener(new FragmentItemLongClick(this));
        loadData();
    }


    protected abstract void loadData();

    protected abstract void onListItemClick(AdapterView parent, View view, BaseItem adapterItem, int position, long id);

    public void onListItemLongClick(AdapterView parent, View view, BaseItem adapterItem, int position, long id) {
    }
}
