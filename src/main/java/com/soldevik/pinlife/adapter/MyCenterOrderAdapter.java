/*
 * Renders the user's orders, with each row showing the state, the order number, a pay button and
 * one nested line per product. Rows are recycled through a holder, so getView resets every
 * state-dependent setting before it applies the current order. For unpaid orders, the button
 * requests a payment URL for the bill, using the user id and token from UserWizzardHelper. It then
 * reads the JSON reply and opens either ExternalPartnerActivity or UpmpActivity, depending on the
 * payment method.
 */
package com.soldevik.pinlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.UpmpActivity;
import com.soldevik.pinlife.alipay.ExternalPartnerActivity;
import com.soldevik.pinlife.bean.MyCenterOrder;
import com.soldevik.pinlife.bean.ProductVariant;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterOrderAdapter extends BaseAdapter {
	private Context context;
	private List<MyCenterOrder> list;
	private LayoutInflater inflater;

	public MyCenterOrderAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<MyCenterOrder>();
	}

	/**
	 * Replaces the list reference rather than appending to it; nothing is redrawn until the caller
	 * calls notifyDataSetChanged.
	 */
	public void addList(List<MyCenterOrder> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_my_order, null);
			holder.order_state = (TextView) view
					.findViewById(R.id.order_txt_state);
			holder.order_name = (TextView) view
					.findViewById(R.id.order_txt_head);
			holder.order_price = (TextView) view
					.findViewById(R.id.order_txt_price);
			holder.order_count = (TextView) view
					.findViewById(R.id.order_txt_count);
			holder.order_nub = (TextView) view.findViewById(R.id.order_txt_no);
			// The state text's original colors are saved once at inflation, so a recycled row can
			// be restored after a completed order has turned it gray.
			holder.stateColors = holder.order_state.getTextColors();
			holder.order_fk = (Button) view.findViewById(R.id.orde_fk_btn);
			holder.ll_add = (LinearLayout) view
					.findViewById(R.id.ll_add_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final MyCenterOrder mycenterorder = list.get(position);

		holder.order_state.setText(mycenterorder.getOrder_state());
		holder.order_nub.setText(mycenterorder.getOrder_number());
		holder.order_fk.setText(mycenterorder.getOrder_state());
		// Each bind starts the button as a plain, non-clickable label with the paid background;
		// only the unpaid case below turns it into a pay action.
		holder.order_fk.setClickable(false);
		holder.order_fk.setBackgroundResource(R.drawable.paid);

		// The state is compared against exact label text, and any other state keeps the saved
		// default color.
		if (mycenterorder.getOrder_state().equals("已完成")) {

			holder.order_state.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			holder.order_state.setTextColor(holder.stateColors);
		}

		if (mycenterorder.getOrder_state().equals("未支付")) {
			holder.order_fk.setBackgroundResource(R.drawable.pay_btn);
			holder.order_fk.setClickable(true);
			holder.order_fk.setText("去付款");
			holder.order_fk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String bill_id = mycenterorder.getBill_id();
					
					
					UserInfo info = UserWizzardHelper.getUserInfo();
					// For example, user id 5, token abc and bill 9 give the path
					// payment/get_pay_url?user_id=5&token=abc&bill_id=9.
					String url = "payment/get_pay_url?user_id="
							+ info.getUserId() + "&token=" + info.getToken()
							+ "&bill_id=" + bill_id;
					Log.d("ORDER", "payment/get_pay_url?bill_id=" + bill_id);
					HttpUtil.get(url, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.d("ORDER", response);
							try {
								JSONObject json = new JSONObject(response);

								int code = json.optInt("code");
								// Any code other than 1, including a missing code, which optInt
								// reads as 0, shows the server's error text as a toast.
								if (code != 1) {
									String error = json.optString("error");
									Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
								} else {
									// getJSONObject throws when data is absent; the throw lands in
									// the JSONException catch, which only prints the stack trace.
									JSONObject data = json.getJSONObject("data");
									String payment_method = data
											.optString("payment_method");
									// A missing payment_method, or any value other than 0 or 1,
									// matches neither branch, so no payment screen starts.
									if (payment_method.equals("0")) { // 支付宝
										String total_fee = data.optString("total_fee");
										String product_name = data
												.optString("product_name");
										String order_number = data.optString("order_number");
										String notify_url = data.optString("notify_url");
										
										Intent intent = new Intent(context,
												ExternalPartnerActivity.class);
										intent.putExtra("total_fee", total_fee);
										intent.putExtra("product_name",
												product_name);
										intent.putExtra("order_number",
												order_number);
										intent.putExtra("notify_url", notify_url);
										context.startActivity(intent);
									} else if (payment_method.equals("1")){ // 银联
										String tn = data.optString("tn");
										// The second payment screen opens only when a non-empty tn
										// came back; otherwise the tap ends with nothing shown.
										if (null != tn && !tn.equals("")) {
											Intent intent = new Intent(
													MyCenterOrderAdapter.this.context,
													UpmpActivity.class);
											intent.putExtra("tn", tn);
											intent.putExtra("tradeType", 0);
											context.startActivity(intent);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						};

						// Network or server failures show a connection-error toast through the
						// application context and log the throwable.
						@Override
						public void onFailure(Throwable error, String content) {
							ToastUtil
									.showInfo(
											context.getApplicationContext(),
											"服务器连接失败，请检查您的网络！",
											false);
							Log.e("ORDER", "error" + error.toString());
						};
					});

				}
			});
		}

		// Recycled rows still hold the previous order's product lines, so they are cleared before
		// one item_my_order_foot view is added per product variant. An order with no items leaves
		// this area empty.
		holder.ll_add.removeAllViews();
		List<ProductVariant> variantList = mycenterorder.getItems();

		for (int i = 0; i < variantList.size(); i++) {
			View chilrView = LayoutInflater.from(context).inflate(
					R.layout.item_my_order_foot, null);
			ProductVariant productVariant = variantList.get(i);

			TextView order_name = (TextView) chilrView
					.findViewById(R.id.order_txt_head);
			TextView order_price = (TextView) chilrView
					.findViewById(R.id.order_txt_price);
			TextView order_count = (TextView) chilrView
					.findViewById(R.id.order_txt_count);
			ImageView logo = (ImageView) chilrView.findViewById(R.id.id_img_tx);

			order_name.setText(productVariant.getName());
			order_price.setText(productVariant.getPrice());
			order_count.setText(productVariant.getCount());
			ImageUtils.displayImage(productVariant.getLogo(), logo);
			holder.ll_add.addView(chilrView);

		}

		return view;
	}

	class ViewHolder {
		TextView order_nub;
		TextView order_state;
		ColorStateList stateColors;
		TextView order_name;
		TextView order_price;
		TextView order_count;
		Button order_fk;
		LinearLayout ll_add;
	}

}
