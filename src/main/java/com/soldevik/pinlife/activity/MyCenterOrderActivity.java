/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more. initView
 * builds the list and asks for page 1; onRefresh resets the page field to 1 and onLoadMore
 * advances it, and both then call requestGetOrderList. That method fetches order/lst with the
 * stored uid and token, turns each JSON order and its items into MyCenterOrder and ProductVariant
 * beans, and hands them to the adapter. The page field is shared by these callbacks and the
 * failure handler. refreshStop ends whichever spinner is running, and both left_btn and the back
 * key reopen the tab host on tab index 4.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.MyCenterOrderAdapter;
import com.soldevik.pinlife.bean.MyCenterOrder;
import com.soldevik.pinlife.bean.ProductVariant;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.widget.ListViewXML;
import com.soldevik.pinlife.widget.TitleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterOrderActivity extends BaseActivity implements ListViewXML.IXListViewListener{
	
	private Button mLeftBtn;
	private ListViewXML mlistView;
	private List<MyCenterOrder> orderList = null;
	private MyCenterOrderAdapter orderAdapter;
	 /**
	  * Number of the most recently requested page, starting at 1.
	  */
	 private int page = 1;
	 /**
	  * Orders per page: sent as page_size and compared with the returned count to decide whether
	  * load-more stays enabled.
	  */
	 private int pageSize=5;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			Intent intent = new Intent(this, TabHostActivity.class);
			intent.putExtra("tab_index", 4);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void initTitleBar() {
		setTitle("我的订单", mlistView);
		setLeftButtonDefaultClick();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On back-key release this screen closes and opens the tab host on tab 4 instead of
		// returning to whatever was below; the super call still runs afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Intent intent1 = new Intent(MyCenterOrderActivity.this, TabHostActivity.class);
			intent1.putExtra("tab_index", 4);
			startActivity(intent1);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.list_my_order_activity);
		mLeftBtn = (Button)findViewById(R.id.left_btn);
		mLeftBtn.setOnClickListener(this);
		mlistView = (ListViewXML)findViewById(R.id.list_order);
		orderList = new ArrayList<MyCenterOrder>();
		orderAdapter = new MyCenterOrderAdapter(this);
		mlistView.setAdapter(orderAdapter);
		mlistView.setXListViewListener(this);
		// The first page is requested as soon as the view is built, while page is still 1.
		requestGetOrderList(page);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		setRightButtonClick("提交", R.drawable.paidhistory,new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				forward(ShopWriteOrderActivity.class);
			}
		});
	}

	public void requestGetOrderList(int page) {
		String url = "order/lst";
		RequestParams params = new RequestParams();
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("page",String.valueOf(page));
		params.add("page_size", String.valueOf(pageSize));
		// A page-1 request is a refresh, so the accumulated orders are emptied before it is sent
		// and old rows do not mix with the fresh first page.
		if(1 == page && orderList != null & orderList.size() > 0){
			orderList.clear();
			orderAdapter.notifyDataSetChanged();
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.d("ORDER", content);
				try {
					JSONObject json = new JSONObject(content);
					int result = json.optInt("code");
					// Code 1 is success, -403 means the session expired, and any other code
					// carries an "error" message.
					if (result == 1) {
						JSONArray dataArry = json.getJSONArray("data");
						// getJSONArray throws when "data" is absent, which lands in the catch
						// below; an empty array stops the spinners and turns off load-more.
						if (dataArry == null || dataArry.length() <= 0) {
							refreshStop();
							mlistView.setPullLoadEnable(false);
							return;
						}
						
						JSONObject orderInfo = null;
						for (int i = 0; i < dataArry.length(); i++) {
							orderInfo = dataArry.getJSONObject(i);
							String order_number = orderInfo.optString("order_number");
							String state = orderInfo.optString("state");
							// Known server states become Chinese labels; any other state string is
							// shown unchanged.
							if(state.equals("finished")){
								state = "已完成";
							}else if(state.equals("submitted")){
								state = "未支付";
							}else if(state.equals("paid")){
								state = "已支付";
							}
							MyCenterOrder order = new MyCenterOrder();
							order.setOrder_state(state);
							// Display prefixes are added here, so the adapter shows these strings
							// as they are.
							order.setOrder_number("订单号："+order_number);
							order.setBill_id(orderInfo.optString("bill_id"));
							
							// optJSONArray gives null when an order has no "items", and then the
							// order's items are left unset.
							JSONArray itemList = orderInfo.optJSONArray("items");
							if (itemList != null) {
								ProductVariant itemInfo;
								List<ProductVariant> variantList = new ArrayList<ProductVariant>();
								for (int k = 0; k < itemList.length(); k++) {
									itemInfo = new ProductVariant();
									JSONObject itemDetail = itemList.getJSONObject(k);
									String price = itemDetail.optString("price");
									String name = itemDetail.optString("name");
									String count = itemDetail.optString("quantity");
									String logo = itemDetail.optString("logo");
									itemInfo.setName(name);
									itemInfo.setPrice("价格："+price);
									itemInfo.setCount("数量："+count);
									itemInfo.setLogo(logo);
									variantList.add(itemInfo);
								}
								order.setItems(variantList);
							}
							orderList.add(order);
						}
						orderAdapter.addList(orderList);
						orderAdapter.notifyDataSetChanged();
						refreshStop();
						// A short page means there is nothing more to load
						if(dataArry.length() < pageSize){
							mlistView.setPullLoadEnable(false);
						}else{
							mlistView.setPullLoadEnable(true);
						}
					} else {
						refreshStop();
						// An expired session closes this screen and opens login.
						if (result == -403) {
							finish();
							Toast.makeText(MyCenterOrderActivity.this, "会话已经过期，请重新登录",Toast.LENGTH_SHORT).show();
							forward(UserLoginActivity.class);
						} else {
							String error = json.optString("error");
							Toast.makeText(MyCenterOrderActivity.this, error,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshStop();
					Toast.makeText(MyCenterOrderActivity.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed load-more asks for the same page again next time.
				if (page > 1) {
					// Inside this handler page is the method parameter, which shadows the field.
					// For example, if page 3 fails the field goes back to 2, so the next
					// onLoadMore asks for 3 again.
					MyCenterOrderActivity.this.page = page - 1;
				}
				refreshStop();
				showNetworkEerror(error);
			}
		});
	}
	/**
	 * Stops both the refresh and the load-more indicator because callers don't track which one
	 * started, then stamps the header with month-day and 24-hour time in the default locale.
	 */
	private void refreshStop() {
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
		mlistView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes requestGetOrderList clear the list first.
		page = 1;
		requestGetOrderList(page);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; onFailure steps it back if the request fails.
		page++;
		requestGetOrderList(page);
	}
}
