/*
 * Touch and scroll events drive two state machines on top of a plain ListView. onTouchEvent
 * resizes a zero-height header row while the list sits at its top, and on release either opens a
 * refresh or collapses the header. The list's own scroll callback watches for the footer row and
 * starts a load-more. mPullRefreshing and mPullLoading block repeat callbacks until the caller
 * ends each state with stopRefresh or stopLoadMore. setHeaderHeight and setFooterLoading keep the
 * row views in step with those flags.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevik.pinlife.R;

/**
 * 下拉刷新、加载更多的 ListView（XListView 式）。
 * It adds one header row (so list position n is adapter item n-1) and one footer row after the
 * items. Pulling the header down past a threshold and letting go calls onRefresh. While load-more
 * is enabled (setPullLoadEnable(true)), tapping the footer, or a scroll that stops with the
 * footer in view, calls onLoadMore. stopRefresh / stopLoadMore end the two states.
 */
public class ListViewXML extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this value, so a 108 px drag opens the header by 60 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	/**
	 * This is in dp and is converted to pixels once, in initWithContext.
	 */
	private static final int REFRESH_HEIGHT_DP = 60; // 松开即刷新的下拉高度

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mRefreshHeight;
	private boolean mPullRefreshing = false;
	/**
	 * -1 means no reference point yet; onTouchEvent takes one from whatever event arrives first.
	 */
	private float mLastY = -1;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public ListViewXML(Context context) {
		super(context);
		initWithContext(context);
	}

	public ListViewXML(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// This calls the super method because the override below only stores the caller's
		// listener. The list's real listener must stay this object so the footer check runs and
		// calls are forwarded.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// At density 2.0, the threshold is 60 × 2 = 120 px.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		// 头部：外层高度 0，下拉时增高。ListView measures a row of height 0 as unspecified, so the
		// content is gone while the height is 0, or the row would take the content's full height.
		mHeaderView = new LinearLayout(context);
		// The content is pinned to the row's lower edge, so while the row is shorter than the
		// content, the top of the content is cut off.
		mHeaderView.setGravity(android.view.Gravity.BOTTOM);
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderContent.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderContent);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderProgressBar = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView, null, false);

		// 底部：加载更多
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// The footer row stays in the list even while disabled, so getCount always includes it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 开启或关闭加载更多；关闭时底部行为空。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			// The footer look is restored to match a load that may still be running.
			setFooterLoading(mPullLoading);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// The guard keeps a call with no refresh running from collapsing a header the user is
		// still pulling.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first so setHeaderHeight shows the normal hint rather than the
			// loading text.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startLoadMore() {
		// A footer tap and an idle scroll during one load call onLoadMore only once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the callback, so a listener that calls stopLoadMore right away
		// still ends the load.
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private int getHeaderHeight() {
		// This is the height in the layout params, the pulled distance, not a measured height.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// A header at 10 px dragged up by 30 px clamps to 0 rather than going negative.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		mHeaderContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (mPullRefreshing) {
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderProgressBar.setVisibility(View.GONE);
			// With a 120 px threshold, 120 px still shows the normal hint and 121 px shows the
			// ready hint.
			mHeaderHintView.setText(height > mRefreshHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE can arrive without a DOWN seen here; seeding the reference makes its delta 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizing happens only at the list top with no refresh running, and when the header
			// is already open or the finger moves down. An upward move with the header at 0
			// scrolls the list as usual.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// A 90 px move adds (int) (90 / 1.8) = 50 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Pinning position 0 keeps the growing header in view; returning true stops the
				// list from also scrolling.
				setSelection(0);
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action, including a second finger's events, end the pull.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// The flag is set before setHeaderHeight so the loading hint shows at the snapped
				// 120 px height before onRefresh is called.
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event not consumed above still gets ListView's normal handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener only receives forwarded calls; the list keeps this object as its
		// listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停下时底部行可见，则加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			// The scroll position is not used here; it is only forwarded.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
