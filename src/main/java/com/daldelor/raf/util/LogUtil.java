package com.daldelor.raf.util;

import android.util.Log;

/**
 * Tagged logging: each line is "label: message" under the tag.
 */
public class LogUtil {

	public static void d(String tag, String label, String msg) {
		Log.d(tag, label + ": " + msg);
	}

	public static void w(String tag, String label, String msg) {
		Log.w(tag, label + ": " + msg);
	}

	public static void e(String tag, String label, String msg) {
		Log.e(tag, label + ": " + msg);
	}

	public static void e(String tag, String label, Throwable e) {
		Log.e(tag, label, e);
	}
}
