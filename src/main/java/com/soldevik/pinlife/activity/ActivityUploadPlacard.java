/*
 * Screen titled 发布活动 with a single next button: initView inflates the layout and finds the button,
 * and initEvent registers this activity as its listener so taps arrive in onClick.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.widget.Button;

import com.soldevik.pinlife.R;

public class ActivityUploadPlacard extends BaseActivity {

	private Button btn_next;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Matches the next button's id; no other view registers this activity as its listener.
		case R.id.btn_id_next:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("发布活动");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_upload_placard);
		btn_next = (Button) findViewById(R.id.btn_id_next);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		btn_next.setOnClickListener(this);
	}

}
