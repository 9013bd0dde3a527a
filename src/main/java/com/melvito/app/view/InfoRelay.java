package com.melvito.app.view;

import android.media.MediaPlayer;

/**
 * Forwards MediaPlayer info events to the owning view's info listener when one is set, and returns
 * false whatever that listener returns.
 */
class InfoRelay implements MediaPlayer.OnInfoListener {

	final SurfaceVideoView owner;

	public boolean onInfo(MediaPlayer player, int what, int extra) {
		if (owner.onInfoListener != null) {
			owner.onInfoListener.onInfo(player, what, extra);
		}
		return false;
	}
	
	InfoRelay(SurfaceVideoView view) {
		owner = view;
	}
}
