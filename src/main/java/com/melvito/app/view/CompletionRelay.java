/*
 * Relays MediaPlayer completion to the owning SurfaceVideoView by setting its state to 5, then
 * forwarding the event to the view's completion listener if one is set.
 */
package com.melvito.app.view;

import android.media.MediaPlayer;

class CompletionRelay implements MediaPlayer.OnCompletionListener {

	final SurfaceVideoView owner;

	@Override
	public void onCompletion(MediaPlayer player) {
		owner.currentState = 5;
		if (owner.onCompletionListener != null) {
			owner.onCompletionListener.onCompletion(player);
		}
	}

	CompletionRelay(SurfaceVideoView view) {
		owner = view;
	}
}
