package com.velrerio.log;

import android.util.Log;

/**
 * Logging over android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class DLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
