/*
 * Lays out every item of a ListAdapter in one horizontal LinearLayout inside a horizontal scroll
 * view. The row is refilled from scratch on setAdapter and on each data-change notice, with a new
 * view built for each item and none reused.
 */
package com.melvito.framework.lib.twowayview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A one-row grid that scrolls sideways: the adapter's views side by side, rebuilt when its data
 * changes.
 */
public class TwoWayGridView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	/**
	 * Registered only on the current adapter, so that adapter's change notices refill the row.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public TwoWayGridView(Context context) {
		this(context, null);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single child, so all items go into this row, which is as
		// wide as its content.
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter listAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/**
	 * Clearing first means a refill never keeps views from the old data; a null adapter leaves the
	 * row empty.
	 */
	private void fill() {
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
