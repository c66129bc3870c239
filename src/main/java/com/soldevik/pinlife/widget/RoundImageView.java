/*
 * onDraw clips the ImageView's normal drawing to the largest circle centred in the view. It then
 * strokes a ring of the configured thickness just inside that circle. Thickness and colour are
 * read once, in the two-argument constructor. The one-argument constructor leaves the thickness at
 * 0, so no ring is drawn.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldevik.pinlife.R;

/**
 * 圆形头像：图片裁成圆形，可带一圈边框（roundedimageview 的 border_thickness、
 * border_outside_color）。
 */
public class RoundImageView extends ImageView {

	private int mBorderThickness = 0;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		// When the attribute is absent, the ring is opaque white.
		mBorderPaint.setColor(a.getColor(R.styleable.roundedimageview_border_outside_color, 0xffffffff));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on its path, which is why onDraw shrinks the ring's radius by half
		// the thickness.
		mBorderPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn until layout has given the view a size.
		if (w == 0 || h == 0) {
			return;
		}
		// A 100×80 view gives radius 40, centred at (50, 40).
		float radius = Math.min(w, h) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// The clip is undone so the canvas is handed back as it was received.
		canvas.restoreToCount(save);
		if (mBorderThickness > 0) {
			// With thickness 4 and radius 40, the stroke is centred at 38 and spans 36–40, inside
			// the picture's edge.
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderThickness / 2f, mBorderPaint);
		}
	}
}
