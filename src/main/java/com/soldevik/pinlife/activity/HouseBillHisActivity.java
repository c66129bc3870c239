/*
 * Shows the current user's bill payment history as a paged list with pull-to-refresh and
 * load-more. Each page is fetched from bills/lst only after the login check passes, sending the
 * user id, token, estate id, page number and page size. Returned rows are parsed into PayHistory
 * objects and appended to the single list the adapter shows. The page field tracks the last page
 * asked for: onRefresh resets it to 1, onLoadMore raises it before the request, and a failed
 * load-more steps it back. A -403 code closes the screen and opens the login screen.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.PayHistoryAdapter;
import com.soldevik.pinlife.bean.PayHistory;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.widget.ListViewXML;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴纳历史
 */
public class HouseBillHisActivity extends BaseActivity implements ListViewXML.IXListViewListener{

	/**
	 * Pull-to-refresh list view; this activity is set as its listener in initEvent.
	 */
	private ListViewXML listView;
	private PayHistoryAdapter adapter;
	/**
	 * Backing list shared with the adapter; rows are appended page by page and cleared only when
	 * page 1 is requested.
	 */
	private List<PayHistory> payHisList;
	/**
	 * Last page requested; the parameter of requestGetBillList shadows it, so the callbacks write
	 * to it through HouseBillHisActivity.this.page.
	 */
	private int page = 1;// 当前第一页
	/**
	 * A response with fewer rows than this is taken as the last page and turns load-more off.
	 */
	private int pageSize = 10;
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		setTitle("缴纳历史", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.payhistory_activity);
		listView = (ListViewXML) findViewById(R.id.list_history);
		payHisList = new ArrayList<PayHistory>();
		// The adapter is given this same list object, so adding to payHisList and notifying is
		// enough to show new rows.
		adapter = new PayHistoryAdapter(payHisList, HouseBillHisActivity.this);
		adapter.setActivity(HouseBillHisActivity.this);
		listView.setAdapter(adapter);
		// 初始化Imageloader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				HouseBillHisActivity.this)
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(5)
				.build();
		// Configures the image loader singleton with a weak-reference memory cache and five loader
		// threads.
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void initData() {
		// First load asks for page 1.
		requestGetBillList(page);
	}

	@Override
	protected void initEvent() {
		listView.setXListViewListener(this);
	}
	
	public void requestGetBillList(final int page) {
		mProgressDialog.show();
		final RequestParams params = new RequestParams();
		// Credentials come from local storage and the estate id from stored user data.
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
		params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
		params.add("estate_id", PsPushUserData.getData(HouseBillHisActivity.this, "estate_id"));

		params.add("page", String.valueOf(page));// 页码
		params.add("page_size", String.valueOf(pageSize));// 页面大小
		// The list is cleared before the request is sent, and the adapter is told, so the list
		// shows no rows while page 1 loads.
		if (1 == page
				&& (payHisList != null & payHisList.size() > 0)) {
			payHisList.clear();
			adapter.notifyDataSetChanged();
		}
		// The HTTP request is sent only from loginSuccess; on loginFail only the progress dialog
		// is dismissed.
		UserWizzardHelper.executeAfterLogin(HouseBillHisActivity.this,
				new IUserLoginStatus() {
					@Override
					public void loginSuccess() {
						HttpUtil.get("bills/lst", params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String response) {
										mProgressDialog.dismiss();
										try {
											JSONObject jObject = new JSONObject(response);
											// optInt gives 0 when code is missing, which falls
											// into the error branch.
											int code = jObject.optInt("code");
											if (1 == code) {
												// getJSONArray throws when data is absent, which
												// lands in the catch and only stops the refresh
												// indicators.
												JSONArray jArray = jObject.getJSONArray("data");
												if (jArray.length() != 0) {
													for (int i = 0; i < jArray.length(); i++) {
														JSONObject jo = jArray.getJSONObject(i);
														int bId = jo.optInt("bill_id");
														int hId = jo.optInt("house_id");
														String logo = jo.optString("logo");
														String houseName = jo
																.optString("house_name");
														// PayHistory receives an empty id and an empty ninth
														// argument; only the fields read above carry server
														// data.
														String id = "";
														String price = jo.optString("price");
														String state = jo.optString("state");
														String month = jo.optString("pay_quantity");
														String start = jo
																.optString("bill_start_at");
														String end = jo.optString("bill_end_at");

														PayHistory pay = new PayHistory(bId, hId,
																logo, houseName, id, month, start, end,
																"", price, state);
														payHisList.add(pay);
													}
												}

												// Rows were appended after the existing ones, so
												// page 2 follows page 1; setList is handed the same
												// list back.
												adapter.setList(payHisList);
												adapter.notifyDataSetChanged();
												refreshStop();
												// Example: with pageSize 10, a page of 7 rows
												// disables load-more; a page of exactly 10 keeps it
												// on, and a further empty page then turns it off.
												if (jArray.length() < pageSize) {
													listView.setPullLoadEnable(false);
												}else {
													listView.setPullLoadEnable(true);
												}
											}else if(code==-403){
												listView.setPullLoadEnable(false);
												
												// Expired session: the screen is finished before the
												// login screen is opened.
												finish();
												ToastUtil.showInfo(getApplicationContext(),
														"会话已经过期，请重新登录", false);
												forward(UserLoginActivity.class);
											}else {
												refreshStop();
												// getString throws if "error" is absent. The catch
												// below then stops the refresh states, and no toast
												// is shown.
												String error = jObject.getString("error");
												Toast.makeText(HouseBillHisActivity.this, error,
														Toast.LENGTH_LONG).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											refreshStop();
										}

									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										mProgressDialog.dismiss();
										// A failed load-more asks for the same page again next time.
										if (page > 1) {
											// Example: load-more raised page to 3 and the request
											// failed; page returns to 2, so the next onLoadMore
											// asks for 3 again.
											HouseBillHisActivity.this.page = page - 1;
										}
										refreshStop();
										showNetworkEerror(error);
									}
								});
					}

					@Override
					public void loginFail() {
						mProgressDialog.dismiss();
					}
				});
	}

	
	
	/**
	 * Ends both the refresh and load-more indicators and stamps the header with the current time
	 * as month-day hour:minute:second.
	 */
	private void refreshStop() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
		String time = format.format(new Date());
		// 更新时间
		listView.setRefreshTime(time);
	}
	@Override
	public void onRefresh() {
		// Setting page to 1 also makes requestGetBillList clear the list before fetching.
		page = 1;
		requestGetBillList(page);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment, so the page after the last one requested is fetched.
		requestGetBillList(++page);
	}

}
