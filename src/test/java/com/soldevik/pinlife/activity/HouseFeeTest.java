/*
 * Tests the property fee screen and the bill history: choosing a house with three spinners, month
 * counts and totals, paying through the payment screens, and paging the history list. A system
 * property is set before and cleared after each test so that spinner selections take effect. The
 * helpers read the history's row count, the load-more footer's visibility and a row's pay label.
 * Bills are added through the bills/add API to reach page boundaries.
 */
package com.soldevik.pinlife.activity;

import static com.soldevik.pinlife.activity.HouseTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.alipay.ExternalPartnerActivity;
import com.soldevik.pinlife.bean.UserInfo;

import backend.StubServer;

/** The property fee (HouseBillAddActivity) and its history (HouseBillHisActivity). */
public class HouseFeeTest extends AppTestBase {

	/** Spinners report a selection after layout with its view, as on Android (the screen reads the view). */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		// Clearing the property after each test keeps it from affecting later tests run in the
		// same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static int rows(Activity his) {
		return rows((ListView) his.findViewById(R.id.list_history)).getCount();
	}

	private static int loadMoreVisibility(Activity his) {
		return his.findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	private static String payButton(Activity his, int row) {
		ListView lv = (ListView) his.findViewById(R.id.list_history);
		// Adapter positions include the list's header views, so row is offset by their count.
		View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) v.findViewById(R.id.his_pay)).getText().toString();
	}

	@Test
	public void paysFeeByUnionPayThenShowsHistory() throws Exception {
		login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.wuyefei);
		ActivityController<HouseBillAddActivity> screen = opened(tabs, HouseBillAddActivity.class);
		HouseBillAddActivity bill = screen.get();
		ViewPager banner = (ViewPager) bill.findViewById(R.id.pager);
		// Banner pages appear once the banner reply arrives. The first page must open the wishes
		// page on the server host.
		waitFor(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(bill).getNextStartedActivity();
		assertEquals(GlobalValue.PSH_SERVER_HOST + "h5/wishes/", web.getStringExtra("url"));

		// Unit, floor and room are chosen in that order, index 1 each, because each spinner fills
		// after the one before it. The last paid month is then shown.
		pick(bill, R.id.sp_unit, 1);
		pick(bill, R.id.sp_floor, 1);
		pick(bill, R.id.sp_room, 1);
		waitFor(() -> text(bill, R.id.last_month).equals("2024-12"));
		assertEquals("3个月", text(bill, R.id.month_num));
		// Three months total 361.50 and six months 723.00, so one month is 120.50 (361.50 / 3).
		assertTrue(text(bill, R.id.total_price).contains("361.50"));
		click(bill, R.id.month_six);
		assertEquals("6个月", text(bill, R.id.month_num));
		assertTrue(text(bill, R.id.total_price).contains("723.00"));
		type(bill, R.id.ownername, "张三");
		// Choosing UnionPay makes paying open UpmpActivity. The payment there fails, and that
		// screen finishes after the failure toast.
		click(bill, R.id.costs_yinlian);
		click(bill, R.id.btn_pay);
		waitStarted(bill);
		UpmpActivity pay = next(bill, UpmpActivity.class);
		waitForToast("支付失败！");
		assertTrue(pay.isFinishing());

		// Resuming the fee screen after the failed payment opens the history. It lists the new
		// unpaid bill first and a paid one second.
		screen.pause().resume();
		HouseBillHisActivity his = next(bill, HouseBillHisActivity.class);
		waitFor(() -> rows(his) == 2);
		assertEquals("去付款", payButton(his, 0));
		assertEquals("已支付", payButton(his, 1));
		assertEquals(View.GONE, loadMoreVisibility(his));
	}

	@Test
	public void historyPagesAndPaysAnUnpaidBill() throws Exception {
		UserInfo me = login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		// Ten added bills plus the seed's one make eleven: a full page of ten, then one bill on
		// page two, after which the footer hides.
		for (int i = 0; i < 10; i++) {
			call("bills/add", "user_id=1&token=" + me.getToken()
					+ "&house_id=1&payer_name=a&pay_quantity=3&payment_method=0");
		}
		HouseBillAddActivity bill = start(HouseBillAddActivity.class);
		click(bill, R.id.right_btn);
		HouseBillHisActivity his = next(bill, HouseBillHisActivity.class);
		waitFor(() -> rows(his) == 10);
		assertEquals(View.VISIBLE, loadMoreVisibility(his));
		((View) his.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		waitFor(() -> rows(his) == 11);
		assertEquals(View.GONE, loadMoreVisibility(his));
		// onRefresh is called directly to reload from page one.
		his.onRefresh();
		waitFor(() -> rows(his) == 10);

		ListView lv = (ListView) his.findViewById(R.id.list_history);
		// The pay button of the first data row, an unpaid bill, opens the partner activity from
		// the alipay package.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.his_pay).performClick();
		waitStarted(his);
		next(his, ExternalPartnerActivity.class);
	}

	@Test
	public void feeNeedsPayerNameAndHouse() throws Exception {
		login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		HouseBillAddActivity bill = start(HouseBillAddActivity.class);
		Spinner blocks = (Spinner) bill.findViewById(R.id.sp_unit);
		waitFor(() -> blocks.getCount() > 1);
		click(bill, R.id.btn_pay);
		// The checks run in order: the payer name is refused first, then the missing unit.
		assertEquals("请填写业主姓名", latestToast());
		type(bill, R.id.ownername, "张三");
		click(bill, R.id.btn_pay);
		assertEquals("请先选择单元", latestToast());
	}

	@Test
	public void feeScreenOpensForAnEstateTheServerNoLongerKnows() throws Exception {
		login("13800000001", "123456");
		// The server does not know estate 99. The screen must still open, with an empty banner.
		chooseEstate(99, "旧小区");
		HouseBillAddActivity bill = start(HouseBillAddActivity.class);
		settle();
		assertEquals(0, ((ViewPager) bill.findViewById(R.id.pager)).getChildCount());
	}

	private void addBills(int n) throws Exception {
		UserInfo me = login("13800000001", "123456");
		for (int i = 0; i < n; i++) {
			call("bills/add", "user_id=1&token=" + me.getToken()
					+ "&house_id=1&payer_name=a&pay_quantity=3&payment_method=0");
		}
	}

	@Test
	public void historyStopsLoadingAfterTheLastPageOrANetworkFailure() throws Exception {
		chooseEstate(1, "阳光花园");
		addBills(10);
		HouseBillHisActivity his = start(HouseBillHisActivity.class);
		ListView lv = (ListView) his.findViewById(R.id.list_history);
		View footer = (View) his.findViewById(R.id.xlistview_footer_content).getParent();
		View loading = his.findViewById(R.id.xlistview_footer_progressbar);
		waitFor(() -> rows(his) == 10);
		// The port is kept so the server can be restarted on the address the app already uses.
		int port = server.port();
		server.stop();
		footer.performClick();
		waitForToast("服务器连接失败，请检查您的网络！");
		// After the failed load-more, the footer's progress bar must be hidden again.
		assertEquals(View.GONE, loading.getVisibility());

		server = StubServer.start(port);
		addBills(19); // with the seed's bill, two full pages
		footer.performClick();
		waitFor(() -> rows(his) == 20);
		// Page three is empty, so this click must toast that there is nothing more and hide the
		// progress bar.
		footer.performClick();
		waitForToast("没有更多了");
		assertEquals(View.GONE, loading.getVisibility());

		server.stop();
		int shown = ShadowToast.shownToastCount();
		pull(lv);
		lv.scrollListBy(lv.getHeight()); // scrolled while the list reloads
		// The count of shown toasts is compared, so any new toast after the failed reload ends the
		// wait. The header spinner must then be hidden.
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(View.GONE, his.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}
}
