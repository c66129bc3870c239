/*
 * Builds the order-confirmation screen for the cart items passed in by the launching intent, then
 * submits the order and starts payment. initView lists the items, totals their cost and joins
 * their ids into one comma-terminated string. onResume reloads the default delivery address into
 * consignee_id. getMakeOrdre needs both of those fields: it posts the order, and when the server
 * returns a bill_id it fetches payment details and opens ExternalPartnerActivity or UpmpActivity,
 * depending on the returned payment_method. The hasCheckout flag is set when the order is sent,
 * and it makes the next onResume forward to MyCenterOrderActivity.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.WriteOrderAdapter;
import com.soldevik.pinlife.alipay.ExternalPartnerActivity;
import com.soldevik.pinlife.bean.CartOrder;
import com.soldevik.pinlife.bean.ListcartOrder;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWriteOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView orderListView;
	private Button dj_gofk;
	private TextView show_nub;
	private TextView show_price;

	private TextView show_heji_shang;
	private TextView show_heji_xia;

	private EditText show_gave_word;
	private TextView show_sjr;
	private TextView show_phone;
	private TextView show_site;
	private TextView show_yunfei;
	private double moneys;
	private int nubs;
	private double price;

	/**
	 * Comma-terminated list of CartOrder.orderId values built in initView and sent as variant_ids;
	 * for order ids 5 and 7 it reads "5,7,".
	 */
	private String ids = "";

	/**
	 * Sum of price times quantity over all cart entries; it is shown in both total labels.
	 */
	private double all_total = 0;
	private RadioButton order_zhifubao;
	private RadioButton order_yinlian;

	/**
	 * Id of the delivery address from the last successful default-address lookup; it is cleared on
	 * every onResume, and getMakeOrdre shows an address prompt instead of submitting while it is
	 * null.
	 */
	private String consignee_id = null;
	private RelativeLayout di_go_dz;
	private RelativeLayout di_rlt_dz;

	private View mlayout;

	private TitleView titleView;

	/**
	 * Becomes true once an order request is sent, so the next time this screen resumes it forwards
	 * to the order list.
	 */
	private boolean hasCheckout = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// id_rlt_dj_dz is the row made visible when a default address was loaded, and
		// id_moren_dj_dz is the row shown when the lookup code is not 1.
		case R.id.id_rlt_dj_dz:
			forward(MyConsigneeListActivity.class);
			break;
		case R.id.id_moren_dj_dz:
			forward(MyConsigneeActivity.class);
			break;
		case R.id.order_gofk_btn:
			getMakeOrdre();
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("填写订单");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		dj_gofk.setOnClickListener(this);
		di_rlt_dz.setOnClickListener(this);
		di_go_dz.setOnClickListener(this);
		// While the message field holds text, the title bar shows a right button that submits the
		// order the same way as the pay button; clearing the field hides it again, and each text
		// change registers the click listener anew.
		show_gave_word.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					titleView.hiddenRightButton();
				} else {
					titleView.showRightButton();
					setRightButtonClick("提交", R.drawable.paidhistory,
							new TitleView.OnRightButtonClickListener() {

								@Override
								public void onClick(View button) {
									getMakeOrdre();
								}
							});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		setContentView(R.layout.make_suer_order);

		// Configures the global ImageLoader with a weak-reference memory cache before the list
		// adapter is created.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);
		show_sjr = (TextView) findViewById(R.id.order_txt_sjr);
		show_phone = (TextView) findViewById(R.id.order_txt_phone);
		show_site = (TextView) findViewById(R.id.order_txt_site);

		show_price = (TextView) findViewById(R.id.order_txt_price);
		show_yunfei = (TextView) findViewById(R.id.order_txt_yunfei);
		show_heji_xia = (TextView) findViewById(R.id.order_txt_total_b);

		show_gave_word = (EditText) findViewById(R.id.order_edtxt_gave_word);
		dj_gofk = (Button) findViewById(R.id.order_gofk_btn);
		titleView = (TitleView) findViewById(R.id.title);
		di_rlt_dz = (RelativeLayout) findViewById(R.id.id_rlt_dj_dz);
		di_go_dz = (RelativeLayout) findViewById(R.id.id_moren_dj_dz);

		order_zhifubao = (RadioButton) findViewById(R.id.order_zhifubao);
		order_zhifubao.setChecked(true);
		order_yinlian = (RadioButton) findViewById(R.id.order_yinlian);

		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a ListcartOrder stored under "list".
		Bundle bundle = this.getIntent().getExtras();

		mlayout = LayoutInflater.from(this).inflate(R.layout.order_foot, null);
		show_heji_shang = (TextView) mlayout.findViewById(R.id.order_txt_total_s);
		
		ListcartOrder listcartOrder = (ListcartOrder) bundle
				.getSerializable("list");

		Map<Integer, CartOrder> cartOrders = listcartOrder.get();

		orderListView = (ListView) findViewById(R.id.order_list);
		orderListView.setItemsCanFocus(true);

		// The footer holding the upper total label is attached before setAdapter, because on older
		// Android releases ListView accepts footers only before an adapter is set.
		orderListView.addFooterView(mlayout);
		orderListView.setOnItemClickListener(this);

		orderListView.setAdapter(new WriteOrderAdapter(this, cartOrders));

		// Null map entries are skipped. Example: items priced 12.5 with quantity 2 and 3.0 with
		// quantity 1 give all_total 28.0, and ids gets each order id followed by a comma.
		for (Map.Entry<Integer, CartOrder> entry : cartOrders.entrySet()) {
			CartOrder cartOrder = entry.getValue();
			if (cartOrder != null) {
				all_total = all_total + cartOrder.getCartPrice()
						* cartOrder.getCartNums();
				moneys = moneys + cartOrder.cartPrice;
				nubs = nubs + cartOrder.cartNums;
				ids = ids + cartOrder.orderId + ",";
				Log.d("ORDER", ids.toString());
			}
		}
		// The pattern keeps two decimals, so 28.0 becomes "28.00" and both labels show "￥28.00".
		DecimalFormat df = new DecimalFormat("#.00");// 保留2位小数
		String strTotal = df.format(all_total);
		show_heji_xia.setText("￥" + strTotal);
		show_heji_shang.setText("￥" + strTotal);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the id first means a submit made before the new lookup answers gets the address
		// prompt instead of reusing the previous id.
		consignee_id = null;
		// The forward call does not stop this method, so the address lookup below still runs.
		if (hasCheckout) {
			forward(MyCenterOrderActivity.class);
		}
		getMyDefaultAddress();
	}

	/**
	 * Requests the user's default address with the stored uid and token. On code 1 with a data
	 * object it stores consignee_id and fills the address row. On code 1 without data it changes
	 * nothing, and on any other code it shows the row for adding an address. A response that is
	 * not JSON is only logged, and there is no onFailure override here.
	 */
	public void getMyDefaultAddress() {
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		String url = "consignee/get_default";
		Log.d("CONSIGNEE", url.toString());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("++我获得的收货地址++调用成功！", response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					if (code == 1) {
						JSONObject data = obj.optJSONObject("data");
						if (data != null) {
							consignee_id = data.optString("consignee_id");
							String sname = data.optString("name");
							String sphone = data.optString("phone");
							String district_name = data
									.optString("district_name");
							String saddress = data.optString("street");
							di_go_dz.setVisibility(View.GONE);
							di_rlt_dz.setVisibility(View.VISIBLE);
							show_sjr.setText(sname);
							show_phone.setText(sphone);
							show_site
									.setText(district_name +saddress);
						}
					} else {
						di_rlt_dz.setVisibility(View.GONE);
						di_go_dz.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					Log.d("CONSIGNEE", e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	public void getMakeOrdre() {
		int paymentMethod;
		// The first radio is checked in initView, so the toast branch runs only if both radios end
		// up unchecked.
		if (order_zhifubao.isChecked()) {
			paymentMethod = 0;
		} else if (order_yinlian.isChecked()){
			paymentMethod = 1;
		} else {
			ToastUtil.showInfo(this.getApplicationContext(), "请选择支付方式", false);
			return;
		}
		// Parameters are collected first. The checks below return early when ids is null or
		// exactly one character long, and show a prompt when consignee_id is null.
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("payment_method", paymentMethod + "");
		params.add("consignee_id", consignee_id);
		params.add("variant_ids", ids);
		params.add("msg", show_gave_word.getText().toString());
		if (ids == null || ids.length() == 1) {
			return;
		}
		if (consignee_id == null) {
			ToastUtil.showInfo(getApplicationContext(), "请填写收货地址", false);
		} else {
			String url = "order/add";
			Log.d("ORDER", url.toString());
			// Set as soon as the request is sent, whatever the outcome.
			hasCheckout = true;
			// Two chained requests: order/add yields a bill_id, then payment/get_pay_url turns it
			// into the data for the chosen payment activity.
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					String bill_id = null;
					Log.d("新增订单调用成功！", response);
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						if (code != 1) {
							if (code == -403){
								// 当session过期时 跳转到登录页面
								ShopWriteOrderActivity.this.finish();
								Toast.makeText(ShopWriteOrderActivity.this, "会话已经过期，请重新登录", Toast.LENGTH_SHORT).show();
								ShopWriteOrderActivity.this.forward(UserLoginActivity.class);
								return;
							}
							// Any non-1 code other than -403 shows the server's error text and
							// stops.
							String error_msg = json.optString("error");
							Toast.makeText(ShopWriteOrderActivity.this, error_msg, Toast.LENGTH_SHORT)
							.show();
							return;
						}
						// bill_id stays null if the response is not valid JSON, which leads to the
						// failure toast below.
						bill_id = json.optJSONObject("data").optString(
								"bill_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (bill_id == null) {
						Toast.makeText(ShopWriteOrderActivity.this,
								"提交订单失败", Toast.LENGTH_SHORT)
								.show();
					} else {

						// Refreshes the stored user info after a successful order, before the
						// payment URL request.
						UserWizzardHelper.getUserInfo();

						// 获得支付信息
						String url = "payment/get_pay_url?user_id="
								+ DbLocation.getInstance().getKeyValue("uid")
								+ "&token="
								+ DbLocation.getInstance().getKeyValue("user_token")
								+ "&bill_id=" + bill_id;
						// The logged URL leaves out the uid and token that the real request
						// carries in its query string.
						Log.d("ORDER", "payment/get_pay_url?bill_id=" + bill_id);
						HttpUtil.get(url, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								Log.d("ORDER", response);
								try {
									JSONObject json = new JSONObject(response);
									if (json.optInt("code") != 1) {
										String error_msg = json
												.optString("error");
										Toast.makeText(
												ShopWriteOrderActivity.this,
												error_msg, Toast.LENGTH_SHORT)
												.show();
										return;
									}
									JSONObject data = json.getJSONObject("data");

									String payment_method = data
											.optString("payment_method");

									// "0" carries the fields for ExternalPartnerActivity and "1"
									// carries a UnionPay transaction number tn; any other value
									// starts nothing.
									if (payment_method.equals("0")) {

										String total_fee = data
												.optString("total_fee");
										String product_name = data
												.optString("product_name");
										String order_number = data
												.optString("order_number");
										String notify_url = data
												.optString("notify_url");

										// 支付宝支付
										Intent intent = new Intent(
												ShopWriteOrderActivity.this,
												ExternalPartnerActivity.class);
										intent.putExtra("total_fee", total_fee);
										intent.putExtra("product_name",
												product_name);
										intent.putExtra("order_number",
												order_number);
										intent.putExtra("notify_url",
												notify_url);
										startActivity(intent);

									} else if (payment_method.equals("1")) {

										// 银联支付
										String tn = data.optString("tn");
										// An empty or absent tn leaves the screen without starting
										// payment.
										if (tn != null && !tn.equals("")) {
											Intent intent = new Intent(
													ShopWriteOrderActivity.this,
													UpmpActivity.class);
											intent.putExtra("tn", tn);
											intent.putExtra("tradeType", 0); // tradeType：0表示从订单中支付
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								// Network failures on either request go to the inherited
								// showNetworkEerror.
								showNetworkEerror(error);
							}
						});
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					showNetworkEerror(error);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
