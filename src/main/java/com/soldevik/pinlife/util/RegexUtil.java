/*
 * Validates mobile numbers: the whole string must be 1 then ten digits, and null simply fails.
 */
package com.soldevik.pinlife.util;

import java.util.regex.Pattern;

public class RegexUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * An 11-digit mobile number starting with 1.
	 */
	public static boolean isValidMobiNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
