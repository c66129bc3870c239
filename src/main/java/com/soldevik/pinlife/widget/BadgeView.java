package com.soldevik.pinlife.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标 View 右上角的数字。
 * The constructor puts the target into a FrameLayout in the target's place and lays the badge over
 * it. The badge starts hidden; show() and hide() toggle it, and increment adds to the number in its
 * text.
 */
public class BadgeView extends TextView {

	private boolean isShown;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padding = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));

		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup group = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		int index = group.indexOfChild(target);
		group.removeView(target);
		group.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
		setVisibility(View.GONE);
		isShown = false;
	}

	/**
	 * 右上角的水平、垂直边距（像素）
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.rightMargin = horizontal;
		lp.topMargin = vertical;
		setLayoutParams(lp);
	}

	/**
	 * 数字加上 offset（可为负），返回新的数字；文字不是数字时按 0 算。
	 */
	public int increment(int offset) {
		int i;
		try {
			i = Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			i = 0;
		}
		i = i + offset;
		setText(String.valueOf(i));
		return i;
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}
}
