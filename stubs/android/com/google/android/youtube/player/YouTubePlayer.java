// Stand-in for the YouTube Android Player API's YouTubePlayer interface: the calls and listeners
// the player screen uses.
package com.google.android.youtube.player;

/**
 * Player handed out by a Provider once it is initialized.
 */
public interface YouTubePlayer {

	enum PlayerStyle {
		DEFAULT
	}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	void setPlayerStyle(PlayerStyle style);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setFullscreen(boolean fullscreen);

	void loadVideo(String videoId);

	boolean isPlaying();

	void play();

	void pause();

	int getCurrentTimeMillis();

	int getDurationMillis();

	void seekToMillis(int millis);
}
