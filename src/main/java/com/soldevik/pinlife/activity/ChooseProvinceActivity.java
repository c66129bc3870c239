/*
 * First step of the region picker. initView binds an empty list to the adapter and requests
 * tool/provinces with no parameters. The async reply appends one entry per row of the "data"
 * array. Tapping a row saves pro_id and pro_name, publishes the choice in ProvincesInfo.PROVINCE,
 * opens ChooseCityActivity and finishes, so each picker step replaces the one before it.
 */
package com.soldevik.pinlife.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.ProvinceAdapter;
import com.soldevik.pinlife.bean.ProvincesInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省级列表。（二级联动）
 * 
 */
public class ChooseProvinceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ProvinceAdapter adapter;
	private List<ProvincesInfo> pros;
	public static String proName;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initTitleBar() {
		// Passes the list created in initView, which BaseActivity runs before this hook.
		setTitle("选择省份", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.province_list);
		listView = (ListView) findViewById(R.id.list_province);

		pros = new ArrayList<ProvincesInfo>();
		adapter = new ProvinceAdapter(this, pros);
		listView.setAdapter(adapter);
		// Unlike the city and district steps, no filter is needed here, so HttpUtil.get is called
		// without RequestParams.
		getProvices("tool/provinces");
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
	 * @param url 接口相对地址
	 */
	private void getProvices(String url) {
		Log.d("ProvinceActivity", "getProvices");
		// 调取网络
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.d("获取省列表调用成功！", content);
				try {
					JSONObject jObject = new JSONObject(content);
					JSONArray jArray = jObject.getJSONArray("data");
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							ProvincesInfo pro = new ProvincesInfo();
							pro.setmProvinces(jo.optString("name"));
							// optInt gives 0 for a missing id, and that 0 would then be saved as
							// pro_id.
							pro.setmId(jo.optInt("id"));
							pros.add(pro);
						}
					}
					// Called after the loop, whether or not any rows were added.
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// A malformed reply leaves the list unchanged, with no message shown to the
					// user.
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
		ProvincesInfo pro = pros.get(position);
		ProvincesInfo.PROVINCE = pro;
		// Must be saved before forward, because ChooseCityActivity reads pro_id when it is
		// constructed.
		PsPushUserData.setData(this, "pro_id", String.valueOf(pro.getmId()));
		PsPushUserData.setData(this, "pro_name", pro.getmProvinces());
		forward(ChooseCityActivity.class);
		// Finishing here keeps only one picker step on the back stack at a time.
		finish();
	}
}
