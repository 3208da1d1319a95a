package com.velrerio.util;

import android.os.Environment;

/**
 * App constants.
 */
public class Constant {

	/** Folder on external storage that downloads are written to and listed from. */
	public static String RootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TubeMusic/";
}
