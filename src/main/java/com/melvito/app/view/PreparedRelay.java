package com.melvito.app.view;

import android.media.MediaPlayer;

import com.melvito.framework.util.Logger;

/**
 * Acts only when preparation finishes while the owning view is in state 1. It moves the view to
 * state 2 and records the duration and video size, logging any IllegalStateException instead of
 * passing it on. It then follows targetState: 2 notifies the prepared listener and 3 starts
 * playback.
 */
class PreparedRelay implements MediaPlayer.OnPreparedListener {

	final SurfaceVideoView owner;

	PreparedRelay(SurfaceVideoView view) {
		owner = view;
	}

	public void onPrepared(MediaPlayer player) {
		if (owner.currentState == 1) {
			owner.currentState = 2;
			try {
				owner.duration = player.getDuration();
			} catch (IllegalStateException e) {
				Logger.logException(e);
			}
			try {
				owner.videoWidth = player.getVideoWidth();
				owner.videoHeight = player.getVideoHeight();
			} catch (IllegalStateException e) {
				Logger.logException(e);
			}
			// Any other target leaves the view prepared with no further action, and target 3
			// starts playback without calling the prepared listener.
			switch (owner.targetState) {
			case 2:
				if (owner.onPreparedListener != null)
					owner.onPreparedListener.onPrepared(owner.mediaPlayer);
				break;
			case 3:
				owner.start();
				break;
			}
		}
	}
}
