/*
 * Turns text into a hex MD5 digest; any failure, including a null input, is logged and gives null.
 */
package com.daldelor.raf.util;

import java.security.MessageDigest;

public class CodeUtil {

	/**
	 * md5 of the UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String md5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps the byte in 0..255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.e("CODE", "MD5", e);
			return null;
		}
	}
}
