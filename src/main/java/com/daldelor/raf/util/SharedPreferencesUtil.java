/*
 * Reads and writes single values in named private preference files, and each write commits before
 * returning.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain private preference files, by file name and key.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences get(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes on the calling thread, and its success result is dropped.
	 */
	public static void putSharePre(Context context, String file, String key, String value) {
		get(context, file).edit().putString(key, value).commit();
	}

	public static void putSharePre(Context context, String file, String key, boolean value) {
		get(context, file).edit().putBoolean(key, value).commit();
	}

	public static String getSharePreStr(Context context, String file, String key, String defValue) {
		return get(context, file).getString(key, defValue);
	}

	public static String getSharePreStr(Context context, String file, String key) {
		return getSharePreStr(context, file, key, null);
	}

	/**
	 * A missing key, or a file that was never written, reads as false.
	 */
	public static boolean getSharePreBoolean(Context context, String file, String key) {
		return get(context, file).getBoolean(key, false);
	}
}
