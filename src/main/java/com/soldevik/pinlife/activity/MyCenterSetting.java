/*
 * Settings screen with an about-us link and one button that either logs out or opens login,
 * depending on UserWizzardHelper.isLogin(). initView binds the two views, initEvent makes this
 * activity their click listener, and onResume relabels the button every time the screen shows.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.controller.UserWizzardHelper;

public class MyCenterSetting extends BaseActivity {
	
	private TextView dj_gavescore;
	private TextView dj_aboutus;
	private TextView dj_txqq;
	private TextView dj_xlwb;
	private TextView dj_fxgl;
	private Button  out_btn;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_ABOUT_US:
			forward(SettingAboutUsActivity.class);
			break;
		case R.id.ID_OUT_BTN:
			// The button logs out and closes settings when signed in, otherwise opens login; its
			// label is chosen in onResume to match.
			if(UserWizzardHelper.isLogin()){
				UserWizzardHelper.logout();
				finish();
			}else{
				forward(UserLoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("设置");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.my_center_setting);
		dj_aboutus = (TextView)findViewById(R.id.ID_ABOUT_US);
		out_btn = (Button)findViewById(R.id.ID_OUT_BTN);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on each resume, the label is updated after coming back from
		// UserLoginActivity.
		if(UserWizzardHelper.isLogin()){
			out_btn.setText("退出当前登录");
		}else{
			out_btn.setText("当前未登录");
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		dj_aboutus.setOnClickListener(this);
		out_btn.setOnClickListener(this);
		
	}

}
