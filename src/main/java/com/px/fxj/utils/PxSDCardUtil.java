/*
 * Reports whether external storage is mounted and, only while it is, the path of its root
 * directory.
 */
package com.px.fxj.utils;

import android.content.Context;
import android.os.Environment;

public class PxSDCardUtil {
	/**
	 * is exists sdcard
	 */
	public static boolean hasSdcard(Context context) {

		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardPath(Context context){
		// Returns an empty string when storage is not mounted, so callers test for "" rather than
		// null.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? Environment
				.getExternalStorageDirectory().toString() : "";
	}
}
