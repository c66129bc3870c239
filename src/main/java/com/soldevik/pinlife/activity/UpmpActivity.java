/*
 * Starts the UnionPay payment plugin with a transaction number from the launching intent and
 * reports the result. If the plugin is missing or needs an upgrade, it offers to install it.
 * onActivityResult turns the plugin's pay_result into a message and, for tradeType 0, opens the
 * order list.
 */
package com.soldevik.pinlife.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

public class UpmpActivity extends BaseActivity {

	private int tradeType;
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		// Requires extras holding "tn" and "tradeType"; payment starts as soon as events are
		// initialised.
		Bundle bundle = getIntent().getExtras();
		String tn = bundle.getString("tn");
		this.tradeType = bundle.getInt("tradeType");
		doStartUnionPayPlugin(tn);
	}

	/**
	 * Return codes of UPPayAssistEx.startPay that are checked below.
	 */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;

	public void doStartUnionPayPlugin(String tn) {
		String mode = "00"; // "00"-启动银联正式环境
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			Log.e("YINLIAN", " plugin not found or need upgrade!!!");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("需要安装银联支付控件，是否安装？");
			
			// The negative button, labelled 确定, starts the plugin install, while the positive one,
			// labelled 取消, only closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(UpmpActivity.this);
					dialog.dismiss();
				}
			});
			
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent leaves this activity open with no message.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Any other result string leaves msg empty, so the toast has no text.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		finish();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		// tradeType 0 forwards to the order list; tradeType 1 calls finish again, and the activity
		// was already finished above.
		if(tradeType == 0){
			forward(MyCenterOrderActivity.class);
		} else if (tradeType == 1) {
			finish();
		}
	}
}
