/*
 * Lists the shops near the stored estate, page by page, in a pull-to-refresh list. initData
 * creates the list and adapter and requests page 1. onRefresh resets the page to 1 and onLoadMore
 * advances it, and both go through requestGetFacilityShops. That method clears the list for page 1
 * and appends the parsed shops for later pages. The page field is state shared by these calls, and
 * load-more stays enabled only while each response returns a full page.
 */
package com.soldevik.pinlife.activity;

import android.view.View;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.AroundServiceAdapter;
import com.soldevik.pinlife.bean.AroundService;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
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
 * 周边服务
 */
public class EstateAroundServiceActivity extends BaseActivity implements
		ListViewXML.IXListViewListener {
	private ListViewXML listView;
	private AroundServiceAdapter adapter;
	private List<AroundService> shops;

	// 分页
	private int page = 1;
	/**
	 * Sent as page_size, and also the threshold that decides whether another page may exist.
	 */
	private int pageSize = 10;

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void initTitleBar() {
		setTitle("周边商铺", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {

		setContentView(R.layout.around_service_activity);

		listView = (ListViewXML) findViewById(R.id.around_list);

		// The shared ImageLoader singleton is configured here with a weak-reference memory cache
		// and five loader threads, before any rows are loaded.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Creates the empty shops list and its adapter, then requests the current page, which is 1 on
	 * first use.
	 */
	public void setAdapter() {
		shops = new ArrayList<AroundService>();
		adapter = new AroundServiceAdapter(shops, this);
		listView.setAdapter(adapter);
		requestGetFacilityShops(page);
	}

	@Override
	protected void initData() {
		setAdapter();
	}

	@Override
	protected void initEvent() {
		listView.setXListViewListener(this);
	}

	/**
	 * 获取周边商铺
	 * 
	 * @param page
	 */
	public void requestGetFacilityShops(final int page) {
		String url = "facility/shops";
		RequestParams params = new RequestParams();
		String estateId = PsPushUserData.getData(this, "estate_id");
		params.put("estate_id", estateId);
		params.add("page", String.valueOf(page));
		params.add("page_size", String.valueOf(pageSize));
		// Page 1 means a full reload, so existing rows are dropped and the adapter is told at
		// once; later pages keep them and append.
		if (1 == page && shops != null && shops.size() > 0) {
			shops.clear();
			adapter.notifyDataSetChanged();
		}
		// The dialog is dismissed in both the success and the failure handler.
		mProgressDialog.show();
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				LogUtil.d("获取周边商铺数据调用成功！");
				mProgressDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(response);
					int code = jObject.optInt("code");
					// Any code other than 1 switches load-more off, stops the indicators and leaves the
					// list as it is.
					if (1 != code) {
						listView.setPullLoadEnable(false);
						refreshStop();
					} else {
						JSONArray jArray = jObject.getJSONArray("data");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo = jArray.getJSONObject(i);
								String id = jo.optString("id");
								String name = jo.optString("name");
								String address = jo.optString("address");
								// The shop's phone number comes from the "rel" field.
								String phone = jo.optString("rel");
								String icon = jo.optString("avatar");
								String tag = jo.optString("tag");
								AroundService as = new AroundService(id, name,
										address, phone, icon, tag);
								shops.add(as);
							}
						}
						adapter.setList(shops);
						adapter.notifyDataSetChanged();
						refreshStop();
						// A short page ends paging: with pageSize 10, a response of 7 items turns
						// load-more off, while 10 items keeps it on.
						if (jArray.length() < pageSize) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					}
				} catch (JSONException e) {
					// A parse error stops the indicators but leaves the page counter where it is.
					e.printStackTrace();
					refreshStop();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();
				// A failed load-more gives its page back, so the next try asks for it again.
				if (page > 1) {
					// The captured parameter page hides the field, so the field is set through the
					// outer instance: a failure on page 3 sets the field back to 2.
					EstateAroundServiceActivity.this.page = page - 1;
				}
				refreshStop();
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * Ends both pull indicators and labels the last refresh with the current time as month-day
	 * hour:minute:second.
	 */
	private void refreshStop() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss",
				Locale.getDefault()).format(new Date()));
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from the first page, which makes requestGetFacilityShops clear the
		// old rows.
		page = 1;
		requestGetFacilityShops(page);
	}

	@Override
	public void onLoadMore() {
		// The page number moves forward before the request is sent; a failed request moves it
		// back.
		++page;
		requestGetFacilityShops(page);
	}

}
