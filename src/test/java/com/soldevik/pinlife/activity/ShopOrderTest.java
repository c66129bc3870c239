/*
 * Drives checkout end to end under Robolectric: carts are filled through the server API, then the
 * cart, checkout, payment and my-orders screens are started and tapped, and results are checked on
 * screen and against the server. checkout() is the shared entry: it returns the checkout screen
 * built from the intent the cart fired, so each test goes on from there. The test server numbers
 * orders SP plus 100000 plus the order id and lists them newest first, which gives SP100001 and
 * SP100006 below.
 */
package com.soldevik.pinlife.activity;

import static com.soldevik.pinlife.activity.ShopTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.alipay.ExternalPartnerActivity;
import com.soldevik.pinlife.bean.UserInfo;
import com.unionpay.UPPayAssistEx;

import backend.StubServer;

/** Checkout from the cart, the payment screens and my orders. */
public class ShopOrderTest extends AppTestBase {

	@Before
	public void setUp() {
		ShopTest.imageLoaderAsAtStart();
	}

	/**
	 * Fills the user's cart through the API rather than the screens, so a test starts from a known
	 * cart; a variant already in the cart has the quantity added to it.
	 */
	private void addToCart(UserInfo u, int variant, int quantity) throws Exception {
		call("cart/add", "user_id=" + u.getUserId() + "&token=" + u.getToken() + "&variant_id=" + variant
				+ "&quantity=" + quantity);
	}

