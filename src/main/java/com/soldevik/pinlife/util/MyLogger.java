package com.soldevik.pinlife.util;

/**
 * A named logger handed to the screens; the app logs through LogUtil.
 */
public class MyLogger {

	public static MyLogger getLogger(String tag) {
		return new MyLogger();
	}
}
