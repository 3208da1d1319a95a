// Stand-in for the YouTube Android Player API's YouTubePlayerView: plays nothing, keeps the state
// the calls set and tells the listeners about the changes it makes.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Empty view; initialize answers on the main looper with a new player.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	/** Keeps the loaded video, play state, position and fullscreen flag. Duration is unknown (0). */
	static class Player implements YouTubePlayer {

		private PlayerStyle style = PlayerStyle.DEFAULT;
		private OnFullscreenListener fullscreenListener;
		private PlaybackEventListener playbackListener;
		private String videoId;
		private boolean playing;
		private boolean fullscreen;
		private int position;

		@Override
		public void setPlayerStyle(PlayerStyle style) {
			this.style = style;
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
			if (fullscreenListener != null)
				fullscreenListener.onFullscreen(fullscreen);
		}

		@Override
		public void loadVideo(String videoId) {
			this.videoId = videoId;
			position = 0;
			playing = true;
			if (playbackListener != null)
				playbackListener.onPlaying();
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void play() {
			playing = true;
			if (playbackListener != null)
				playbackListener.onPlaying();
		}

		@Override
		public void pause() {
			playing = false;
			if (playbackListener != null)
				playbackListener.onPaused();
		}

		@Override
		public int getCurrentTimeMillis() {
			return position;
		}

		@Override
		public int getDurationMillis() {
			return 0;
		}

		@Override
		public void seekToMillis(int millis) {
			position = millis;
			if (playbackListener != null)
				playbackListener.onSeekTo(millis);
		}
	}
}
