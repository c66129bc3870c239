package com.umeng.analytics;

import android.content.Context;

/**
 * STAND-IN for umeng's analytics agent, which can't be had here. The app only reports screen and
 * page visits to it; here nothing is recorded and nothing is sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onKillProcess(Context context) {
	}
}
