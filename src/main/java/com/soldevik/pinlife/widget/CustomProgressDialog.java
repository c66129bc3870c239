/*
 * Sets everything up in the constructor, so callers only show and dismiss it; the back key can
 * still cancel it, since only outside touches are disabled.
 */
package com.soldevik.pinlife.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.soldevik.pinlife.R;

/**
 * 加载中提示框（custom_progress_dialog）：转圈和"加载中..."，点外面不关闭。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		// The transparent window background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
