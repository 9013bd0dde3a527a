/*
 * Logs each MediaPlayer error, sets the owning view's state to -1 and forwards the error to its
 * error listener if set. Returning true tells MediaPlayer the error is handled, so it does not go
 * on to call the completion listener.
 */
package com.melvito.app.view;

import android.media.MediaPlayer;

import com.melvito.framework.util.Logger;

class ErrorRelay implements MediaPlayer.OnErrorListener {

	final SurfaceVideoView owner;

	public boolean onError(MediaPlayer player, int what, int extra) {
		Logger.logMessage("[VideoView]Error:" + what + ","
				+ extra);
		owner.currentState = -1;
		if (owner.onErrorListener != null) {
			owner.onErrorListener.onError(player, what, extra);
		}
		return true;
	}

	ErrorRelay(SurfaceVideoView view) {
		owner = view;
	}
}
