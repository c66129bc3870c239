package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * STAND-IN for UnionPay's payment plugin (UPPayAssistEx), which can't be had here. startPay takes
 * the trade number and, like the plugin's own screen, answers later through the calling
 * activity's onActivityResult with the extra "pay_result". It pays nothing: the answer is "fail"
 * unless a test has called {@link #setPayResult(String)}.
 */
public class UPPayAssistEx {

	/** The request code the plugin's answer carries. */
	public static final int REQUEST_CODE = 10;

	private static String payResult = "fail";

	private static String lastTn;

	/**
	 * Returns 0 (plugin present) and posts the answer to the activity's onActivityResult. An empty
	 * tn, or a mode other than "00" (production) or "01" (test), answers "fail".
	 */
	public static int startPay(final Activity activity, String spId, String sysProvider,
			String tn, String mode) {
		lastTn = tn;
		boolean valid = tn != null && tn.length() > 0
				&& ("00".equals(mode) || "01".equals(mode));
		final Intent data = new Intent();
		data.putExtra("pay_result", valid ? payResult : "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	/** There is no plugin to install here. */
	public static void installUPPayPlugin(Context context) {
	}

	/** For tests: the "pay_result" the next payments answer ("success", "fail" or "cancel"). */
	public static void setPayResult(String result) {
		payResult = result;
	}

	/** For tests: the trade number of the last payment started, or null. */
	public static String getLastTn() {
		return lastTn;
	}
}
