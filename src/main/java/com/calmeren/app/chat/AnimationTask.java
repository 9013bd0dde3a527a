package com.calmeren.app.chat;

import android.graphics.drawable.LevelListDrawable;

/**
 * Steps one animated face of a text to its next frame. MyTextViewEx and MyEditTextEx call run()
 * every 100 ms and then redraw.
 */
public class AnimationTask implements Runnable {
	private final LevelListDrawable drawable;
	private final int frameCount;
	private int frame;

	/** drawable holds the frames as levels 0 .. frameCount-1. */
	public AnimationTask(LevelListDrawable drawable, int frameCount) {
		this.drawable = drawable;
		this.frameCount = frameCount;
	}

	@Override
	public void run() {
		frame = (frame + 1) % frameCount;
		drawable.setLevel(frame);
	}
}
