package com.melvito.app.view;

import android.media.MediaPlayer;

/**
 * Stores the new video width and height on the owning view before forwarding them, so the view's
 * listener already sees the updated size.
 */
class SizeChangeRelay implements MediaPlayer.OnVideoSizeChangedListener {

	final SurfaceVideoView owner;

	public void onVideoSizeChanged(MediaPlayer player, int width,
			int height) {
		owner.videoWidth = width;
		owner.videoHeight = height;
		if (owner.onVideoSizeChangedListener != null) {
			owner.onVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
		}
	}

	SizeChangeRelay(SurfaceVideoView view) {
		owner = view;
	}
}
