/*
 * Shows an order taken from the launching intent. When the pay button is tapped, it builds an
 * order string from the four extras, passes it to the Alipay SDK's PayTask, toasts success or
 * failure from the returned result and closes. Every value shown and sent comes from the intent.
 */
package com.soldevik.pinlife.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.soldevik.pinlife.R;

/**
 * 支付宝支付：显示订单（extras total_fee, product_name, order_number, notify_url），
 * 点确认支付后交给支付宝，提示结果并关闭。
 */
public class ExternalPartnerActivity extends Activity implements View.OnClickListener {

	private String totalFee;
	private String productName;
	private String orderNumber;
	private String notifyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);
		totalFee = getIntent().getStringExtra("total_fee");
		productName = getIntent().getStringExtra("product_name");
		orderNumber = getIntent().getStringExtra("order_number");
		notifyUrl = getIntent().getStringExtra("notify_url");

		((TextView) findViewById(R.id.product_name)).setText(productName);
		((TextView) findViewById(R.id.order_nub)).setText("订单号：" + orderNumber);
		((TextView) findViewById(R.id.total_price)).setText("金额：￥" + totalFee);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each value is wrapped in double quotes and written as a key="value" pair, with the pairs
		// joined by &. The product name fills both subject and body. For example, order number 123
		// and fee 9.90 give out_trade_no="123" and total_fee="9.90".
		String orderInfo = "out_trade_no=\"" + orderNumber + "\"&subject=\""
				+ productName + "\"&body=\"" + productName + "\"&total_fee=\""
				+ totalFee + "\"&notify_url=\"" + notifyUrl + "\"";
		String result = new PayTask(this).pay(orderInfo);
		// Any returned value other than RESULT_SUCCESS is reported as a failure.
		if (PayTask.RESULT_SUCCESS.equals(result)) {
			Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show();
		}
		// The screen closes after either outcome, so a retry means opening it again.
		finish();
	}
}
