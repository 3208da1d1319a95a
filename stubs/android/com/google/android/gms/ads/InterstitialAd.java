// Stand-in for AdMob's InterstitialAd: it never loads an ad, so isLoaded is always false and
// show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
