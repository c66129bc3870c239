/*
 * Shows the property company's name, its slogan and a grid of its staff for the stored estate.
 * initView binds the views, configures the shared ImageLoader and calls setAdapter, which wraps
 * the fams list in an adapter and fetches "home/staff". The success handler fills the two text
 * views, then appends each staff member to fams before refreshing the grid.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.FamliyAdapter;
import com.soldevik.pinlife.bean.Famliy;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业全家福
 * 
 * 
 */
public class EstateFamilyActivity extends BaseActivity {

	private GridView gridView;
	
	private TextView company;
	
	private TextView commend;
	
	private FamliyAdapter adapter;
	
	private List<Famliy> fams;
	
	/**
	 * Holds only the most recently parsed staff member; each pass of the loop overwrites it.
	 */
	private Famliy fam;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initTitleBar() {
		setTitle("物业全家福");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.comm_family_activity);
		company = (TextView) findViewById(R.id.pro_company);
		commend = (TextView) findViewById(R.id.pro_commend);
		gridView = (GridView) findViewById(R.id.grid_famliy);
		gridView.setFocusable(false);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);
		
		setAdapter();
	}
	
	public void setAdapter(){
		fams = new ArrayList<Famliy>();
		adapter = new FamliyAdapter(fams, this);
		gridView.setAdapter(adapter);
		
		// The request is sent from initView, after the adapter is attached to the grid.
		getFamliy("home/staff");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		
	}
	
	/**
	 * 获取物业全家福
	 * @param url 物业全家福接口api
	 */
	public void getFamliy(final String url) {
		RequestParams params = new RequestParams();
		String id = PsPushUserData.getData(this,"estate_id");
		params.put("estate_id", id);
		mProgressDialog.show();
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d("获取物业全家福数据 调用成功！", response);
				mProgressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The response must be shaped as {"data":{"name","slogon","staffs":[...]}};
					// any missing key throws, which jumps to the catch and skips everything after
					// it.
					JSONObject jObject = jsonObject.getJSONObject("data");
					company.setText(jObject.getString("name"));
					commend.setText(jObject.getString("slogon"));
					JSONArray jArray = jObject.getJSONArray("staffs");
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							int id = jo.getInt("id");
							// The avatar is optional: if reading it throws, the inner catch leaves
							// icon null and the staff member is still added.
							String icon = null;
							try {
								icon = jo.getString("avatar");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A missing real_name or position is not caught here, so it ends
							// parsing at that entry and skips the adapter refresh below.
							String realName = jo.getString("real_name");
							String position = jo.getString("position");
							fam = new Famliy(id, icon, realName, position);
							// fams is not cleared first, so each call appends; setAdapter creates
							// a fresh list just before the only call.
							fams.add(fam);
						}
					}
					adapter.setList(fams);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// The dialog is dismissed on both paths.
				mProgressDialog.dismiss();
				showNetworkEerror(error);
			}
		});
	}

}
