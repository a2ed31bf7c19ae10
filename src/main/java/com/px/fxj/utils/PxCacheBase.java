package com.px.fxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value cache in the app's SharedPreferences. putString and putBoolean write in the background
 * (apply); putNoThreadString writes at once (commit), for values that must be on disk before a
 * socket restart, a screen switch or a crash.
 */
public class PxCacheBase {

	private static final String NAME = "fxj_cache";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putNoThreadString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * @return the stored value, or "" when there is none
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return the stored value, or false when there is none
	 */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}
}
