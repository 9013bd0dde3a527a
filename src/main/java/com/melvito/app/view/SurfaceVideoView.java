package com.melvito.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Video surface around a MediaPlayer. States (currentState, targetState): -1 error, 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed. The player's callbacks go through
 * the relays of this package (PreparedRelay, CompletionRelay, ...), which update these fields and
 * forward to the on*Listener fields.
 */
public class SurfaceVideoView extends SurfaceView {

	public interface OnPlayStateChangeListener {
		void onVideoStateChanged(boolean isPlaying);
	}

	int currentState = 0;
	int targetState = 0;
	int duration;
	int videoWidth;
	int videoHeight;
	MediaPlayer mediaPlayer;
	Handler handler = new ProgressHandler(this);
	MediaPlayer.OnPreparedListener onPreparedListener;
	MediaPlayer.OnErrorListener onErrorListener;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
	MediaPlayer.OnInfoListener onInfoListener;
	OnPlayStateChangeListener onPlayStateChangeListener;

	public SurfaceVideoView(Context context) {
		super(context);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState >= 2;
	}

	/**
	 * Plays now when prepared, else as soon as the player is prepared (target 3).
	 */
	public void start() {
		targetState = 3;
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = 3;
			if (onPlayStateChangeListener != null) {
				onPlayStateChangeListener.onVideoStateChanged(true);
			}
		}
	}

	/**
	 * The pause run by the handler (message 0).
	 */
	public void delayedPause() {
		targetState = 4;
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = 4;
			if (onPlayStateChangeListener != null) {
				onPlayStateChangeListener.onVideoStateChanged(false);
			}
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
	}
}
