/*
 * Offers two ways to report a repair: dialing a repair phone number fetched from repairs/get_tel
 * for the stored estate, or opening HouseProjectFixActivity, which needs a logged-in user. The
 * number is requested once from initView and kept in tel. Until that request succeeds tel stays
 * null, and confirming the dial dialog does nothing.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.IBaseActivity;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.widget.CustomAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键报修界面
 */
public class HouseClickFixActivity extends BaseActivity {
	private Button phoneFix;
	private TextView click;
	/**
	 * Passed to executeAfterLogin as the activity that waits for login.
	 */
	protected IBaseActivity mIBaseActivity = this;
	/**
	 * Repair number from the server; stays null until the request succeeds.
	 */
	String tel=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.phone_fix:
				// A new confirmation dialog is built on each tap.
				CustomAlertDialog dialog=new CustomAlertDialog(HouseClickFixActivity.this);
				dialog.showCustomAlertDialog();
				dialog.setTitleBody("确定拨打此电话吗？");

				dialog.initView();
				dialog.setClickListener(new CustomAlertDialog.ClickListener() {
					@Override
					public void startIntent() {
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to place the call.
						if(tel!=null) {
							Uri uri = Uri.parse("tel:" + tel);
							startActivity(new Intent(Intent.ACTION_DIAL, uri));
						}
					}
				});
				break;
			case R.id.phone_click:
				// When not logged in, the login screen opens and the repair form is queued to open
				// once login succeeds.
				if (!UserWizzardHelper.isLogin()) {
					// 用户未登录则跳转登录界面
					forward(UserLoginActivity.class);
					UserWizzardHelper.executeAfterLogin(mIBaseActivity, new IUserLoginStatus() {

						@Override
						public void loginSuccess() {
							forward(HouseProjectFixActivity.class);
						}

						@Override
						public void loginFail() {

						}
					});
				} else {
					forward(HouseProjectFixActivity.class);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("一键报修");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.click_fix_activity);
		phoneFix=(Button) findViewById(R.id.phone_fix);
		click=(TextView) findViewById(R.id.phone_click);
		requestGetFixTel();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		phoneFix.setOnClickListener(this);
		click.setOnClickListener(this);
	}



	/**
	 * 获取一键报修电话
	 */
	private void requestGetFixTel(){
		String estate_id=PsPushUserData.getData(this, "estate_id");
		// The estate id is appended to the URL as a query parameter.
		String serviceUrl="repairs/get_tel?estate_id="+estate_id;
		HttpUtil.get(serviceUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				LogUtil.d("获取一键报修电话接口", response);
				try {
					JSONObject json=new JSONObject(response);
					int code=json.optInt("code");


					// Any code other than 1, including 0 from a missing code, shows the server's
					// error text.
					if (code!=1) {
						String error=json.optString("error");
						LogUtil.e("获取一键报修电话接口", error);
						Toast.makeText(HouseClickFixActivity.this, error, Toast.LENGTH_SHORT).show();
					}else {
						// data holds the phone number as a string.
						tel=json.optString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HouseClickFixActivity.this, "服务器返回数据不正确", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
		});
	}
}
