package com.soldevik.pinlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.HouseBillHisActivity;
import com.soldevik.pinlife.bean.PayHistory;
import com.soldevik.pinlife.util.ImageUtils;

import java.util.List;

/**
 * 缴纳历史：每行一张账单。A bill in the state "submitted" (not yet paid) gets a "去付款" button
 * that asks the activity for its payment again; the others show their state.
 */
public class PayHistoryAdapter extends BaseAdapter {

	private List<PayHistory> pays;
	private LayoutInflater inflater;
	private HouseBillHisActivity activity;

	public PayHistoryAdapter(List<PayHistory> pays, Context context) {
		this.pays = pays;
		this.inflater = LayoutInflater.from(context);
	}

	public void setActivity(HouseBillHisActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to refresh the list.
	 */
	public void setList(List<PayHistory> pays) {
		this.pays = pays;
	}

	@Override
	public int getCount() {
		return pays.size();
	}

	@Override
	public Object getItem(int position) {
		return pays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_history, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.history_icon);
			vh.houseName = (TextView) convertView.findViewById(R.id.his_houseName);
			vh.monthNum = (TextView) convertView.findViewById(R.id.his_month_num);
			vh.start = (TextView) convertView.findViewById(R.id.his_bill_start);
			vh.end = (TextView) convertView.findViewById(R.id.his_bill_end);
			vh.price = (TextView) convertView.findViewById(R.id.his_price);
			vh.pay = (Button) convertView.findViewById(R.id.his_pay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final PayHistory pay = pays.get(position);
		ImageUtils.displayImage(pay.getLogo(), vh.icon);
		vh.houseName.setText(pay.getHouseName());
		vh.monthNum.setText(pay.getPayQuantity() + "个月");
		vh.start.setText("起始：" + pay.getStart());
		vh.end.setText("截止：" + pay.getEnd());
		vh.price.setText("￥" + pay.getPrice());
		// A reused row may have been an unpaid one, so the button is set up on every bind.
		if ("submitted".equals(pay.getState())) {
			vh.pay.setText("去付款");
			vh.pay.setBackgroundResource(R.drawable.gotopay);
			vh.pay.setEnabled(true);
			vh.pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.paySubmit("payment/get_pay_url", String.valueOf(pay.getBillId()));
				}
			});
		} else {
			vh.pay.setText(stateText(pay.getState()));
			vh.pay.setBackgroundResource(R.drawable.paid);
			vh.pay.setOnClickListener(null);
			vh.pay.setEnabled(false);
		}
		return convertView;
	}

	/**
	 * The bill states as MyCenterOrderActivity labels the same states of an order; any other
	 * value is shown as it came.
	 */
	private String stateText(String state) {
		if ("paid".equals(state)) {
			return "已支付";
		} else if ("finished".equals(state)) {
			return "已完成";
		}
		return state;
	}

	static class ViewHolder {
		ImageView icon;
		TextView houseName, monthNum, start, end, price;
		Button pay;
	}
}
