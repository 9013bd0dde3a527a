/*
 * Maps wheel indexes to formatted numbers starting at minValue and builds or refills a row view
 * for each. Observers registered through it are told when the upper bound changes, so wheels can
 * rebuild.
 */
package com.melvito.framework.lib.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers min..max as wheel items, each written with the format (e.g. "%02d"). An index
 * outside the range gives an empty row.
 */
public class NumericWheelAdapter {

	private final Context context;
	private final int minValue;
	private int maxValue;
	private final String format;
	private int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Only setMaxValue notifies these observers; the other setters take effect on the next getItem
	 * call.
	 */
	private final DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** layout of a row */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** the TextView in the row layout that shows the number */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		observable.notifyChanged();
	}

	public int getItemsCount() {
		// The range includes both ends: min 0 and max 59 give 60 items, and a max below min gives
		// zero or fewer.
		return maxValue - minValue + 1;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// With no row layout set, a plain TextView is made; otherwise the layout is inflated
			// without attaching it, since the caller adds the row.
			view = itemResourceId == 0 ? new TextView(context) : LayoutInflater.from(context).inflate(
					itemResourceId, parent, false);
		}
		// With no text id, the row itself is cast to TextView, so a custom row layout needs a text
		// id.
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		// Index i shows minValue + i; with min 1 and "%02d", index 4 shows "05".
		text.setText(index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) : "");
		return view;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
