// Stand-in for the YouTube Android Player API's YouTubePlayerView: decodes and shows nothing. Each
// loaded video "plays" for one nominal length on the main looper's clock, and the player tells the
// listeners about the changes it makes, onStopped when the position reaches that length. Play at
// the end starts the video again from 0. Once the view leaves the window (its screen is destroyed),
// no player it handed out tells a listener anything.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Empty view; initialize answers on the main looper with a new player.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private boolean released;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		released = true;
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
			}
		});
	}

	/** Keeps the play state, position and fullscreen flag; every video lasts LENGTH_MILLIS. */
	class Player implements YouTubePlayer {
		static final int LENGTH_MILLIS = 5000;

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable end = new Runnable() {
			@Override
			public void run() {
				position = LENGTH_MILLIS;
				playing = false;
				if (playbackListener != null && !released)
					playbackListener.onStopped();
			}
		};
		private OnFullscreenListener fullscreenListener;
		private PlaybackEventListener playbackListener;
		private boolean playing;
		private boolean fullscreen;
		/** The position when the clock last started or stopped, and the clock's time then. */
		private int position;
		private long since;

		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (this.fullscreen == fullscreen)
				return;
			this.fullscreen = fullscreen;
			if (fullscreenListener != null && !released)
				fullscreenListener.onFullscreen(fullscreen);
		}

		@Override
		public void loadVideo(String videoId) {
			playing = false;
			position = 0;
			play();
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void play() {
			position = getCurrentTimeMillis();
			if (position == LENGTH_MILLIS)
				position = 0;
			playing = true;
			runFromPosition();
			if (playbackListener != null && !released)
				playbackListener.onPlaying();
		}

		@Override
		public void pause() {
			position = getCurrentTimeMillis();
			playing = false;
			handler.removeCallbacks(end);
			if (playbackListener != null && !released)
				playbackListener.onPaused();
		}

		@Override
		public int getCurrentTimeMillis() {
			if (!playing)
				return position;
			return (int) Math.min(LENGTH_MILLIS, position + SystemClock.uptimeMillis() - since);
		}

		/** Runs the clock from position now; the end comes LENGTH_MILLIS - position later. */
		private void runFromPosition() {
			since = SystemClock.uptimeMillis();
			handler.removeCallbacks(end);
			handler.postDelayed(end, LENGTH_MILLIS - position);
		}

		@Override
		public int getDurationMillis() {
			return LENGTH_MILLIS;
		}

		@Override
		public void seekToMillis(int millis) {
			position = millis;
			if (playing)
				runFromPosition();
			if (playbackListener != null && !released)
				playbackListener.onSeekTo(millis);
		}
	}
}
