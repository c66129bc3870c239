/*
 * Shows the current estate's announcements in a list and opens a detail screen when a row is
 * tapped. initView builds the list, adapter and the shared comms list, then fetches announcements
 * for the estate id kept in PsPushUserData. The success handler empties and refills that same
 * comms list, and onItemClick reads it by position, so the list and the adapter must stay in step.
 */
package com.soldevik.pinlife.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.NotifyAdapter;
import com.soldevik.pinlife.bean.CommunityNotify;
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
 * 通知列表页面
 * 
 * 
 */
public class EstateAnnouncementListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private NotifyAdapter adapter;

	private List<CommunityNotify> comms;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {
		setTitle("小区公告", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.community_notify_activity);
		listView = (ListView) findViewById(R.id.list_comm);
		comms = new ArrayList<CommunityNotify>();
		adapter = new NotifyAdapter(comms, this);
		listView.setAdapter(adapter);
		// The request is sent from initView, after the adapter is attached, so the response always
		// has an adapter to fill.
		getNotify("home/announcements_list");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		listView.setOnItemClickListener(this);

	}

	public void getNotify(final String url) {
		String id = PsPushUserData.getData(this, "estate_id");
		RequestParams params = new RequestParams();
		params.put("estate_id", id);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// The list is emptied in place, so a repeated call replaces the earlier rows
				// instead of appending to them.
				if (comms == null) {
					comms = new ArrayList<CommunityNotify>();
				} else {
					comms.clear();
				}
				JSONArray jArray = null;
				try {
					JSONObject jObject = new JSONObject(response);
					int code = jObject.getInt("code");
					// A code of -404 only shows a toast and skips parsing; any other code is read
					// as carrying a "data" array.
					if (-404 == code) {
						Toast.makeText(EstateAnnouncementListActivity.this, "没有公告", Toast.LENGTH_SHORT).show();
					} else {
						jArray = jObject.getJSONArray("data");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo = jArray.getJSONObject(i);
								int id = jo.optInt("id");
								String title = jo.optString("title");
								String date = jo.optString("created_at");
								// Only id, title and created_at are read, and the two middle
								// fields are passed empty; a missing key gives 0 for the id and ""
								// for the strings.
								CommunityNotify comm = new CommunityNotify(id, title, "", "", date);
								comms.add(comm);
							}
						}
						adapter.setList(comms);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A parse error is only logged; rows added before it stay in comms.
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
		// position indexes comms directly, which relies on the adapter showing that same list in
		// the same order.
		CommunityNotify comm = comms.get(position);
		Log.d("estate_dev", comm.toString());
		Bundle bundle = new Bundle();
		// The whole notice goes to the detail screen as a Serializable under the key "comm".
		bundle.putSerializable("comm", comm);
		forward(EstateAnnouncementDetailActivity.class, bundle);
	}
}
