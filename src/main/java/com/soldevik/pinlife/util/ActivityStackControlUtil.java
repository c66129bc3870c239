package com.soldevik.pinlife.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the open screens so that leaving the app can close them all.
 */
public class ActivityStackControlUtil {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void finishProgram() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
