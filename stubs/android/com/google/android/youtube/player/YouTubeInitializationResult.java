// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the outcome of
// initializing a player, with a plain error dialog.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not be initialized. Missing, outdated or disabled services count as
 * recoverable by the user.
 */
public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, NETWORK_ERROR,
	DEVELOPER_KEY_INVALID, INTERNAL_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
				|| this == SERVICE_DISABLED;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString())
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
