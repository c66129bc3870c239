/*
 * Rebuilds its content on each setImages call: it clears old rows, then lays out up to MAX_COUNT
 * square thumbnails, starting a new horizontal row every COLUMNS pictures. Sizes are converted
 * from dp with the screen density, and each thumbnail loads through ImageUtils and opens its own
 * url when tapped.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldevik.pinlife.activity.ActivityShowImage;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.List;

/**
 * 评论里的图片九宫格：每行 COLUMNS 张缩略图，最多 MAX_COUNT 张。
 * Tapping a picture opens it full screen in ActivityShowImage (String extra "url").
 */
public class ImageGridviewButton extends LinearLayout {

	private static final int COLUMNS = 3;
	private static final int MAX_COUNT = 9;
	private static final int THUMB_DP = 80;
	private static final int SPACING_DP = 4;

	public ImageGridviewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setImages(List<String> urls) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 2.0 a thumbnail is 160 px square and the spacing 8 px.
		int size = (int) (THUMB_DP * density);
		int spacing = (int) (SPACING_DP * density);
		LinearLayout row = null;
		// With 11 urls only the first 9 show, in rows of 3, 3 and 3; an empty list leaves the view
		// empty.
		for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
			// A row is created at i = 0 first, so row is never null when used below.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			// A final local so each click listener keeps its own url.
			final String url = urls.get(i);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(0xffdddddd);
			LayoutParams lp = new LayoutParams(size, size);
			// Right and bottom margins make the gaps; the last column keeps its right margin too.
			lp.rightMargin = spacing;
			lp.bottomMargin = spacing;
			row.addView(imageView, lp);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ActivityShowImage.class);
					intent.putExtra("url", url);
					getContext().startActivity(intent);
				}
			});
			ImageUtils.displayImage(url, imageView);
		}
	}
}
