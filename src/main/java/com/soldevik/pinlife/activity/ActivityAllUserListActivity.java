/*
 * Loads the participants of one activity from the server and lists each one's name and head image.
 * initView builds the list over an empty users list that the adapter holds by reference. initData
 * sends the request with the party id from the intent, and the success handler refills that same
 * list in place and notifies the adapter, so the rows change without a new adapter. A server code
 * other than 1 only shows a toast and leaves the list as it was.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.adapter.ActivityUserAdapter;
import com.soldevik.pinlife.bean.ActivityAllUser;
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
 * 活动参与人列表：extra "party_id" 指定的活动的全部参与人。
 */
public class ActivityAllUserListActivity extends BaseActivity {

	private ListView listView;

	private ActivityUserAdapter adapter;

	private List<ActivityAllUser> users;

	@Override
	protected void initTitleBar() {
		setTitle("参与人", listView);
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_userinfo_list);
		listView = (ListView) findViewById(R.id.list_activity_userinfo);
		// Configures the app-wide ImageLoader singleton with a weak-reference memory cache and a
		// pool of five threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);
		// The adapter keeps this list object, so getUsers must clear and refill it rather than
		// assign a new list.
		users = new ArrayList<ActivityAllUser>();
		adapter = new ActivityUserAdapter(users, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		getUsers("party/join_users", getIntent().getStringExtra("party_id"));
	}

	@Override
	protected void initEvent() {

	}

	/**
	 * 获取活动的参与人，-404 表示还没有人参加。
	 */
	public void getUsers(String url, String partyId) {
		RequestParams params = new RequestParams();
		// The party id goes out as the request parameter "id", and the callbacks below run when
		// the asynchronous request completes.
		params.put("id", partyId);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					int code = jObject.optInt("code");
					// This check runs before the generic code != 1 branch, so -404 gets its own
					// message instead of the server's error text. For example, code -404 shows the
					// no-participants toast, code 0 shows the "error" field, and code 1 fills the
					// list.
					if (code == -404) {
						Toast.makeText(ActivityAllUserListActivity.this, "还没有人参加该活动",
								Toast.LENGTH_SHORT).show();
					} else if (code != 1) {
						Toast.makeText(ActivityAllUserListActivity.this,
								jObject.optString("error"), Toast.LENGTH_SHORT).show();
					} else {
						JSONArray jArray = jObject.getJSONArray("data");
						// The list is cleared before adding, so a repeated call replaces the rows
						// instead of appending to them.
						users.clear();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo = jArray.getJSONObject(i);
							// optString yields an empty string when name or head is absent, so a
							// partial entry still becomes a row.
							users.add(new ActivityAllUser(jo.optString("name"),
									jo.optString("head")));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or one without a "data" array, is only logged, and
					// the list keeps its rows.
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
	public void onClick(View v) {

	}
}
