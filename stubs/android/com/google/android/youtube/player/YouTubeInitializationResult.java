// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the outcome of
// initializing a player, with a plain error dialog. The stand-in's player always initializes, so
// no result is ever produced; the type keeps the calls the failure paths make.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
	;

	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString())
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
