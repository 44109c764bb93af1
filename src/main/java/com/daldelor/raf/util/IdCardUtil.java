/*
 * Checks an identity number in two steps. The length and format pick out the birth-date digits,
 * and an 18-digit number then also gets a weighted checksum. The reason for the last failure is
 * kept for getErrMsg.
 */
package com.daldelor.raf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验: 18位(末位校验码)或15位旧号码
 */
public class IdCardUtil {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	private final String idNo;

	private String errMsg = "";

	public IdCardUtil(String idNo) {
		// Null becomes empty and the text is upper-cased, so a lower-case x check digit passes and
		// a null number fails on format.
		this.idNo = idNo == null ? "" : idNo.trim().toUpperCase(Locale.US);
	}

	/**
	 * 0 when the number is valid; 1 wrong length or characters, 2 wrong birth date, 3 wrong
	 * check code. getErrMsg tells why.
	 */
	public int isCorrect() {
		String birth;
		if (idNo.matches("\\d{17}[\\dX]")) {
			birth = idNo.substring(6, 14);
		} else if (idNo.matches("\\d{15}")) {
			// A 15-digit number carries a two-digit year, which is read as 19xx.
			birth = "19" + idNo.substring(6, 12);
		} else {
			errMsg = "身份证号码长度或格式错误";
			return 1;
		}
		if (!isDate(birth)) {
			errMsg = "身份证号码出生日期错误";
			return 2;
		}
		if (idNo.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
			}
			// The sum of each digit times its weight, taken modulo 11, indexes the check
			// character; a remainder of 2 needs X.
			if (CHECK_CODES[sum % 11] != idNo.charAt(17)) {
				errMsg = "身份证号码校验错误";
				return 3;
			}
		}
		errMsg = "";
		return 0;
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing rejects a date such as 19990230 instead of rolling it over, and a
		// date after now also fails.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	public String getErrMsg() {
		return errMsg;
	}
}
