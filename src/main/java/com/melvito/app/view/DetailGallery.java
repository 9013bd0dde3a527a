/*
 * Gallery that turns each fling into a single-step move by sending a left or right D-pad key. It
 * jumps back to the first item when that step lands on the last index.
 */
package com.melvito.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetailGallery extends Gallery {
	/**
	 * This is the item count used for the wrap; it stays 5 until setCount is called.
	 */
	private int count = 5;

	public DetailGallery(Context context) {
		super(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DetailGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setCount(int count) {
		this.count = count;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {

		int direction;
		// A rightward finger swipe maps to the left key, which shows the previous item; the fling
		// velocities are ignored.
		if (isFlingRight(e1, e2)) {
			direction = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			direction = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(direction, null);
		
		// With count 5, landing on index 4 reselects index 0, so that last index is never left
		// selected.
		if(this.getSelectedItemPosition() == count - 1) {
			setSelection(0);
		}
		
		// Returning true consumes the fling, so the Gallery's own fling scroll does not run.
		return true;
	}
}
