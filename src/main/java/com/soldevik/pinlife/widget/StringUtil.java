package com.soldevik.pinlife.widget;

public class StringUtil {

	public static boolean isNullString(String s) {
		return com.soldevik.pinlife.util.StringUtil.isNullString(s);
	}
}
