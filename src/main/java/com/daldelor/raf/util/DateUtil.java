/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads. Both parsers go through one helper that turns null or unparsable text into
 * null.
 */
package com.daldelor.raf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 当前时间按格式输出
	 */
	public static String dateToString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * month 为 1-12, 输出 yyyy-MM-dd
	 */
	public static String dateToString(int year, int month, int day) {
		// The numbers are printed as given with no calendar check; for example (2015, 3, 7) gives
		// 2015-03-07.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * null when the text does not match the pattern.
	 */
	public static Date strToDate(String str, String pattern) {
		return parse(str, new SimpleDateFormat(pattern, Locale.getDefault()));
	}

	/**
	 * As strToDate, the text read as China time.
	 */
	public static Date strToDateChina(String str, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// With the zone fixed, the same text gives the same instant whatever zone the device is
		// set to.
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return parse(str, format);
	}

	private static Date parse(String str, SimpleDateFormat format) {
		if (str == null) {
			return null;
		}
		try {
			return format.parse(str);
		} catch (ParseException e) {
			LogUtil.e("DATE", "日期格式错误", e);
			return null;
		}
	}
}
