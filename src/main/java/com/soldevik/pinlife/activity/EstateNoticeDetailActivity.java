/*
 * Shows the title, content and date of one community notice. initView reads a serialized
 * CommunityNotify from the intent extras under "comm", then requests "home/notice_view" with that
 * notice's id. When the JSON reply has code 1, the views are filled from its "data" object. The
 * left button closes the screen.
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区公告详情
 * 
 */
public class EstateNoticeDetailActivity extends BaseActivity{
	
	private TextView content,title,date;
	private CommunityNotify comm;
	private Button left;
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
		if (bundle!=null) {
			// A missing extras bundle leaves comm null, which getDetail handles by sending the
			// request without an id.
			comm=(CommunityNotify) bundle.getSerializable("comm");
		}
		
		// The request is sent only after the views are looked up, because the success handler
		// writes straight into them.
		getDetail("home/notice_view");	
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

		default:
			break;
		}
	}
	
	
	
	/**
	 * 获取社区公告详情
	 * @param url 社区公告连接
	 */
	public void getDetail(String url) {
			RequestParams params = new RequestParams();
			// Without a notice the request still goes out, with no "id" parameter.
			if (comm!=null) {
				Log.d("sofier",comm.toString());
				params.put("id", comm.getId()+"");
			}else {
				Log.e("sofier", "没有接收到数据！");
			}
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.d("调用成功！",response);
					JSONObject jObject;
					try {
						jObject = new JSONObject(response);
					// Any code other than 1 leaves the three views as they were, with no message
					// to the user; a malformed reply is only printed.
					if (jObject.getInt("code")==1) {
						JSONObject jo=jObject.getJSONObject("data");
						//设置公告标题
						title.setText(jo.getString("title"));
						//设置公告内容
						content.setText(jo.getString("content"));
						//设置公告时间
						date.setText(jo.getString("created_at"));
						
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// Network failures are passed to the base class's shared error display.
					showNetworkEerror(error);
				}
			});
	}

}
