// Stand-in for the StartApp SDK's StartAppAd: shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitial and slider ads; every call does nothing.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}

	public void loadAd() {
	}

	public void showAd() {
	}
}
