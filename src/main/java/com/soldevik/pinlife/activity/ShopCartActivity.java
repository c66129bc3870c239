/*
 * Shows the user's server-side shopping cart, lets rows be selected, keeps a running total, and
 * sends either a checkout or a deletion. onResume fetches the cart through getLookGouWuChe, which
 * refills the orders list that the adapter displays and switches between the empty and non-empty
 * layouts. Selected rows are kept separately in listcartOrder through addCartOrder and
 * removeCartOrder, and each of those calls re-runs total. The go flag, flipped by the title bar
 * button in setEdit, decides whether the bottom button deletes the chosen rows or passes the
 * selection on to order writing.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.CartOrderAdapter;
import com.soldevik.pinlife.bean.CartOrder;
import com.soldevik.pinlife.bean.ListcartOrder;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView txtTotalPrice;
	private CheckBox setall;
	private ListView listView;
	private CartOrderAdapter adapter;
	private Button dj_moving;
	/**
	 * The same list instance is handed to the adapter in initView. It is cleared and refilled but
	 * never replaced, so notifyDataSetChanged shows its contents.
	 */
	private List<CartOrder> orders;
	private LinearLayout ll_go_payment, ll_go_shopping;
	private RelativeLayout go_bj;
	private Button btnGoShoping;
	/**
	 * 商品数量
	 */
	private int count;
	/**
	 * 商品图片名称
	 */
	private String picture;

	/**
	 * 商品名称
	 */
	private String shopping_name;

	/**
	 * 商品单价
	 */
	private double price;
	/**
	 * The title bar's right button. It stays invisible while the cart has no rows.
	 */
	Button mRightBtn;

	/**
	 * true 为结算模式，false 为编辑删除模式
	 */
	private boolean go = true;
	/**
	 * The selection used by total and submitorder, keyed by Integer. It is separate from each
	 * row's choosed flag, which is what removeCart reads.
	 */
	private ListcartOrder listcartOrder = new ListcartOrder();

	/**
	 * Only the bottom action button is handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.moving:
			// In delete mode the selection map is emptied first. removeCart then relies only on
			// the rows' choosed flags.
			if (!go) {
				listcartOrder.get().clear();
				removeCart();
			}  if (go) {
				submitorder();
			}
			break;
		}
	}

	/**
	 * Builds a comma-separated list of the variant ids of rows whose choosed flag is set. For
	 * example, rows 12 and 31 give "12,31". If no row is chosen, no request is sent.
	 */
	private void removeCart() {
		final StringBuilder buffer = new StringBuilder();
		for (final CartOrder order : orders) {
			if (order.choosed) {
				buffer.append(order.orderId);
				buffer.append(',');
			}
		}
		// Drops the trailing comma left by the loop.
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		if (0 != buffer.length()) {
			RequestParams params = new RequestParams();
			params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
			params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
			// The user id, token and ids all travel in the query string of a GET request.
			HttpUtil.get("cart/del?user_id=" + DbLocation.getInstance().getKeyValue("uid") + "&token="
					+ DbLocation.getInstance().getKeyValue("user_token") + "&variant_ids=" + buffer.toString(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							Log.d("CARD", response);
							try {
								final JSONObject json = new JSONObject(response);
								// Rows are removed locally only when the server answers with code
								// 1.
								if (1 == json.optInt("code")) {
									int index = 0;
									// The index advances only when a row is kept, because a
									// removal shifts later rows down. For example, [A*, B*, C]
									// removes A and B at index 0, then keeps C.
									while (index < orders.size()) {
										CartOrder orderItem = orders.get(index);
										if (orderItem.choosed) {
											orders.remove(index);
										} else {
											++index;
										}
									}
									// An emptied cart shows the go-shopping panel and hides the
									// payment bar and the title button.
									if (orders.size() == 0) {
										go_bj.setBackgroundColor(getResources().getColor(R.color.white));
										ll_go_shopping.setVisibility(View.VISIBLE);
										ll_go_payment.setVisibility(View.GONE);
										mRightBtn.setVisibility(View.INVISIBLE);
									} else {
										mRightBtn.setVisibility(View.VISIBLE);
									}
									adapter.notifyDataSetChanged();
								}
							} catch (final Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							showNetworkEerror(error);
						}
					});
		}
	}

	/**
	 * Requires at least one entry in the selection. The whole ListcartOrder object is passed as
	 * the serializable extra "list".
	 */
	private void submitorder() {
		if (listcartOrder == null || listcartOrder.get().size() == 0) {

			Toast.makeText(this, "请选择商品.", Toast.LENGTH_SHORT).show();
		} else {

			final Bundle bun = new Bundle();
			bun.putSerializable("list", listcartOrder);
			forward(ShopWriteOrderActivity.class, bun);
		}
	}

	/**
	 * Delegates to the adapter's setAllTrue and then redraws the rows.
	 */
	private void checkAll(boolean istrue) {
		Log.d("CART", "check all clicked");
		adapter.setAllTrue(istrue);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initTitleBar() {
		setTitle("购物车",listView);
		setLeftButtonDefaultClick();
		setEdit();
	}
	
	/**
	 * The right button's label doubles as the mode. "编辑" enters edit mode: rows show their edit
	 * controls, the bottom button becomes delete, go turns false and the total is blanked. "完成"
	 * restores checkout mode and syncs the cart with the server.
	 */
	private void setEdit(){
		setRightButtonClick("编辑", R.drawable.frame_tow,
				new TitleView.OnRightButtonClickListener() {
					@Override
					public void onClick(View v) {
						if (((Button) v).getText().equals("编辑")) {
							adapter.isShow = true;
							adapter.notifyDataSetChanged();
							dj_moving.setText("删除");
							go = false;
							((Button) v).setText("完成");
							txtTotalPrice.setText("");
						} else if (((Button) v).getText().equals("完成")) {
							dj_moving.setText("去结算");
							((Button) v).setText("编辑");
							go = true;
							adapter.isShow = false;
							adapter.notifyDataSetChanged();
							// Every row is sent, not just the chosen ones, each with its variant
							// id, quantity and selected flag as 1 or 0.
							JSONArray dataArray = new JSONArray();
							try {
								for (CartOrder cartOrder : orders) {
									JSONObject jsItem = new JSONObject();
									jsItem.put("variant_id", cartOrder.orderId);
									jsItem.put("quantity", cartOrder.cartNums);
									jsItem.put("selected", cartOrder.choosed ? 1 : 0);
									dataArray.put(jsItem);
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}
							total();
							updateCart(dataArray.toString());
						}
					}
				});
	}
	/**
	 * The JSON is URL-encoded once and appended to a GET query, so "[" becomes "%5B". When no uid
	 * is stored, the request is skipped and only logged.
	 */
	private void updateCart(final String data) {
		final String s = URLEncoder.encode(data);
		final RequestParams param = new RequestParams();
		param.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		param.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		param.put("data", s);
		if (DbLocation.getInstance().getKeyValue("uid") == null) {
			Log.e("CART", "user == null");
		} else {
			final StringBuilder buffer = new StringBuilder();
			buffer.append("cart/update?user_id=");
			buffer.append(DbLocation.getInstance().getKeyValue("uid"));
			buffer.append("&token=");
			buffer.append(DbLocation.getInstance().getKeyValue("user_token"));
			buffer.append("&data=");
			buffer.append(s);
			final String url = buffer.toString();
			HttpUtil.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String response) {
					Log.d("更新购物成完成", response);
					// On success, setEdit is called again to register the title button once more.
					setEdit();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.e("更新购物失败", "error" + error.toString());
					ToastUtil.showInfo(getApplicationContext(), "服务器连接失败，请检查您的网络！", false);
				}
			});
		}
	}

	@Override
	protected void initView() {

		setContentView(R.layout.cart_order_activity);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		// Hidden until a cart load finds rows.
		mRightBtn.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.cart_list);
		setall = (CheckBox) findViewById(R.id.cart_all);
		dj_moving = (Button) findViewById(R.id.moving);

		txtTotalPrice = (TextView) findViewById(R.id.cart_price);
		btnGoShoping = (Button) findViewById(R.id.id_go_shopping_btn);
		ll_go_payment = (LinearLayout) findViewById(R.id.id_ll_isshow_btn);
		ll_go_shopping = (LinearLayout) findViewById(R.id.id_go_shopping);
		go_bj = (RelativeLayout) findViewById(R.id.id_rl_choose_bj);
		

		orders = new ArrayList<CartOrder>();
		adapter = new CartOrderAdapter(orders, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Unchecks select-all, which calls onCheckedChanged if the box was checked, and refetches the
	 * cart on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.setall.setChecked(false);
		getLookGouWuChe("cart/get?user_id=" + DbLocation.getInstance().getKeyValue("uid") + "&token="
				+ DbLocation.getInstance().getKeyValue("user_token"));
	}

	@Override
	protected void initEvent() {

		this.setall.setOnCheckedChangeListener(this);
		dj_moving.setOnClickListener(this);
		// Opens the tab host at tab index 3.
		btnGoShoping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShopCartActivity.this, TabHostActivity.class);
				intent.putExtra("tab_index", 3);
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles four response codes. Code 1 fills the rows, -403 closes this screen and opens login,
	 * -404 shows the empty layout, and any other code shows the server's error text.
	 */
	public void getLookGouWuChe(String url) {
		Log.d("—购物车++————", url.toString());
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				Log.d("购物车接口调用成功！", response);
				// The list is cleared rather than replaced because the adapter was built on this
				// same instance. A new list would never be displayed. The old rows' selection goes
				// with them.
				if (null == orders) {
					orders = new ArrayList<CartOrder>();
				} else {
					orders.clear();
					adapter.notifyDataSetChanged();
				}
				// The selection is cleared along with the rows, because it referred to the old
				// rows.
				listcartOrder.get().clear();
				String error;
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					final int code = jObject.optInt("code");
					if (1 == code) {
						final JSONArray jArray = jObject.optJSONArray("data");
						if (jArray != null && jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								final JSONObject jo = jArray.getJSONObject(i);
								// A missing quantity becomes 0, and a missing price becomes 0.0.
								count = jo.optInt("quantity", 0);
								picture = jo.optString("logo");
								shopping_name = jo.optString("name");
								price = jo.optDouble("price", 0.0);
								CartOrder info = new CartOrder(shopping_name, picture, price, count);
								// The variant id becomes orderId, which removeCart and the update
								// request use to identify the row.
								info.orderId = jo.optInt("variant_id");

								if (null != orders) {
									orders.add(info);
								}
							}
						}
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
					} else if (-403 == code) {
						// 会话过期，跳转登录
						finish();
						Toast.makeText(ShopCartActivity.this, "会话已经过期，请重新登录", Toast.LENGTH_SHORT).show();
						forward(UserLoginActivity.class);
						return;
					} else if (-404 == code) {
						// 购物车为空
						go_bj.setBackgroundColor(getResources().getColor(R.color.white));
						ll_go_shopping.setVisibility(View.VISIBLE);
						ll_go_payment.setVisibility(View.GONE);
						mRightBtn.setVisibility(View.INVISIBLE);
						return;
					} else {
						error = jObject.optString("error");
						Toast.makeText(ShopCartActivity.this, error, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// The total text resets to "￥ 0.00" because the selection was just emptied.
				if (orders.size() == 0) {
					go_bj.setBackgroundColor(getResources().getColor(R.color.white));
					ll_go_shopping.setVisibility(View.VISIBLE);
					ll_go_payment.setVisibility(View.GONE);
					mRightBtn.setVisibility(View.INVISIBLE);
				} else {
					go_bj.setBackgroundColor(getResources().getColor(R.color.gray));
					ll_go_shopping.setVisibility(View.GONE);
					ll_go_payment.setVisibility(View.VISIBLE);
					txtTotalPrice.setText("￥ 0.00");
					mRightBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.e("CART", "error" + error.toString());
				ToastUtil.showInfo(getApplicationContext(), "服务器连接失败，请检查您的网络！", false);
			}
		});

	}

	/**
	 * Adds a row to the selection and recomputes the total.
	 */
	public void addCartOrder(CartOrder cartOrder) {
		Log.d("CART", "addCartOrder");
		listcartOrder.add(cartOrder);
		total();
	}

	/**
	 * Removes a row from the selection and recomputes the total.
	 */
	public void removeCartOrder(CartOrder cartOrder) {
		listcartOrder.rem(cartOrder);
		total();
	}

	/**
	 * Sums price times quantity over the selected rows. For example, 2 × 9.90 + 1 × 5.00 gives
	 * 24.80. An empty selection shows "0.00" with no currency sign.
	 */
	public void total() {
		Log.d("CART", "计算总价");
		if (listcartOrder == null || listcartOrder.get().size() == 0) {
			txtTotalPrice.setText("0.00");
			return;
		}

		double t = 0;
		int n = 0;
		double total = 0;
		double p = 0;
		for (Map.Entry<Integer, CartOrder> cartOrders : listcartOrder.get().entrySet()) {

			final CartOrder cartOrder = cartOrders.getValue();
			// Null entries in the map are skipped.
			if (cartOrder != null) {
				p = cartOrder.getCartPrice();
				n = cartOrder.getCartNums();
				t = p * n;
				total += t;
			}
		}
		Log.d("CART", "(double) total=" + total);
		// "0.00" always prints two decimals and a leading zero. For example, 19.8 gives "19.80"
		// and 0.5 gives "0.50".
		final DecimalFormat df = new DecimalFormat("0.00");
		final String strTotal = df.format(total);
		Log.d("CART", "计算总价:" + strTotal);

		this.txtTotalPrice.setText(strTotal);
	}

	/**
	 * The select-all box forwards its new state to checkAll.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checkAll(isChecked);
	}

}
