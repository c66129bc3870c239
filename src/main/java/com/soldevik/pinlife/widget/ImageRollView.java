/*
 * Shows a paged carousel: initImageRollView builds one ImageView and one dot per url, hands the
 * views to ViewPagerAdapter and marks the first dot. Page changes, by swipe or timer, repaint the
 * dots through the listener set in the constructor. Autoplay uses one Handler and one
 * self-reposting Runnable; play() always removes pending posts first, so calling it again never
 * doubles the timer, and it posts only when autoplay is on, playing is allowed and there are at
 * least two pictures.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.ViewPagerAdapter;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播（viepagerlayout）：ViewPager 显示图片，下方圆点指示当前页。
 * With autoPlay the pages advance every PLAY_DELAY ms (wrapping to the first) while canPlay(true);
 * canPlay(false) or leaving the window stops it. A tap on a picture calls the click listener with
 * its position.
 */
public class ImageRollView extends FrameLayout {

	/**
	 * Milliseconds between page turns, and also the first delay after play().
	 */
	private static final int PLAY_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private List<View> mImageViews = new ArrayList<View>();
	private List<View> mDots = new ArrayList<View>();
	private OnImageRollViewClickListener mListener;
	private boolean mAutoPlay = false;
	private boolean mCanPlay = true;
	/**
	 * Bound to the looper of the thread that builds the view, so the runnable runs on that thread.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// With one page or none no move is made, but the runnable still reposts itself below.
			if (mImageViews.size() > 1) {
				// Example: with 4 pictures on page 3 the next item is (3 + 1) % 4 = 0, wrapping to
				// the first.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
			}
			// The loop lasts until play() or onDetachedFromWindow removes the pending post.
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	public ImageRollView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.viepagerlayout);
	}

	/**
	 * Protected so a subclass can pass another layout, which must contain a ViewPager with id
	 * pager and a LinearLayout with id indicator.
	 */
	protected ImageRollView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * @param urls 图片地址
	 * @param autoPlay 是否自动轮播
	 */
	public void initImageRollView(ArrayList<String> urls, boolean autoPlay) {
		// Fresh lists rather than clearing, since the previous adapter still holds the old list
		// until setAdapter replaces it.
		mImageViews = new ArrayList<View>();
		mDots = new ArrayList<View>();
		// Old dots are removed so repeated calls do not pile up indicators.
		mIndicator.removeAllViews();
		// Example: at density 3.0 a dot is 24 px with 12 px margins on each side.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			// A final copy of i so each click listener reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after this
					// method.
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			ImageUtils.displayImage(urls.get(i), imageView);
			mImageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			mIndicator.addView(dot, lp);
			mDots.add(dot);
		}
		mViewPager.setAdapter(new ViewPagerAdapter(mImageViews));
		// Setting the adapter fires no onPageSelected, so the first dot is marked here.
		showDot(0);
		mAutoPlay = autoPlay;
		// Restarts the timer from a full delay for the new pictures.
		play();
	}

	/**
	 * 允许或停止自动轮播
	 */
	public void canPlay(boolean canPlay) {
		// Kept apart from mAutoPlay, so a later initImageRollView call still honours it.
		mCanPlay = canPlay;
		play();
	}

	public void setOnImageRollViewClickListener(OnImageRollViewClickListener listener) {
		mListener = listener;
	}

	private void play() {
		mHandler.removeCallbacks(mPlayRunnable);
		// An empty or one-picture list never starts the timer.
		if (mAutoPlay && mCanPlay && mImageViews.size() > 1) {
			mHandler.postDelayed(mPlayRunnable, PLAY_DELAY);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			// Each dot gets its own oval drawable, so colouring one cannot change another.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// 当前页白色，其余灰色
			dot.setColor(i == position ? 0xffffffff : 0xff888888);
			mDots.get(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop once the view leaves the window; reattaching does not restart it until
		// canPlay or initImageRollView calls play().
		mHandler.removeCallbacks(mPlayRunnable);
	}

	/**
	 * 点击某张图片
	 */
	public interface OnImageRollViewClickListener {
		/**
		 * position is the index in the url list given to initImageRollView.
		 */
		void onClick(View v, int position);
	}
}
