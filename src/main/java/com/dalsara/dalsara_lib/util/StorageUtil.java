package com.dalsara.dalsara_lib.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Checks on the external storage used for downloads.
 */
public class StorageUtil {

	/** Free space a download needs: 10 MB. */
	private static final long MIN_AVAILABLE_BYTES = 10L * 1024 * 1024;

	/**
	 * True when external storage is mounted, read-only or not.
	 */
	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when external storage has at least MIN_AVAILABLE_BYTES free.
	 */
	public static boolean checkAvailableStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() >= MIN_AVAILABLE_BYTES;
	}
}
