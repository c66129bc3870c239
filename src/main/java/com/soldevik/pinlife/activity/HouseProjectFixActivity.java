/*
 * Repair-request form that collects a visit time (prefilled with today), an address, a description
 * and up to four images, then posts them to "repairs/add" as a file upload on a background thread.
 * The chosen images live in the shared Bimp.paths list that ImageSelectView fills from the camera
 * or album results forwarded in onActivityResult. The upload thread returns the raw reply to
 * mHandler on the UI thread. mHandler reads its "code" field to send the user to login, show a
 * failure, or confirm and close the screen.
 */
package com.soldevik.pinlife.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.common.Bimp;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DateUtils;
import com.soldevik.pinlife.util.DbLocation;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.soldevik.pinlife.util.UploadUtil;
import com.soldevik.pinlife.widget.image.ImageSelectView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseProjectFixActivity extends BaseActivity {

	private ImageSelectView imageSelectView;
	private Button btnCam;//拍照
	private Button mBtnSubmit;//提交
	private EditText mEtDetailAddress;//上门地址
	private EditText mEtContent;//问题描述
	private TextView mTvVisitTime;//预约上门时间
	
	/**
	 * Created as a field on the main thread, so results posted from the upload thread are handled
	 * on the UI thread. The progress dialog is dismissed and the submit button enabled again for
	 * every message, but only what == 1 is parsed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			mBtnSubmit.setEnabled(true);
			String response = (String) msg.obj;
			LogUtil.d("What=" + msg.what + ", response=" + response);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jObject = new JSONObject(response);
					// The -403 test must stay ahead of the generic "< 1" test, because -403 is
					// also below 1. In the other order, an expired session would show the failure
					// toast instead of opening the login screen.
					if(jObject.optInt("code") == -403) {
    					finish();
    					ToastUtil.showInfo(getApplicationContext(), "会话已经过期，请重新登录", false);
    					forward(UserLoginActivity.class);
					} else if (jObject.optInt("code") < 1) {
						ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
                    } else {
						ToastUtil.showInfo(getApplicationContext(), "您的报修单已收到！", false);
						finish();
						imageSelectView.reset();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showInfo(getApplicationContext(), "提交失败！请稍后再试！", false);
				}
				break;
			default:
				break;
			}
		}
	};
	 
	/**
	 * The source string of an html img tag is treated as a decimal resource id, so a source that
	 * is not a number throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new  Html.ImageGetter() {  
	  
	    @Override  
	    public Drawable getDrawable(String source) {  
	        int id = Integer.parseInt(source);  
	        //根据id从资源文件中获取图片对象  
	        Drawable d = getResources().getDrawable(id);  
	        // Html lays the drawable out by its bounds, so without this line the image would have
	        // empty bounds and not show in the text.
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
	        return d;  
	    }  
	};  

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_visit_time:
			DateUtils.openDatePickerDialog(this, mTvVisitTime);
			break;
		case R.id.fix_submit:
			// When not logged in, nothing is sent and the form keeps its input while the login
			// screen opens.
			if(!UserWizzardHelper.isLogin()) {
				forward(UserLoginActivity.class);
			} else {
				requestGetRepairsAdd("repairs/add");
			}
			break;
		case R.id.btn_cam_phone://拍照或从相册获取
			// Bimp.paths holds the chosen images, and the 4-image cap is checked here before the
			// camera or the album opens.
			if (Bimp.paths.size() < 4) {
				new AlertDialog.Builder(this).setTitle("添加照片").setNegativeButton("从相册获取", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImageSelectView.picture();
					}
				}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImageSelectView.photo();
					}
				}).show();
			} else {
				ToastUtil.showInfo(getApplicationContext(), "图片已满4张", false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * url is the relative path handed to UploadUtil.postFile. The visit time is checked before the
	 * address, so only the first missing field is reported. The description may be empty.
	 */
	private void requestGetRepairsAdd(final String url) {
		if(TextUtils.isEmpty(mTvVisitTime.getText().toString())) {
			ToastUtil.showInfo(getApplicationContext(), "请填写上门时间！", false);
			return;
		}
		if(TextUtils.isEmpty(mEtDetailAddress.getText().toString())) {
			ToastUtil.showInfo(getApplicationContext(), "请填写具体地址！", false);
			return;
		}
		mProgressDialog.show();
		// Disabled before the thread starts so a second tap cannot post the same form twice; mHandler
		// enables it again once the reply is handled.
		mBtnSubmit.setEnabled(false);
		new Thread() {

			@Override
			public void run() {
				
				// 构造请求资源的参数
		        Map<String, Object> params = new HashMap<String, Object>();
		        // The user id and token come from DbLocation, and the estate id from
		        // PsPushUserData. All are read on the worker thread.
		        params.put("user_id",DbLocation.getInstance().getKeyValue("uid"));
	            params.put("token", DbLocation.getInstance().getKeyValue("user_token"));
		        params.put("estate_id",PsPushUserData.getData(HouseProjectFixActivity.this, "estate_id"));
		
		        // The form fields are read when the thread runs, not when the button was tapped.
		        params.put("service_time",mTvVisitTime.getText().toString());
		        params.put("addr",mEtDetailAddress.getText().toString());
		        params.put("content",mEtContent.getText().toString());
		        
		        // The array-style field name sends every path in Bimp.paths under one key.
		        String response = UploadUtil.postFile(url, params, "imgs[]", Bimp.paths);

				// what = 1 is the only value mHandler parses. The reply string is passed on
				// exactly as postFile returned it.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	@Override
	protected void initTitleBar() {
		setTitle("工程维护");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.project_fix_activity);
		
		btnCam = (Button) findViewById(R.id.btn_cam_phone);
		mBtnSubmit = (Button) findViewById(R.id.fix_submit);
		mEtDetailAddress = (EditText) findViewById(R.id.et_detail_address);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mTvVisitTime = (TextView) findViewById(R.id.tv_visit_time);
		// Because of this default, the visit-time check in requestGetRepairsAdd only fails if the
		// text is later emptied.
		mTvVisitTime.setText(DateUtils.getStringToday("yyyy年MM月dd日"));
		imageSelectView = (ImageSelectView) findViewById(R.id.image_btn);
		imageSelectView.setActivity(this);
		
	}
	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		
		// All three views share the one onClick switch, which picks the action by view id.
		btnCam.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mTvVisitTime.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The images are reloaded on every resume, so images chosen while the camera or album was
		// in front appear when the form returns.
		imageSelectView.reload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageSelectView.reset();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImageSelectView receives the camera and album results only through this forwarding call.
		imageSelectView.onActivityResult(requestCode, resultCode, data);
	}
}
