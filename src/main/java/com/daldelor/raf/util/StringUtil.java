package com.daldelor.raf.util;

import java.util.Arrays;

public class StringUtil {

	/**
	 * Same length and the same strings in the same order; two nulls are equal.
	 */
	public static boolean equalsToStringArray(String[] a, String[] b) {
		return Arrays.equals(a, b);
	}
}
