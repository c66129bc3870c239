/*
 * A footer row's click listener and the list's own scroll callback both call loadMore, which runs
 * the listener only when nothing is loading and not everything has loaded. mIsLoading and
 * mIsAllLoaded are the only state. The caller clears them through onLoadMoreComplete, onAllLoaded
 * or setIsAllLoaded, and each of these redraws the footer through showState. onMeasure also lets
 * the list grow to its full height inside an unbounded parent.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevik.pinlife.R;

/**
 * 滚动到底部自动加载更多的 ListView。
 * A footer row after the items: tapping it, or a scroll that stops with it in view, calls
 * onLoadMore once until onLoadMoreComplete. After onAllLoaded (or setIsAllLoaded(true)) the footer
 * says so and nothing more is loaded.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener mOnLoadMoreListener;
	private View mFooterView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private boolean mIsLoading = false;
	/**
	 * Once set, every loadMore is refused until setIsAllLoaded(false).
	 */
	private boolean mIsAllLoaded = false;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// A later setOnScrollListener call from outside replaces this object and so ends
		// scroll-triggered loading.
		setOnScrollListener(this);
		showState();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		showState();
	}

	public void onAllLoaded() {
		mIsLoading = false;
		// Loading is cleared too, so the ring hides and the hint shows the all-loaded text.
		mIsAllLoaded = true;
		showState();
	}

	public void setIsAllLoaded(boolean isAllLoaded) {
		mIsAllLoaded = isAllLoaded;
		showState();
	}

	private void loadMore() {
		// With no listener, the flag stays false, so a later tap tries again.
		if (mIsLoading || mIsAllLoaded || mOnLoadMoreListener == null) {
			return;
		}
		// The flag is set before the callback, so a listener that calls onLoadMoreComplete right
		// away leaves the correct state.
		mIsLoading = true;
		showState();
		mOnLoadMoreListener.onLoadMore();
	}

	private void showState() {
		mProgressBar.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
		// The text depends only on mIsAllLoaded; during a load the hint is hidden anyway.
		mHintView.setText(mIsAllLoaded ? "已全部加载" : "查看更多");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在 ScrollView 里时高度不受限，展开全部行
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// MeasureSpec keeps its mode in the top two bits, so >> 2 gives the largest size that
			// fits. AT_MOST that large makes ListView measure every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when a scroll stops with the footer in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
