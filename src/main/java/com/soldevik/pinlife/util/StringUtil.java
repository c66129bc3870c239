package com.soldevik.pinlife.util;

public class StringUtil {

	public static boolean isNullString(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/**
	 * The number in s, or def when s is not a whole number.
	 */
	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * The number in s, or 0 when s is not a number.
	 */
	public static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
