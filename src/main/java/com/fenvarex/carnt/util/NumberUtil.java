/*
 * String-based money and distance helpers built on BigDecimal, DecimalFormat and HALF_UP rounding.
 * The amount methods return two-decimal strings, and the rounding methods return doubles.
 */
package com.fenvarex.carnt.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

	/**
	 * Sums exactly, then formats a float with "#.00". A result under 1, such as 0.5, formats as
	 * ".50", which the fix below turns into "0.50".
	 */
	public static String addAmounts(String amount1, String amount2) {
		DecimalFormat df = new DecimalFormat("#.00");
		BigDecimal big1 = new BigDecimal(amount1);
		BigDecimal big2 = new BigDecimal(amount2);
		String res = df.format(big1.add(big2).floatValue());
		if (res.startsWith(".")) {
			res = "0" + res;
		}
		return res;
	}

	public static String subtractAmounts(String amount1, String amount2) {
		DecimalFormat df = new DecimalFormat("#.00");
		BigDecimal big1 = new BigDecimal(amount1);
		BigDecimal big2 = new BigDecimal(amount2);
		String res = df.format(big1.subtract(big2).floatValue());
		if (res.startsWith(".")) {
			res = "0" + res;
		}
		// For example -0.5 formats as "-.50" and becomes "-0.50".
		if (res.startsWith("-.")) {
			res = res.replace("-.", "-0.");
		}
		return res;
	}
	
	/**
	 * No leading-zero fix here, so "0.5" returns ".50".
	 */
	public static String formatAmount(String amount){
		DecimalFormat df = new DecimalFormat("#.00");
		float amountFloat = Float.parseFloat(amount);
		return df.format(amountFloat);
	}
	
	/**
	 * At 1000 and above it divides and keeps one decimal, so "2500" gives "2.5"+km. Below 1000 the
	 * input string is returned unchanged, so "850" gives "850"+m.
	 */
	public static String formatDistance(String distance, String km, String m) {
		float dis = Float.parseFloat(distance);
		DecimalFormat df = new DecimalFormat("#.0");
		if (dis >= 1000) {
			return df.format(dis / 1000) + km;
		} else {
			return distance + m;
		}
	}
	
	/**
	 * "12.00" and "12.0" become "12", and "12.50" becomes "12.5". Only one trailing zero is
	 * dropped in the last case.
	 */
	public static String trimTrailingZeros(String price) {
		if (price.endsWith(".00")) {
			price = price.replace(".00", "");
		} else if (price.endsWith(".0")) {
			price = price.replace(".0", "");
		} else if (price.contains(".") && price.endsWith("0")) {
			price = price.substring(0, price.length() - 1);
		}
		return price;
	}
	
	/**
	 * Rounds half up to one decimal, so "3.25" gives 3.3.
	 */
	public static double roundOneDecimal(String num) {
		double d = Double.parseDouble(num);
		BigDecimal b = new BigDecimal(d);
		return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * For example "1000" divided by 3 is 333.333…, which gives 333.33. A d of 0 yields Infinity,
	 * which new BigDecimal rejects with NumberFormatException.
	 */
	public static double divideAndRound(String num,int d){
		double fenTemp = Double.parseDouble(num)/d;
		BigDecimal bigtemp2 = new BigDecimal(fenTemp);
		return bigtemp2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static double roundStringToTwoDecimals(String numStr){
		double num1 = Double.parseDouble(numStr);
		BigDecimal bg1 = new BigDecimal(num1);
		return bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Rounds half up to two decimals, so 2.125 gives 2.13.
	 */
	public static double roundTwoDecimals(double num1){
		BigDecimal bg1 = new BigDecimal(num1);
		return bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
