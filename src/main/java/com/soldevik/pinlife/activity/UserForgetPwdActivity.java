/*
 * Resets a forgotten password by SMS code. The code button validates the phone number and requests
 * a code with type=2; on success it starts a 60-second countdown that locks the button. The submit
 * button checks the code and the new password, then posts them with the phone number to
 * user/reset_pwd, and the screen closes when the server answers code 1. The phone field is read
 * only when a code is requested, so submit sends the number stored by the last code request.
 * Server errors, parse errors and network failures show a toast, and failures of the code request
 * make the button clickable again.
 */
package com.soldevik.pinlife.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.RegexUtil;
import com.soldevik.pinlife.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserForgetPwdActivity extends BaseActivity {
	private EditText edtPhone, edtCode, editPwd;
	private Button btnGetCode, btnSubmitt;
	/**
	 * phone is set by the code request; authCode and passwd are set at submit. requestResetPwd
	 * reads all three.
	 */
	private String phone, authCode, passwd;
	/**
	 * Created in initView with 60000 ms in 1000 ms ticks, and started only after the server
	 * confirms that a code was sent.
	 */
	private TimeCount time;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LOGIN_BTN_CODE:
			phone = edtPhone.getText().toString().trim();
			// The format check runs first, so the emptiness check below matters only for input
			// that the regex accepts.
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
			authCode = edtCode.getText().toString().trim();
			passwd = editPwd.getText().toString().trim();

			// phone holds the number captured at the last code request, not the current text of
			// the field.
			if ("".equals(phone)) {
				ToastUtil.showInfo(this, "手机号不能为空！", false);
				break;
			}
			if ("".equals(authCode)) {
				ToastUtil.showInfo(this, "验证码不能为空！", false);
				break;
			}
			if ("".equals(passwd)) {
				ToastUtil.showInfo(this, "新密码不能为空！", false);
				break;
			}

			int passwdLen = passwd.length();
			// The bounds are inclusive: lengths 6 and 20 pass, while 5 or 21 are rejected.
			if (passwdLen < 6 || passwdLen > 20) {
				ToastUtil.showInfo(this, "新密码长度为6～20位，请重新输入!", false);
				break;
			}

			// Checks the stored number again, since the field may have changed after the code was
			// requested.
			if (!RegexUtil.isValidMobiNumber(phone)) {
				ToastUtil.showInfo(this, "请输入正确的11位手机号码！", false);
				break;
			}
			requestResetPwd("user/reset_pwd");
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("重置密码");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.login_findback);
		btnGetCode = (Button) findViewById(R.id.LOGIN_BTN_CODE);
		time = new TimeCount(60000, 1000);
		edtPhone = (EditText) findViewById(R.id.LOGIN_EDTXT_PHONE);
		edtCode = (EditText) findViewById(R.id.LOGIN_EDTXT_INTUT_CODE);
		editPwd = (EditText) findViewById(R.id.LOGIN_EDTXT_INPUT_PASSWORD);
		btnSubmitt = (Button) findViewById(R.id.LOGIN_BTN_LOGIN_TJ);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		btnGetCode.setOnClickListener(this);
		btnSubmitt.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	public void requestGetAuthCode(String phone) {
		// The number has already passed the regex check and is appended directly to the query.
		// type=2 separates this request from registration, which uses type=1.
		String url = "tool/auth_code?type=2&phone=" + phone;

		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// optInt returns 0 when code is missing, so a missing code counts as a
					// failure. getString throws if error is absent, which lands in the catch
					// below.
					int code = json.optInt("code");
					if (code != 1) {
						String error = json.getString("error");
						Toast.makeText(UserForgetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
						btnGetCode.setText("重新验证");
						btnGetCode.setClickable(true);
					} else {
						ToastUtil.showInfo(getApplicationContext(), "验证码已经发送到您的手机", false);
						// The first onTick from the countdown disables the button, so it is locked
						// only after the server accepts the request.
						time.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserForgetPwdActivity.this, "服务器异常，请稍后再试.", Toast.LENGTH_SHORT).show();
					btnGetCode.setText("重新验证");
					btnGetCode.setClickable(true);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The countdown was never started here, so the button is unlocked by hand.
				btnGetCode.setText("重新验证");
				btnGetCode.setClickable(true);
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * 重置密码
	 */
	public void requestResetPwd(String url) {

		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("auth_code", authCode);
		params.put("password", passwd);

		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Only code 1 counts as success. The broad catch covers unparsable bodies and
					// a missing error key.
					if (json.optInt("code") == 1) {
						Toast.makeText(UserForgetPwdActivity.this, "密码重置成功，请采用新密码登录.", Toast.LENGTH_SHORT).show();
						UserForgetPwdActivity.this.finish();
					} else {
						String error = json.getString("error");
						Toast.makeText(UserForgetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(UserForgetPwdActivity.this, "服务器异常，请稍后再试.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showNetworkEerror(error);
			}
		});
	}

	/**
	 * Each tick shows the whole seconds left, for example 42999 ms / 1000 = 42. The button is made
	 * unclickable on every tick, and onFinish restores the label and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetCode.setClickable(false);
			btnGetCode.setText((millisUntilFinished / 1000) + "秒");
		}

		@Override
		public void onFinish() {
			btnGetCode.setText("重新验证");
			btnGetCode.setClickable(true);
		}
	}

}
