/*
 * Shows one month cell of a payment calendar, coloured by its selection state or else by its
 * payment status. populate casts the Entry to ProcosMonthData, draws it and attaches one click
 * listener to both the text and the layout. A click toggles the data's selected flag and reports
 * the change to the SelectionListener, but only for months not yet paid and only once a listener
 * is set. The view does not restyle itself on click, so the new look appears only when populate
 * runs again.
 */
package com.soldevik.pinlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.Entry;
import com.soldevik.pinlife.bean.ProcosMonthData;

public class ItemProcosMonth extends RelativeLayout implements Populatable<Entry>, Selectable<Entry> {

	private ProcosMonthData mData;
	private TextView mTvMonth;

	private SelectionListener<Entry> mListener;

	public ItemProcosMonth(Context context) {
		this(context, null);
	}

	public ItemProcosMonth(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_procos_month, null);
		mTvMonth = (TextView) contentView.findViewById(R.id.tv_month);
		addView(contentView);
	}

	/**
	 * Selection wins over status: a selected month is white on the select drawable whatever its
	 * status, and an unknown status keeps the current colours.
	 */
	private void setData(ProcosMonthData data) {
		mTvMonth.setText(String.valueOf(data.getMonth()));
		if(data.getSelected()){
			mTvMonth.setTextColor(0xffffffff);
			mTvMonth.setBackgroundResource(R.drawable.procos_month_status_select);
		}else{
			// status: 0 arrears, 1 paid, 2 not yet due
			switch (data.getStatus()) {
			case ProcosMonthData.STATUS_ARREARS:
				mTvMonth.setTextColor(0xffffffff);
				mTvMonth.setBackgroundResource(R.drawable.procos_month_status_arrears);
				break;
			case ProcosMonthData.STATUS_PAID:
				mTvMonth.setTextColor(0xff888888);
				mTvMonth.setBackgroundResource(R.drawable.procos_month_status_paid);
				break;
			case ProcosMonthData.STATUS_NOT_PAY:
				mTvMonth.setTextColor(0xff444444);
				mTvMonth.setBackgroundResource(R.drawable.procos_month_status_no_pay);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void populate(Entry data) {
		if (data != null) {
			// Any Entry that is not a ProcosMonthData makes this cast throw ClassCastException.
			mData = (ProcosMonthData) data;
			setData(mData);
			mTvMonth.setOnClickListener(mOnClickListener);
			setOnClickListener(mOnClickListener);
		}
	}

	@Override
	public void populate() {
	}

	@Override
	public void setXSelected(boolean selected) {

	}

	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mData != null && mData.getStatus() != ProcosMonthData.STATUS_PAID) {
				if (mListener != null) {
					// The second argument is true even when the toggle deselects the month.
					mData.setSelected(!mData.getSelected());
					mListener.onSelectionChanged(mData, true);
				}
			}
		}
	};

}
