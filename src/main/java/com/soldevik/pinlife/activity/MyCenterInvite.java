/*
 * Invitation menu screen. Only the contacts row is looked up and given a click listener, and
 * tapping it opens InviteContactListActivity.
 */
package com.soldevik.pinlife.activity;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.LinearLayout;

import com.soldevik.pinlife.R;

/****
 * 我的邀请
 * */
public class MyCenterInvite extends BaseActivity 
{
	private LinearLayout dj_qq;
	private LinearLayout dj_tengxun;
	private LinearLayout dj_xinlang;
	private LinearLayout dj_weixin;
	private LinearLayout dj_tongxinlu;

	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };

	@Override
	public void onClick(View view) {
		// Any other view id falls through the switch with no action.
		switch (view.getId()) {
		case R.id.id_dj_ll_tongxinlu:                    //通讯录
			forward(InviteContactListActivity.class); 
			break;
		}
	}
	
	@Override
	protected void initTitleBar() {
		setTitle("邀请好友");
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.my_center_inviting);

		dj_tongxinlu = (LinearLayout) findViewById(R.id.id_dj_ll_tongxinlu);

	}

	@Override
	protected void initData() {
		dj_tongxinlu.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		dj_tongxinlu.setOnClickListener(this);
	}
}
