/*
 * Last step of the region picker, which lists the districts of the city chosen before. initView
 * binds an empty list to the adapter and requests tool/districts for the saved c_id. The async
 * reply appends one entry per JSON row. Tapping a row saves the district id and name, publishes
 * the choice in DistrictsInfo.DISTRICTS and closes the screen. Because the province and city
 * screens finished themselves, this returns to the screen that started the picker.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.DistrictsAdapter;
import com.soldevik.pinlife.bean.DistrictsInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 县级地区列表。
 * 
 */
public class ChooseDistrictActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private DistrictsAdapter adapter;
	private List<DistrictsInfo> diss;
	public static String disName;
	/**
	 * Taken when the object is constructed, from the c_id that ChooseCityActivity saved just
	 * before forwarding here.
	 */
	private String cId = PsPushUserData.getData(this, "c_id");

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		setTitle("选择县区", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.districts_list);
		listView = (ListView) findViewById(R.id.list_districts);

		diss = new ArrayList<DistrictsInfo>();
		adapter = new DistrictsAdapter(this, diss);
		listView.setAdapter(adapter);
		// Sent during onCreate; the adapter is bound first so the async reply can fill the same
		// list in place.
		getDistricts("tool/districts");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * 获取JSON数据
	 * 
	 * @param url
	 *            接口相对地址
	 */
	private void getDistricts(String url) {
		Log.d("ItemCitiesSpinners", "getDistricts");
		
		RequestParams params = new RequestParams();
		params.put("city_id", cId); /* 市的id。 */
		// 调取网络
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.d("获取县级列表调用成功！", content);
				try {
					JSONObject jObject = new JSONObject(content);
					JSONArray jArray = jObject.getJSONArray("data");
					// Each row becomes one entry; a missing id becomes 0 through optInt, and a
					// missing name becomes "".
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							DistrictsInfo dis = new DistrictsInfo();
							dis.setmDistricts(jo.optString("name"));
							dis.setmId(jo.optInt("id"));
							diss.add(dis);
						}
					}
					// Runs even when the array is empty, so the empty list is still shown.
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// Parse errors are only logged, and the list keeps whatever it already held.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DistrictsInfo dis = diss.get(position);
		// The choice is kept both in this static field and in the persisted dis_id and dis_name.
		DistrictsInfo.DISTRICTS = dis;
		PsPushUserData.setData(this, "dis_id", String.valueOf(dis.getmId()));
		PsPushUserData.setData(this, "dis_name", dis.getmDistricts());
		// Closes without forwarding, which ends the province → city → district chain.
		finish();
	}
}
