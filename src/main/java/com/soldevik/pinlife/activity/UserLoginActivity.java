/*
 * Logs in with phone and password. After local checks it posts to user/login behind a progress
 * dialog. On code 1 it stores the user id, token, nickname and avatar in GlobalValue.USERINFO,
 * finishes, and fires the static loginStatus callback. The registration and forgot-password
 * screens are started for result, and a result of 1000 opens TabHostActivity. Each path that
 * invokes loginStatus clears it afterwards. A refusal from the server (code other than 1) leaves
 * it set so the user can retry.
 */
package com.soldevik.pinlife.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.RegexUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {
	private EditText edtAccount, edtPwd;
	private TextView tvRegist, tvForgetPwd;
	private Button btnSubmitt;

	/**
	 * Static callback set by whoever opened this screen. Each loginSuccess or loginFail call
	 * clears it, so it fires at most once; leaving the screen without a login calls loginFail.
	 */
	public static IUserLoginStatus loginStatus;

	private String phone, passwd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_DJ_ZC:
			Intent intent = new Intent(UserLoginActivity.this, UserRegActivity.class);
			// Request code 1001 is matched in onActivityResult. Both child screens use it.
			startActivityForResult(intent, 1001);
			break;
		case R.id.id_tex_wjmm:
			Intent intent1 = new Intent(UserLoginActivity.this, UserForgetPwdActivity.class);
			startActivityForResult(intent1, 1001);
			break;
		case R.id.LOGIN_BTN_LOGIN_TJ:

			phone = edtAccount.getText().toString().trim();
			passwd = edtPwd.getText().toString().trim();

			if ("".equals(phone)) {
				ToastUtil.showInfo(this, "手机号不能为空！", false);
				break;
			}
			if ("".equals(passwd)) {
				ToastUtil.showInfo(this, "密码不能为空！", false);
				break;
			}

			if (!RegexUtil.isValidMobiNumber(phone)) {
				ToastUtil.showInfo(this, "请输入正确的11位手机号码！", false);
				break;
			}

			requestGetLogin();

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LoginActivity", "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only result 1000 acts, and UserRegActivity sets it on success. The reset screen finishes
		// without setting a result, so returning from it does nothing here.
		if (1001 == requestCode && 1000 == resultCode) {
			startActivity(new Intent(UserLoginActivity.this, TabHostActivity.class));
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("登录");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.login_in);

		tvRegist = (TextView) findViewById(R.id.ID_DJ_ZC);
		tvForgetPwd = (TextView) findViewById(R.id.id_tex_wjmm);
		edtAccount = (EditText) findViewById(R.id.LOGIN_EDTXT_INTUT_ZH);
		edtPwd = (EditText) findViewById(R.id.LOGIN_EDTXT_INPUT_PASSWORD);
		btnSubmitt = (Button) findViewById(R.id.LOGIN_BTN_LOGIN_TJ);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		tvRegist.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		btnSubmitt.setOnClickListener(this);
	}

	/**
	 * 登录
	 */
	public void requestGetLogin() {
		String url = "user/login";
		// Dismissed in both onSuccess and onFailure.
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", passwd);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mProgressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(content);
					// A refusal shows the server's error text and does not call loginStatus, so
					// the callback survives for another attempt.
					if (json.optInt("code") != 1) {
						String error = json.optString("error");
						Toast.makeText(UserLoginActivity.this, error, Toast.LENGTH_SHORT).show();
					} else {
						// getInt and getString throw if a field is absent, and a missing data
						// object causes a NullPointerException. Both reach the catch, which
						// reports loginFail.
						JSONObject data = new JSONObject(content).optJSONObject("data");
						int userId = data.getInt("user_id");
						String token = data.getString("token");
						String nickName = data.getString("nick_name");
						String avatar = data.getString("avatar");
						GlobalValue.USERINFO.setLogined(userId, token, nickName, avatar);
						Toast.makeText(UserLoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
						// finish() comes before the callback. Clearing loginStatus right after
						// loginSuccess keeps onDestroy, which runs later, from also calling
						// loginFail.
						UserLoginActivity.this.finish();

						if (null != loginStatus) {
							loginStatus.loginSuccess();
							loginStatus = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != loginStatus) {
						loginStatus.loginFail();
						loginStatus = null;
					}
					Toast.makeText(UserLoginActivity.this, "服务异常，登录失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();
				showNetworkEerror(error);
				if (null != loginStatus) {
					loginStatus.loginFail();
					loginStatus = null;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing separates a real exit from a configuration-change recreation, which must not
		// report a failed login.
		if (isFinishing() && null != loginStatus) {
			loginStatus.loginFail();
			loginStatus = null;
		}
	}

}
