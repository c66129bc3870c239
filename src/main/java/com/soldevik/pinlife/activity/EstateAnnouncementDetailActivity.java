/*
 * Detail screen for a single estate announcement. initView finds the views, takes the
 * CommunityNotify passed in the "comm" extra and requests home/announcements_view for its id. A
 * successful reply with code 1 fills in the title, content and date. The screen has its own back
 * button in place of the shared title bar.
 */
package com.soldevik.pinlife.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.CommunityNotify;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EstateAnnouncementDetailActivity extends BaseActivity {

	private CommunityNotify comm;
	private TextView content,date,title;
	private Button left;


	/**
	 * Left empty because the layout supplies its own back button, notify_left, which closes the
	 * screen in onClick.
	 */
	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.notify_detail_activity);
		content=(TextView) findViewById(R.id.detail_content);
		title=(TextView) findViewById(R.id.notify_title);
		date=(TextView) findViewById(R.id.detail_date);
		left=(Button) findViewById(R.id.notify_left);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// The sender has to put a Serializable CommunityNotify under the "comm" key; without
			// it, comm stays null.
			comm = (CommunityNotify) bundle.getSerializable("comm");
		}
		// Called after the views are found, because the async reply writes into them.
		getDetail("home/announcements_view");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notify_left:
			finish();
			break;
		}
	}

	public void getDetail(String url){
		RequestParams params = new RequestParams();
		if (comm != null) {
			Log.d("sofier", comm.toString());
			params.put("id", comm.getId()+"");
		}else{
			Log.e("sofier", "没有接收到数据！");
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				LogUtil.d("调用成功！" + response);
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					int code = jObject.getInt("code");
					// Any other code leaves the views blank and shows no message.
					if (code == 1) {
						JSONObject jo = jObject.getJSONObject("data");
						// getString throws if a field is missing, so fields already set stay
						// filled while the rest stay blank.
						title.setText(jo.getString("title"));
						content.setText(jo.getString("content"));
						date.setText(jo.getString("created_at"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
		});
	}
}
