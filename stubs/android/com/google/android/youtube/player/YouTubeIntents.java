// Stand-in for the YouTube Android Player API's YouTubeIntents: builds the intent that opens a
// video in the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for the YouTube app.
 */
public class YouTubeIntents {

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
			boolean fullscreen, boolean finishOnEnd) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
				.putExtra("force_fullscreen", fullscreen).putExtra("finish_on_ended", finishOnEnd);
	}
}
