package com.dalsara.dalsara_lib.base;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * Passed to the player provider when initialization is retried after recovery.
	 */
	public static String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
