// Stand-in for the StartApp SDK's StartAppSDK: registration with no ad network behind it.
package com.startapp.android.publish;

import android.app.Activity;

/**
 * SDK entry point; init does nothing.
 */
public class StartAppSDK {

	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
