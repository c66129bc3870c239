/*
 * Starts the app's launcher activity under Robolectric and prints the visible text of its window.
 * It then follows up to three more activities, each one started by the screen before it after
 * three seconds of main-looper time, and prints each in turn. launch drives this chain, show
 * builds one activity, lets it settle and prints it, and print walks the view tree depth-first.
 */
package com.soldevik.pinlife;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Not a test: start.sh runs it to start the app from its launcher activity, as a phone would, and print
 * each screen that it shows. The server is the stand-in that start.sh starts on the manifest's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = show(intent);
		// There are at most three hops after the first screen. The loop stops early when a screen
		// starts nothing, because screen then becomes null.
		for (int i = 0; i < 3 && screen != null; i++) {
			// idleFor moves the main looper's clock forward, so delayed posts such as a timed
			// hand-off to the next screen run before the started intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : show(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		// The intent must name an explicit component, because its class name is loaded here to
		// build the activity.
		Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(clz, intent).setup().get();
		// Twenty idle passes with a 100 ms real sleep each, about two seconds in all, let work
		// from background threads reach the main looper before the window is printed.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + clz.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree, so nothing below it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text is skipped. Buttons and edit fields are TextView subclasses, so their labels
		// print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
