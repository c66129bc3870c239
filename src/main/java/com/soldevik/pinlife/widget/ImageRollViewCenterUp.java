/*
 * Only the layout differs from ImageRollView: the constructor passes
 * R.layout.viepagerlayoutcenterup to ImageRollView's three-argument constructor.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.soldevik.pinlife.R;

/**
 * 与 ImageRollView 相同的图片轮播，布局为 viepagerlayoutcenterup（圆点在图片上方居中）。
 */
public class ImageRollViewCenterUp extends ImageRollView {

	public ImageRollViewCenterUp(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.viepagerlayoutcenterup);
	}
}
