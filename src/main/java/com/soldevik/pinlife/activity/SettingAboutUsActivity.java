/*
 * Shows the app version and a tappable disclaimer link. initData writes a version label using the
 * version name from KernelManager's shared object into tvAppver, and tapping the id_mzsm text
 * opens SettingDisclaimerActivity.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.TextView;

import com.soldevik.pinlife.KernelManager;
import com.soldevik.pinlife.R;

public class SettingAboutUsActivity extends BaseActivity {
	

	private TextView dj_mzsm;
	private TextView tvAppver;
	@Override
	protected void initTitleBar() {
		setTitle("关于我们");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.my_center_about_us);
		dj_mzsm=(TextView) this.findViewById(R.id.id_mzsm);
		tvAppver = (TextView)this.findViewById(R.id.id_version);
	}

	@Override
	protected void initData() {
		StringBuilder sb1=new StringBuilder();
		sb1.append("软件版本：");
		sb1.append(KernelManager._GetObject().getMyVersionName());
		tvAppver.setText(sb1.toString());
	}

	@Override
	protected void initEvent() {
		// Registering the listener makes this plain text view respond to taps.
		dj_mzsm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_mzsm:{
				this.forward(SettingDisclaimerActivity.class);
				break;
			}
		}
	}
}
