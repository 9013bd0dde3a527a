package com.melvito.framework.lib.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical wheel: shows the item before, the current item and the item after, top to bottom.
 * Dragging up by one row's height moves to the next item, down to the previous one.
 */
public class WheelVerticalView extends AbstractWheel {

	private static final int VISIBLE_ITEMS = 3;
	private float lastY;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = viewAdapter.getItem(i, null, this);
			item.setSelected(i == currentItem);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
			if (rowHeight <= 0) {
				return true;
			}
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
