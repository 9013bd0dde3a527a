package com.melvito.framework.lib.glowpadbackport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lock-screen glow pad: a handle in the centre and targets on a ring around it. Target i of n
 * stands at the angle 2πi/n counter-clockwise from the right (of four: 0 right, 1 top, 2 left,
 * 3 bottom); an empty (@null) entry has no target. Dragging the handle at least half-way to the
 * ring and letting go fires onTrigger with the index of the target nearest in angle.
 */
public class GlowPadView extends View {

	public interface OnTriggerListener {
		public void onGrabbed(View v, int handle);

		public void onReleased(View v, int handle);

		public void onTrigger(View v, int target);

		public void onGrabbedStateChange(View v, int handle);

		public void onFinishFinalAnimation();
	}

	/** handle ids passed to the listener: 0 none, 1 the centre handle */
	private static final int NO_HANDLE = 0;
	private static final int CENTER_HANDLE = 1;

	private Drawable[] targets = new Drawable[0];
	private OnTriggerListener onTriggerListener;
	private boolean grabbed;
	private float handleX, handleY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GlowPadView(Context context) {
		this(context, null);
	}

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(0xcc, 0xff, 0xff, 0xff));
	}

	/**
	 * resourceId: an array of drawables, one per target position.
	 */
	public void setTargetResources(int resourceId) {
		TypedArray array = getResources().obtainTypedArray(resourceId);
		targets = new Drawable[array.length()];
		for (int i = 0; i < targets.length; i++) {
			int id = array.getResourceId(i, 0);
			targets[i] = id == 0 ? null : getResources().getDrawable(id);
		}
		array.recycle();
		invalidate();
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		onTriggerListener = listener;
	}

	private float ringRadius() {
		return Math.min(getWidth(), getHeight()) * 0.375f;
	}

	private float handleRadius() {
		return ringRadius() / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (Math.hypot(dx, dy) > handleRadius()) {
				return false;
			}
			grabbed = true;
			if (onTriggerListener != null) {
				onTriggerListener.onGrabbed(this, CENTER_HANDLE);
				onTriggerListener.onGrabbedStateChange(this, CENTER_HANDLE);
			}
			moveHandle(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (grabbed) {
				moveHandle(event);
			}
			return grabbed;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!grabbed) {
				return false;
			}
			grabbed = false;
			invalidate();
			int target = event.getActionMasked() == MotionEvent.ACTION_UP ? targetAt(dx, dy) : -1;
			if (onTriggerListener != null) {
				if (target >= 0) {
					onTriggerListener.onTrigger(this, target);
				}
				onTriggerListener.onReleased(this, CENTER_HANDLE);
				onTriggerListener.onGrabbedStateChange(this, NO_HANDLE);
				onTriggerListener.onFinishFinalAnimation();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveHandle(MotionEvent event) {
		handleX = event.getX();
		handleY = event.getY();
		invalidate();
	}

	/**
	 * The target the handle was let go on (dx, dy from the centre, y down), or -1.
	 */
	private int targetAt(float dx, float dy) {
		int n = targets.length;
		if (n == 0 || Math.hypot(dx, dy) < ringRadius() / 2) {
			return -1;
		}
		double angle = Math.atan2(-dy, dx);
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		int index = (int) Math.round(angle / (2 * Math.PI / n)) % n;
		return targets[index] == null ? -1 : index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float ring = ringRadius();
		int size = (int) handleRadius();
		for (int i = 0; i < targets.length; i++) {
			Drawable d = targets[i];
			if (d == null) {
				continue;
			}
			double angle = 2 * Math.PI * i / targets.length;
			int x = (int) (cx + ring * Math.cos(angle));
			int y = (int) (cy - ring * Math.sin(angle));
			d.setBounds(x - size, y - size, x + size, y + size);
			d.draw(canvas);
		}
		if (grabbed) {
			canvas.drawCircle(handleX, handleY, size, paint);
		} else {
			canvas.drawCircle(cx, cy, size, paint);
		}
	}
}
