/*
 * Second step of the region picker, which lists the cities of the province chosen before. initView
 * builds an empty list bound to the adapter and requests tool/cities for the saved pro_id. The
 * async reply fills that list in place. Tapping a row saves the city id and name, publishes the
 * choice in CitiesInfo.CITIES, opens the district picker and closes this screen.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.CitiesAdapter;
import com.soldevik.pinlife.bean.CitiesInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表类。（二级联动）
 * 
 */
public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private CitiesAdapter adapter;
	private List<CitiesInfo> cities;
	/**
	 * Read once, when the activity object is constructed, from the pro_id that
	 * ChooseProvinceActivity stored before starting this screen.
	 */
	private String pId = PsPushUserData.getData(this, "pro_id");

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		// listView is already assigned here, because BaseActivity calls initView before
		// initTitleBar.
		setTitle("选择城市", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.cities_list);
		listView = (ListView) findViewById(R.id.list_cities);

		cities = new ArrayList<CitiesInfo>();
		adapter = new CitiesAdapter(this, cities);
		listView.setAdapter(adapter);
		// The request is sent during onCreate; rows appear later, when the async reply arrives.
		getCities("tool/cities");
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
	private void getCities(String url) {
		Log.d("ItemCitiesSpinners", "getCities");
		
		RequestParams params = new RequestParams();
		params.put("province_id", pId); /* 省的id。 */
		// 调取网络
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				LogUtil.d("获取城市列表调用成功！" + content);
				try {
					JSONObject jObject = new JSONObject(content);
					JSONArray jArray = jObject.getJSONArray("data");
					// An empty array adds nothing, and the notify call below still refreshes the
					// list.
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							CitiesInfo cts = new CitiesInfo();
							cts.setmCities(jo.optString("name"));
							// optInt yields 0 when id is missing, and that 0 would be saved as
							// c_id.
							cts.setmId(jo.optInt("id"));
							cities.add(cts);
						}
					}
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// A malformed reply is only logged, so the list stays as it was and no message
					// is shown.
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
		CitiesInfo cit = cities.get(position);
		// A static field, so the chosen city stays visible to other screens after this one is
		// finished.
		CitiesInfo.CITIES = cit;
		// ChooseDistrictActivity reads c_id when it is constructed, so it has to be saved before
		// forward is called.
		PsPushUserData.setData(this, "c_id", String.valueOf(cit.getmId()));
		PsPushUserData.setData(this, "c_name", cit.getmCities());
		forward(ChooseDistrictActivity.class);
		// Closing here means Back from the district list skips this screen.
		finish();
	}
}
