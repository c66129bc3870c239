/*
 * Lists fine-decoration repair contacts for the stored house. initView sets up an empty list with
 * its adapter, then immediately requests "furniture/lst" with the user id, token and house id.
 * Each entry of the reply's "data" array becomes a FixInfo built from its "name" and "tel" fields.
 * The entry is appended to infos, the list the adapter shows.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.FixAdapter;
import com.soldevik.pinlife.bean.FixInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseReportFixActivity extends BaseActivity {
	
	private ListView listView;
	private FixAdapter adapter;//适配器
	/**
	 * The adapter is given this same list object, and getReport appends to it. A second call to
	 * getReport would add rows after the existing ones rather than replace them.
	 */
	private List<FixInfo> infos;

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void initTitleBar() {
		setTitle("精装报修");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.reportfix_activity);
		
		listView = (ListView) findViewById(R.id.list_fix);
		
		setAdapter();
	}
	
	/**
	 * This runs from initView, so the request starts as soon as the layout is set.
	 */
	public void setAdapter() {
		
		infos = new ArrayList<FixInfo>();
		
		adapter = new FixAdapter(infos, this);
		listView.setAdapter(adapter);
		
		getReport("furniture/lst");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}
	
	public void getReport(final String url) {
		
		mProgressDialog.show();
		
		RequestParams params = new RequestParams();
		String houseId = PsPushUserData.getData(this, "houseId");
		params.add("user_id", DbLocation.getInstance().getKeyValue("uid"));
        params.add("token", DbLocation.getInstance().getKeyValue("user_token"));
        Log.d("sofier", houseId.toString());
		params.add("house_id", houseId);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.d("获取精装报修数据调用成功！", response);
				mProgressDialog.dismiss();

				JSONObject jObject = null;
				try {
					jObject = new JSONObject(response);
					JSONArray jArray = jObject.getJSONArray("data");
					// An empty "data" array leaves the list empty. A missing "data" key throws:
					// the list is left unchanged and the reply's error is shown.
					if(jArray.length()!=0){
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							String name = jo.optString("name");
							String phone = jo.optString("tel");
							// FixInfo receives name and tel. Its second and fourth arguments are
							// always empty strings here.
							infos.add(new FixInfo(name,"", phone,""));
						}
						 
					}
					adapter.setList(infos);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// If the top-level parse fails, jObject is still null and a generic message is
					// shown. If only "data" is missing, the server's "error" text is shown, or an
					// empty string when there is none.
					ToastUtil.showInfo(getApplicationContext(), jObject == null ? "服务器返回数据不正确" : jObject.optString("error"), false);
				}
				
				
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();

				showNetworkEerror(error);
			}
		});
	}
}
