/*
 * Inflates custom_toast, puts the text into toast_text and shows it as a toast, long or short by
 * isLong.
 */
package com.soldevik.pinlife.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;

/**
 * Shows a message in the app's own toast layout (custom_toast).
 */
public class ToastUtil {

	public static void showInfo(Context context, String info, boolean isLong) {
		// Inflated with a null parent, since a toast view has none to attach to.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(info);
		Toast toast = new Toast(context);
		toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
