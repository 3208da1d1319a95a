package com.dalsara.dalsara_lib.util;

/**
 * Library-wide constants.
 */
public class Constant {

	/** Number of counted taps after which an ad is shown. */
	public static final int SIZE_SHOW_ADS = 5;
}
