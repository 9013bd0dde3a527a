/*
 * Holds a wheel's adapter and current index and keeps the shown rows in step with both. Setting an
 * adapter moves the data observer to the new adapter and rebuilds the rows. Each data-change
 * notice rebuilds them again. setCurrentItem clamps the index, rebuilds the rows and then calls
 * the listeners in the order they were added. Subclasses supply rebuildItems, which reads
 * viewAdapter and currentItem.
 */
package com.melvito.framework.lib.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvito.framework.lib.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from an adapter, one of them current. Changing the current item tells the
 * changing listeners; the rows are redrawn by the subclass.
 */
public abstract class AbstractWheel extends LinearLayout {

	protected NumericWheelAdapter viewAdapter;
	protected int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Rebuilds the rows whenever the adapter notifies, as NumericWheelAdapter.setMaxValue does;
	 * currentItem is left as it was.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		// Unregistering from the old adapter first stops it from rebuilding this wheel once it has
		// been replaced.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes are clamped to the adapter's items.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Example with 10 items: index 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// When the clamped index equals the current one, nothing is rebuilt and no listener runs.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Rows are rebuilt before the listeners run, so a listener that reads the view sees the
		// new item.
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected abstract void rebuildItems();
}
