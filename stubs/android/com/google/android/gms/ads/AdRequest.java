// Stand-in for AdMob's AdRequest: an empty request; no ad network is contacted.
package com.google.android.gms.ads;

/**
 * Request passed to InterstitialAd.loadAd.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
