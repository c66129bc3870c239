package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Alipay payment SDK, which can't be had here. It takes an order string
 * (key="value" pairs joined by '&') and answers with a result code; it reaches no server and
 * pays nothing. It answers unpaid ("4000") unless a test has called {@link #setPaid(boolean)}.
 */
public class PayTask {

	public static final String RESULT_SUCCESS = "9000";
	public static final String RESULT_FAILED = "4000";

	private static boolean paid = false;

	private static Map<String, String> lastOrder;

	public PayTask(Activity activity) {
	}

	/**
	 * Hands the order over; returns RESULT_SUCCESS only when a test allowed payment and the order
	 * names a trade number and a positive total_fee, otherwise RESULT_FAILED.
	 */
	public String pay(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		lastOrder = order;
		double fee;
		try {
			fee = Double.parseDouble(order.get("total_fee"));
		} catch (RuntimeException e) {
			return RESULT_FAILED;
		}
		String tradeNo = order.get("out_trade_no");
		if (!paid || fee <= 0 || tradeNo == null || tradeNo.length() == 0) {
			return RESULT_FAILED;
		}
		return RESULT_SUCCESS;
	}

	/** For tests: whether the next payments answer success. */
	public static void setPaid(boolean willPay) {
		paid = willPay;
	}

	/** For tests: the fields of the last order handed over, or null. */
	public static Map<String, String> getLastOrder() {
		return lastOrder;
	}
}
