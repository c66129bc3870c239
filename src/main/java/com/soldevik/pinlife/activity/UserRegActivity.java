/*
 * Registers a new account by SMS code. The code button validates the phone number and requests a
 * type=1 code behind a progress dialog, then starts a 60-second countdown. Submit reads all three
 * fields again, validates them and posts to user/reg. On code 1 it stores the id and token with a
 * fixed default nickname and avatar, notifies loginStatus, sets result 1000 for the login screen
 * and finishes. Unlike the login screen, this class does not clear loginStatus after calling it.
 * getLoginStatus and setLoginStatus are instance accessors for that static field.
 */
package com.soldevik.pinlife.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.RegexUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegActivity extends BaseActivity {
	private EditText edtPhone, edtAuthCode, edtPwd;
	private Button btnGetAuthCode, btnSubmiit;
	private TimeCount time;

	/**
	 * Static, so it is shared by every instance. It can be assigned directly or through
	 * setLoginStatus.
	 */
	public static IUserLoginStatus loginStatus;

	private String phone, passwd, auth_code;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LOGIN_BTN_CODE:
			phone = edtPhone.getText().toString().trim();
			// The format check runs first, as on the reset screen. The isEmpty check matters only
			// for input that the regex accepts.
			if (!RegexUtil.isValidMobiNumber(phone)) {
				ToastUtil.showInfo(this, "请输入正确的11位手机号码！", false);
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				return;
			}
			requestGetAuthCode(phone);

			break;
		case R.id.LOGIN_BTN_LOGIN_TJ:

			// The phone is read from the field again here, so submit sends the current text and
			// not the number used for the code request.
			phone = edtPhone.getText().toString().trim();
			auth_code = edtAuthCode.getText().toString().trim();
			passwd = edtPwd.getText().toString().trim();

			if ("".equals(phone)) {
				ToastUtil.showInfo(this, "手机号不能为空！", false);
				break;
			}
			if ("".equals(auth_code)) {
				ToastUtil.showInfo(this, "验证码不能为空！", false);
				break;
			}
			if ("".equals(passwd)) {
				ToastUtil.showInfo(this, "密码不能为空！", false);
				break;
			}

			int passwdLen = passwd.length();
			// The bounds are inclusive: lengths 6 through 20 pass.
			if (passwdLen < 6 || passwdLen > 20) {
				ToastUtil.showInfo(this, "密码长度为6～20位，请重新输入!", false);
				break;
			}

			if (!RegexUtil.isValidMobiNumber(phone)) {
				ToastUtil.showInfo(this, "请输入正确的11位手机号码！", false);
				break;
			}
			requestGetReg();

			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("注册");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.login_activity_zhuce);
		btnGetAuthCode = (Button) findViewById(R.id.LOGIN_BTN_CODE);
		time = new TimeCount(60000, 1000);
		edtPhone = (EditText) findViewById(R.id.LOGIN_EDTXT_PHONE);
		edtAuthCode = (EditText) findViewById(R.id.LOGIN_EDTXT_INTUT_CODE);
		edtPwd = (EditText) findViewById(R.id.LOGIN_EDTXT_INPUT_PASSWORD);
		btnSubmiit = (Button) findViewById(R.id.LOGIN_BTN_LOGIN_TJ);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		btnGetAuthCode.setOnClickListener(this);
		btnSubmiit.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	public void requestGetAuthCode(String phone) {
		// type=1 marks a registration code. The URL is logged before the request.
		String url = "tool/auth_code?type=1&phone=" + phone;
		Log.d("REG", url.toString());

		mProgressDialog.show();
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mProgressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(content);
					// getInt throws when code is missing or not numeric. That case only prints the
					// stack trace, with no toast, and leaves the button unchanged.
					int code = object.getInt("code");
					if (code == 1) {
						ToastUtil.showInfo(getApplicationContext(), "验证码已经发送到您的手机", false);
						// The first tick locks the button for the 60 seconds.
						time.start();
					} else {
						String error = object.optString("error");
						Toast.makeText(UserRegActivity.this, error, Toast.LENGTH_SHORT).show();
						btnGetAuthCode.setText("重新验证");
						btnGetAuthCode.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// No countdown was started, so the button stays clickable for a retry.
				mProgressDialog.dismiss();
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * Same countdown as the reset screen: the whole seconds left are shown on each tick, and the
	 * label and clickability are restored at the end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetAuthCode.setClickable(false);
			btnGetAuthCode.setText((millisUntilFinished / 1000) + "秒");
		}

		@Override
		public void onFinish() {
			btnGetAuthCode.setText("重新验证");
			btnGetAuthCode.setClickable(true);
		}
	}

	/**
	 *注册
	 */
	public void requestGetReg() {
		String url = "user/reg";
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("auth_code", auth_code);
		params.put("password", passwd);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mProgressDialog.dismiss();

				try {
					JSONObject json = new JSONObject(content);
					// getInt, getString and getJSONObject all throw on missing keys, so any
					// incomplete response reaches the catch and reports loginFail.
					if (json.getInt("code") != 1) {
						String error = json.getString("error");
						Toast.makeText(UserRegActivity.this, error, Toast.LENGTH_SHORT).show();
					} else {
						JSONObject dataJson = json.getJSONObject("data");
						int userId = dataJson.getInt("user_id");
						String token = dataJson.getString("token");
						// Only user_id and token are read from the response, so the nickname and
						// avatar are fixed defaults.
						String nickName = "品生活用户";
						String avatar = "http://static.example/avatar_large.png";
						GlobalValue.USERINFO.setLogined(userId, token, nickName, avatar);
						if (null != loginStatus) {
							loginStatus.loginSuccess();
						}
						Toast.makeText(UserRegActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
						// Result 1000 with request code 1001 makes UserLoginActivity open
						// TabHostActivity.
						setResult(1000);
						UserRegActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != loginStatus) {
						loginStatus.loginFail();
					}
					Toast.makeText(UserRegActivity.this, "服务器异常，请稍后再试.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mProgressDialog.dismiss();
				Log.e("REG", "error" + error.toString());
				if (null != loginStatus) {
					loginStatus.loginFail();
				}
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * Reads the static field, so every instance returns the same callback.
	 */
	public IUserLoginStatus getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(IUserLoginStatus loginStatus) {
		UserRegActivity.loginStatus = loginStatus;
	}

}
