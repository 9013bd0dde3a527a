package com.calmeren;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvito.framework.lib.glowpadbackport.GlowPadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lock screen's glow pad: a drag from the handle to a target fires that target's index. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsTest {

	private final List<String> events = new ArrayList<String>();

	private GlowPadView pad() {
		GlowPadView pad = new GlowPadView(RuntimeEnvironment.getApplication());
		pad.layout(0, 0, 400, 400);
		// as for an app ad: 0 (right) unlock, 2 (left) the ad, 1 and 3 empty
		pad.setTargetResources(R.array.ad_normal);
		pad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {
			public void onGrabbed(View v, int handle) {
				events.add("grabbed");
			}

			public void onReleased(View v, int handle) {
				events.add("released");
			}

			public void onTrigger(View v, int target) {
				events.add("trigger " + target);
			}

			public void onGrabbedStateChange(View v, int handle) {
			}

			public void onFinishFinalAnimation() {
			}
		});
		return pad;
	}

	private void drag(GlowPadView pad, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void dragToTargetFiresItsIndex() {
		GlowPadView pad = pad();
		drag(pad, 200, 200, 60, 210);
		assertEquals("[grabbed, trigger 2, released]", events.toString());
		events.clear();
		drag(pad, 200, 200, 350, 190);
		assertEquals("[grabbed, trigger 0, released]", events.toString());
	}

	@Test
	public void emptyTargetShortDragOrMissedHandleFireNothing() {
		GlowPadView pad = pad();
		drag(pad, 200, 200, 200, 40); // top: @null
		drag(pad, 200, 200, 240, 200); // not half-way to the ring
		drag(pad, 20, 20, 60, 200); // not on the handle
		assertEquals("[grabbed, released, grabbed, released]", events.toString());
	}
}