	/** Ticks every row of the cart and taps "去结算"; returns the checkout screen as Android starts it. */
	private static ActivityController<ShopWriteOrderActivity> checkout() {
		ShopCartActivity cart = start(ShopCartActivity.class);
		// The rows arrive asynchronously from cart/get, and ticking before they exist would select
		// nothing.
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_list)).getChildCount() > 0);
		click(cart, R.id.cart_all);
		// The total leaving ￥ 0.00 shows the tick reached the rows; tapping checkout earlier would
		// pass an empty selection.
		waitFor(() -> !text(cart, R.id.cart_price).equals("￥ 0.00"));
		click(cart, R.id.moving);
		// Robolectric only records the started intent, so the checkout screen is built from that
		// same intent, keeping the extras the cart passed.
		Intent intent = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShopWriteOrderActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShopWriteOrderActivity.class, intent).setup();
	}

	/**
	 * Orders one unit of a variant; the server's list parsing drops the trailing comma in
	 * variant_ids, and payment method "1" makes the pay data carry a UnionPay tn.
	 */
	private void order(UserInfo u, int variant, String method) throws Exception {
		addToCart(u, variant, 1);
		call("order/add", "user_id=" + u.getUserId() + "&token=" + u.getToken() + "&payment_method=" + method
				+ "&consignee_id=1&variant_ids=" + variant + ",&msg=");
	}

	@Test
	public void checkoutWithUnionPayShowsUnpaidThenMyOrders() throws Exception {
		UserInfo u = login("13800000001", "123456");
		// Two of variant 1 at 59.90 each give the ￥119.80 total checked below.
		addToCart(u, 1, 2);
		ShopWriteOrderActivity w = checkout().get();
		// The address block shows only once the default address has loaded; paying earlier would
		// be refused.
		waitFor(() -> w.findViewById(R.id.id_rlt_dj_dz).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(w, R.id.order_txt_sjr));
		assertEquals("￥119.80", text(w, R.id.order_txt_total_b));
		// With UnionPay chosen the tn is TN plus the order number, so this first order, SP100001,
		// yields TNSP100001.
		click(w, R.id.order_yinlian);
		click(w, R.id.order_gofk_btn);
		waitStarted(w);
		UpmpActivity upmp = next(w, UpmpActivity.class);
		// UPPayAssistEx answers "fail" unless a test sets otherwise, so the UnionPay screen
		// reports failure and moves on to my orders.
		waitForToast("支付失败！");
		MyCenterOrderActivity orders = next(upmp, MyCenterOrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.list_order);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("未支付", rowText(lv, 0, R.id.order_txt_state));
		assertEquals("东北五常大米 5kg 5kg装", rowText(lv, 0, R.id.order_txt_head));
		assertEquals("TNSP100001", UPPayAssistEx.getLastTn());
	}

	@Test
	public void checkoutWithAlipayShowsUnpaidAndBackOpensMyOrders() throws Exception {
		UserInfo u = login("13800000001", "123456");
		// Variant 5 costs 88, hence ￥88.00 on the payment screen.
		addToCart(u, 5, 1);
		ActivityController<ShopWriteOrderActivity> c = checkout();
		ShopWriteOrderActivity w = c.get();
		waitFor(() -> w.findViewById(R.id.id_rlt_dj_dz).getVisibility() == View.VISIBLE);
		click(w, R.id.order_gofk_btn);
		waitStarted(w);
		ExternalPartnerActivity pay = next(w, ExternalPartnerActivity.class);
		assertEquals("金额：￥88.00", text(pay, R.id.total_price));
		click(pay, R.id.btn_pay);
		assertEquals("支付失败！", latestToast());
		assertTrue(pay.isFinishing());
		// Pausing and resuming the checkout screen acts as the return to it after the payment
		// screen finished; it then opens my orders.
		c.pause().resume();
		next(w, MyCenterOrderActivity.class);
	}

	@Test
	public void checkoutIsRefusedWithoutAnAddress() throws Exception {
		// This account has no saved address, so the empty-address block shows instead.
		UserInfo u = login("13800000002", "123456");
		addToCart(u, 1, 1);
		ShopWriteOrderActivity w = checkout().get();
		waitFor(() -> w.findViewById(R.id.id_moren_dj_dz).getVisibility() == View.VISIBLE);
		click(w, R.id.order_gofk_btn);
		assertEquals("请填写收货地址", latestToast());
		settle();
		assertNull(shadowOf(w).getNextStartedActivity());
		// -404 from order/lst means an empty list, so the refused tap created no order.
		assertTrue(call("order/lst", "user_id=" + u.getUserId() + "&token=" + u.getToken()).contains("-404"));
	}

	@Test
	public void eachUnionPayAnswerIsShownAndLeadsWhereTheTradeTypeSays() {
		// Each pair is the result the UnionPay helper gives and the toast the screen must show for
		// it.
		String[][] answers = { { "success", "支付成功！" }, { "fail", "支付失败！" }, { "cancel", "用户取消了支付" } };
		try {
			for (String[] a : answers) {
				UPPayAssistEx.setPayResult(a[0]);
				UpmpActivity fromOrder = start(UpmpActivity.class,
						new Intent().putExtra("tn", "TN1").putExtra("tradeType", 0));
				waitForToast(a[1]);
				assertTrue(fromOrder.isFinishing());
				Intent orders = shadowOf(fromOrder).getNextStartedActivity();
				assertEquals(MyCenterOrderActivity.class.getName(), orders.getComponent().getClassName());
			}
			// tradeType 1 is a bill payment: the screen finishes and starts nothing.
			UpmpActivity fromBill = start(UpmpActivity.class, new Intent().putExtra("tn", "TN2").putExtra("tradeType", 1));
			waitFor(() -> fromBill.isFinishing());
			assertNull(shadowOf(fromBill).getNextStartedActivity());
		} finally {
			// The helper keeps its result across tests, so it goes back to "fail", which the other
			// tests rely on.
			UPPayAssistEx.setPayResult("fail");
		}
	}

	@Test
	public void myOrdersArePagedRefreshedAndAnUnpaidOneCanBePaid() throws Exception {
		UserInfo u = login("13800000001", "123456");
		sixOrders(u);
		MyCenterOrderActivity orders = start(MyCenterOrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.list_order);
		// Orders come five per page, newest first: page one holds SP100006 to SP100002 and loading
		// more adds SP100001.
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("订单号：SP100006", rowText(lv, 0, R.id.order_txt_no));
		loadMore(lv);
		waitFor(() -> rows(lv).getCount() == 6);
		pull(lv);
		// A refresh replaces the rows with page one again instead of appending, so 6 goes back to
		// 5.
		waitFor(() -> rows(lv).getCount() == 5);

		// getView with no recycled view builds the row fresh, so its button can be clicked without
		// the list laying it out.
		View row = rows(lv).getView(0, null, lv);
		assertEquals("去付款", ((TextView) row.findViewById(R.id.orde_fk_btn)).getText().toString());
		row.findViewById(R.id.orde_fk_btn).performClick();
		Intent pay = waitStarted(orders);
		assertEquals(ExternalPartnerActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("SP100006", pay.getStringExtra("order_number"));
	}

	@Test
	public void refreshWithOneOrderShowsItOnce() throws Exception {
		order(login("13800000001", "123456"), 1, "1");
		MyCenterOrderActivity orders = start(MyCenterOrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.list_order);
		waitFor(() -> rows(lv).getCount() == 1);
		pull(lv);
		// The header spinner going away marks the end of the refresh; a count of 2 would mean the
		// answer was appended.
		waitFor(() -> orders.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
		assertEquals(1, rows(lv).getCount());
	}

	@Test
	public void titleSubmitWithANotePlacesTheOrder() throws Exception {
		addToCart(login("13800000001", "123456"), 5, 1);
		ShopWriteOrderActivity w = checkout().get();
		waitFor(() -> w.findViewById(R.id.id_rlt_dj_dz).getVisibility() == View.VISIBLE);
		type(w, R.id.order_edtxt_gave_word, "放门卫室");
		click(w, R.id.right_btn);
		assertEquals(ExternalPartnerActivity.class.getName(), waitStarted(w).getComponent().getClassName());
	}

	@Test
	public void myOrdersStopLoadingAfterAnEmptyAnswerOrANetworkFailure() throws Exception {
		UserInfo u = login("13800000001", "123456");
		MyCenterOrderActivity orders = start(MyCenterOrderActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.list_order);
		View refreshing = orders.findViewById(R.id.xlistview_header_progressbar);
		View loading = orders.findViewById(R.id.xlistview_footer_progressbar);
		// With no orders, the first load and then the pull each end in "暂无订单", two toasts in all,
		// and the header spinner must stop.
		waitForToast("暂无订单");
		pull(lv);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.GONE, refreshing.getVisibility());

		sixOrders(u);
		pull(lv);
		waitFor(() -> rows(lv).getCount() == 5);
		// The port is kept so the server can restart where the app already points.
		int port = server.port();
		server.stop();
		loadMore(lv);
		waitForToast("服务器连接失败，请检查您的网络！");
		assertEquals(View.GONE, loading.getVisibility());
		server = StubServer.start(port);
		// Login and the six orders are made again on the restarted server, so loading page two
		// brings the sixth row.
		u = login("13800000001", "123456");
		sixOrders(u);
		loadMore(lv);
		waitFor(() -> rows(lv).getCount() == 6);

		server.stop();
		// The count taken before the pull lets the wait notice only the toast from the failed
		// refresh.
		int shown = ShadowToast.shownToastCount();
		pull(lv);
		lv.scrollListBy(lv.getHeight()); // scrolled while the list reloads
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(View.GONE, refreshing.getVisibility());
	}

	private void sixOrders(UserInfo u) throws Exception {
		// One order per variant, each holding one line paid with method 0, numbered SP100001 to
		// SP100006.
		for (int v : new int[] { 1, 2, 3, 5, 6, 9 }) {
			order(u, v, "0");
		}
	}
}
