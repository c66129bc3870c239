package com.soldevik.pinlife.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevik.pinlife.R;

/**
 * 公共标题栏：左按钮、标题、右按钮（title_view）。
 * Both buttons stay hidden until setLeftButton / setRightButton is called. A null left listener
 * finishes the host Activity. Tapping the title scrolls the list given to setListView to the top.
 */
public class TitleView extends RelativeLayout {

	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mTitleText;
	private ListView mListView;
	private OnLeftButtonClickListener mLeftListener;
	private OnRightButtonClickListener mRightListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_view, this);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.setSelection(0);
				}
			}
		});
		// Set once here, so a screen that puts its own listener on left_btn / right_btn keeps it.
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftListener != null) {
					mLeftListener.onClick(v);
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		mRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.onClick(mRightBtn);
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/**
	 * @param title 按钮文字，为空时保留默认的"返回"
	 * @param resId 背景资源，-1 表示不设置
	 * @param listener 为 null 时点击关闭当前 Activity
	 */
	public void setLeftButton(String title, int resId, OnLeftButtonClickListener listener) {
		if (!TextUtils.isEmpty(title)) {
			mLeftBtn.setText(title);
		}
		if (resId != -1) {
			mLeftBtn.setBackgroundResource(resId);
		}
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftListener = listener;
	}

	/**
	 * @param title 按钮文字
	 * @param resId 背景资源，-1 表示不设置
	 * @param listener 收到的 View 就是右按钮本身
	 */
	public void setRightButton(String title, int resId, OnRightButtonClickListener listener) {
		mRightBtn.setText(title);
		if (resId != -1) {
			mRightBtn.setBackgroundResource(resId);
		}
		mRightBtn.setVisibility(View.VISIBLE);
		mRightListener = listener;
	}

	public void hiddenRightButton() {
		mRightBtn.setVisibility(View.GONE);
	}

	public void showRightButton() {
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}
}
