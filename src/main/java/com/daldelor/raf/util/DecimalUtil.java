/*
 * Scales numbers into ten-thousand or hundred-million units and formats them with DecimalFormat.
 * Where a unit applies, the value and unit come back as a two-element array.
 */
package com.daldelor.raf.util;

import java.text.DecimalFormat;

public class DecimalUtil {
	
	public static double parseTenThousand(double before){
		double after = before;
		after /= 10000;
		return after;
	}
	
	public static double parseHundredMillion(double before){
		double after = before;
		after /= 100000000;
		return after;
	}

	public static String[] formatTenThousandAmount(double src){
		String[] ret = new String[2];		
		String unit = "万";		
		double amount = src;	
		// Always divides by 10,000 and keeps up to three decimals, so 123456789 gives 12,345.679.
		amount = parseTenThousand(amount);	
		ret[0] = new DecimalFormat("###,##0.###").format(amount);
		ret[1] = unit;
		return ret;
	}

	public static String[] formatAmount(double src) {
		String[] ret = new String[2];
		
		String unit = "元";
		
		
		double amount = src;
		
		// Above 99,999,999 the hundred-million unit is used, above 9,999 the ten-thousand unit,
		// and otherwise the plain unit. For example, 123456 becomes 12.35 with the ten-thousand
		// unit.
		if (amount > 99999999) {
			amount = parseHundredMillion(amount);
			unit = "亿元";
		} else if (amount > 9999) {
			amount = parseTenThousand(amount);
			unit = "万元";
		}

		ret[0] = new DecimalFormat("###,##0.##").format(amount);
		ret[1] = unit;
		return ret;
	}

	public static String[] formatNumber(int src, String srcUnit) {
		String[] ret = new String[2];
		
		double amount = src;
		
		if (amount > 99999999) {
			amount = parseHundredMillion(amount);
			// The scale prefix is put in front of the caller's unit, using the same thresholds as
			// formatAmount.
			srcUnit = "亿" + srcUnit;
		} else if (amount > 9999) {
			amount = parseTenThousand(amount);
			srcUnit = "万" + srcUnit;
		}

		ret[0] = new DecimalFormat("###,##0.##").format(amount);
		ret[1] = srcUnit;
		return ret;
	}
	
	public static String formatNumber(int src) {
		DecimalFormat df = new DecimalFormat("###,##0");
		return df.format(src);
	}
	
	public static String formatNumber(float src) {
		DecimalFormat df = new DecimalFormat("###,##0.00");
		return df.format(src);
	}
	
	public static String formatNumberNoCommar(float src) {
		// No grouping separator and exactly two decimals, so 1234.5 gives 1234.50.
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(src);
	}
	
	public static String formatNumberNoPoint(float src) {
		// Rounds to a whole number with DecimalFormat's default half-even rounding, so 2.5 gives
		// 2.
		DecimalFormat df = new DecimalFormat("###,##0");
		return df.format(src);
	}

	public static String formatNumber(double src) {
		DecimalFormat df = new DecimalFormat("###,##0.00");
		return df.format(src);
	}
	
	public static String formatNumber(double src, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(src);
	}
}
