package com.melvito.app.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs timed work for the owning view: message 0 calls delayedPause, and message 1 seeks to arg1
 * and posts itself again after arg2 milliseconds.
 */
class ProgressHandler extends Handler {

	final SurfaceVideoView owner;

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			owner.delayedPause();
			break;
		case 1:
			// Repeats the seek every arg2 milliseconds while playing
			if (owner.isPlaying()) {
				owner.seekTo(message.arg1);
				// The loop ends as soon as a delivery finds the view not playing, because no new
				// message is posted then.
				this.sendMessageDelayed(
						owner.handler.obtainMessage(1,
								message.arg1, message.arg2),
						message.arg2);
			}
			break;
		}
		super.handleMessage(message);
	}

	ProgressHandler(SurfaceVideoView view) {
		owner = view;
	}
}
