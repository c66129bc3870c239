/*
 * Shows a paged product list from "product/panic", with pull-down refresh, pull-up loading and a
 * cart button that waits for login. The first page is requested in onCreate. onRefresh resets page
 * to 1, onLoadMore advances it, and each response replaces the list on page 1 or appends to it
 * otherwise. Pull-up stays enabled only while a full page comes back. Tapping a product that is
 * not sold out opens its detail page.
 */
package com.soldevik.pinlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.activity.BaseActivity;
import com.soldevik.pinlife.activity.ShopCartActivity;
import com.soldevik.pinlife.activity.ShopProductDetailActivity;
import com.soldevik.pinlife.activity.UserLoginActivity;
import com.soldevik.pinlife.adapter.ShopAdapter;
import com.soldevik.pinlife.bean.Product;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.StringUtil;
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

/** 商城 */
public class ShopFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListViewXML.IXListViewListener{
	
	/** 购物车按钮 */
	private Button btnCart;
	/** 显示产品列表的控件 */
	private ListViewXML listView;	
	/** 当前页码 */
	private int page = 1;
	/** 页面数据大小 初始为10 */
	private int pageSize = 10;
	/** 产品列表 */
	private  List<Product> products;
	/**
	 * The adapter wraps the same products list instance that the request callback fills.
	 */
	private  ShopAdapter adapter;
	
	@Override // 事件监听
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cart_btn:// 购物车
			if(!UserWizzardHelper.isLogin()){
				forward(UserLoginActivity.class);
				UserWizzardHelper.executeAfterLogin(mIBaseActivity, new IUserLoginStatus(){
					@Override
					public void loginSuccess() {
						forward(ShopCartActivity.class);
					}
					@Override
					public void loginFail() {
					}});
			}else{
				forward(ShopCartActivity.class);
			}
			break;
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page is requested as soon as the fragment is created, before the user
		// refreshes.
		requestGetProducts(1); // 商城页面初始化时发送请求
	}
	
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		btnCart.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected View initView() {
		View view = getInflater().inflate(R.layout.fragment3, null);
		// 初始化ImageLoader配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
		.memoryCache(new WeakMemoryCache())
		.threadPoolSize(5).build();
		// The global ImageLoader is configured with a weak-reference memory cache and 5 threads
		// each time the view is built.
		ImageLoader.getInstance().init(config);		
		// 初始化页面
		btnCart = (Button) view.findViewById(R.id.cart_btn);
		listView = (ListViewXML) view.findViewById(R.id.list_life);
		products = new ArrayList<Product>();
		adapter = new ShopAdapter(products, getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		return view;
	}

	@Override
	protected void initTitleBar() {
		
	}
	/**
	 * 请求产品信息
	 * @param page 请求的页数
	 */
	public void requestGetProducts(int page) {
		//地址
		String url = "product/panic"; 	
		//参数
		RequestParams params = new RequestParams();
		// page comes from the argument, not the field, and page_size is always pageSize (10).
		params.add("page", String.valueOf(page)); 
		params.add("page_size", String.valueOf(pageSize));
		//请求&&响应
		HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(response);
					int code = jObject.optInt("code");
					if(code != 1){  // 请求失败
						// On a server error, pull-up is disabled and the indicators stop.
						listView.setPullLoadEnable(false); // 禁止上拉
						refreshStop();
						String error = jObject.optString("error");
						Toast.makeText(mParentActivity,error, Toast.LENGTH_SHORT).show();
					}else{
						JSONArray jArray = jObject.getJSONArray("data");
						// On page 1 the list is cleared when the rows arrive, not when the request is
						// sent. A refresh therefore replaces rather than appends, and a failed one
						// keeps the rows shown.
						if(1==page && products!=null && products.size() > 0){
							products.clear();
						}
						// Each field is read with optString, which gives "" when the key is
						// missing.
						if(jArray.length()!=0){ // 至少有一条商城数据
							for(int i=0;i<jArray.length();i++){
								JSONObject obj = jArray.getJSONObject(i);
								String name = obj.optString("name");
								String price = obj.optString("price");
								String strHasQuota = obj.optString("has_quota");
								String img = obj.optString("logo");
								String strSoldOut = obj.optString("sold_out");
								//解析定额以及卖完了
								int hasQuota = StringUtil.toInt(strHasQuota, 0);
								int soldOut = 0;
								if(!strSoldOut.equals("")){
									soldOut = Integer.parseInt(strSoldOut);
								}
								//数据解析塞入
								Product product = new Product(img, name, price, hasQuota, soldOut);
								// The id is what the detail page receives as product_id.
								product.setId(obj.optInt("id"));
								products.add(product);
							}
						}
						adapter.setShops(products);
						adapter.notifyDataSetChanged();
						refreshStop();
						// With pageSize 10, a response of 7 rows disables pull-up because no later
						// page is expected, while 10 rows keeps it enabled.
						if (jArray.length() < pageSize) { // 设置上拉可否
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshStop();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Only a load-more request advanced the page; the next pull-up asks for it again.
				if(page > 1){
					ShopFragment.this.page--;
				}
				refreshStop();
				((BaseActivity)mParentActivity).showNetworkEerror(error);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The position is shifted down by one before the lookup, so position 1 maps to products
		// index 0.
		Product shop = adapter.getItem(position - 1);
		//判断是否卖完了
		if(shop!=null && shop.getSoldOut() != 1){
			Intent intent = new Intent(getActivity(),ShopProductDetailActivity.class);
			intent.putExtra("product_id", shop.getId());
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the response path clear and replace the list.
		page = 1;
		requestGetProducts(page);
	}
	
	/** 上拉加载和下拉刷新结束 */
	private void refreshStop() {
		// Stops both indicators whichever one was active, then stamps the refresh time as MM-dd
		// HH:mm:ss.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale
				.getDefault()).format(new Date()));
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request and rolled back if the request fails.
		requestGetProducts(++page);
	}
}
