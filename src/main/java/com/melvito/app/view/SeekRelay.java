package com.melvito.app.view;

import android.media.MediaPlayer;

/**
 * Forwards seek-complete events from MediaPlayer to the owning view's listener when one is set.
 */
class SeekRelay implements MediaPlayer.OnSeekCompleteListener {

	final SurfaceVideoView owner;

	public void onSeekComplete(MediaPlayer player) {
		if (owner.onSeekCompleteListener != null) {
			owner.onSeekCompleteListener.onSeekComplete(player);
		}
	}
	
	SeekRelay(SurfaceVideoView view) {
		owner = view;
	}
}
