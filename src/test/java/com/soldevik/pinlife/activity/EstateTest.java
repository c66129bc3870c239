/*
 * Tests the estate tab of TabHostActivity and the screens it opens: notices, announcements, staff,
 * nearby shops and life-service phone lists. Most tests choose an estate first and then open the
 * tab through estateTab. row and tap read and click adapter positions by building row views from
 * the adapter, so they do not depend on laid-out children. The shop tests page through the list
 * footer, refresh with pull and check what ring returns for the list.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.R;

/** The estate tab (tab 2 of TabHostActivity) and the screens it opens. */
public class EstateTest extends AppTestBase {

	/** Opens the estate tab as its tab button does (Robolectric's TabHost gives the buttons no listener). */
	private static TabHostActivity estateTab() {
		TabHostActivity tabs = start(TabHostActivity.class);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// The tab's content is attached once it is selected, and the notice list appearing shows
		// that it is there.
		waitFor(() -> tabs.findViewById(R.id.list_notify) != null);
		return tabs;
	}

	private static String row(AdapterView<?> list, int pos, int id) {
		// getView with a null convertView builds a fresh row, so positions off screen can be read
		// as well.
		View v = list.getAdapter().getView(pos, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void showsPhotosAndLatestNoticesAndOpensOne() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = estateTab();
		ListView notices = (ListView) tabs.findViewById(R.id.list_notify);
		ViewPager photos = (ViewPager) tabs.findViewById(R.id.imageRollView).findViewById(R.id.pager);
		// The notices and the photo pager fill from separate replies, so both are awaited
		// together. The pager's adapter may still be null at first.
		waitFor(() -> notices.getAdapter().getCount() == 2 && photos.getAdapter() != null
				&& photos.getAdapter().getCount() == 3);
		assertEquals("垃圾分类宣传周", row(notices, 0, R.id.item_notify));
		assertEquals("2025-03-05", row(notices, 1, R.id.item_notify_date));
		// Position 1 is the second notice. The detail screen loads its text after opening, which
		// is why the test waits for a title.
		tap(notices, 1);
		EstateNoticeDetailActivity detail = next(tabs, EstateNoticeDetailActivity.class);
		waitFor(() -> text(detail, R.id.notify_title).length() > 0);
		assertEquals("电梯年检通知", text(detail, R.id.notify_title));
		assertEquals("2025-03-05", text(detail, R.id.detail_date));
		assertTrue(text(detail, R.id.detail_content).startsWith("1栋、2栋电梯"));
		click(detail, R.id.notify_left);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listsAnnouncementsAndOpensOne() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = estateTab();
		click(tabs, R.id.btn_notify);
		EstateAnnouncementListActivity list = next(tabs, EstateAnnouncementListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.list_comm);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("业主委员会换届公告", row(lv, 0, R.id.item_notify));
		tap(lv, 1);
		EstateAnnouncementDetailActivity detail = next(list, EstateAnnouncementDetailActivity.class);
		waitFor(() -> text(detail, R.id.notify_title).length() > 0);
		assertEquals("物业费调整公示", text(detail, R.id.notify_title));
		assertEquals("2025-01-10", text(detail, R.id.detail_date));
		assertTrue(text(detail, R.id.detail_content).startsWith("经业主大会表决"));
	}

	@Test
	public void estateWithoutAnnouncementsSaysSo() {
		// Estate 2 has no announcements, so the list toasts and stays empty.
		chooseEstate(2, "翠湖苑");
		TabHostActivity tabs = estateTab();
		click(tabs, R.id.btn_notify);
		EstateAnnouncementListActivity list = next(tabs, EstateAnnouncementListActivity.class);
		waitForToast("没有公告");
		assertEquals(0, ((ListView) list.findViewById(R.id.list_comm)).getAdapter().getCount());
	}

	@Test
	public void showsStaff() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = estateTab();
		click(tabs, R.id.cam);
		EstateFamilyActivity family = next(tabs, EstateFamilyActivity.class);
		GridView grid = (GridView) family.findViewById(R.id.grid_famliy);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("阳光物业服务中心", text(family, R.id.pro_company));
		assertEquals("用心服务，温馨家园", text(family, R.id.pro_commend));
		assertEquals("刘师傅", row(grid, 1, R.id.family_name));
		assertEquals("维修主管", row(grid, 1, R.id.family_job));
	}

	@Test
	public void shopsNeedAnEstate() {
		TabHostActivity tabs = estateTab();
		// No estate is chosen here. settle lets the tab's startup work finish first, so the
		// refusal toast is the latest one.
		settle();
		click(tabs, R.id.shop);
		assertEquals("请选择小区!", latestToast());
		// an estate chosen while the tab lives (the estate list, then back) opens the shops
		chooseEstate(1, "阳光花园");
		// Activities started while choosing the estate are cleared, so next finds the shop screen.
		shadowOf(tabs).clearNextStartedActivities();
		click(tabs, R.id.shop);
		next(tabs, EstateAroundServiceActivity.class);
	}

	@Test
	public void pagesShopsRefreshesAndDials() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = estateTab();
		click(tabs, R.id.shop);
		EstateAroundServiceActivity shops = next(tabs, EstateAroundServiceActivity.class);
		ListView lv = (ListView) shops.findViewById(R.id.around_list);
		ListAdapter rows = rows(lv);
		// The first page holds ten shops. Clicking the footer's parent asks for page two.
		waitFor(() -> rows.getCount() == 10);
		View more = shops.findViewById(R.id.xlistview_footer_content);
		((View) more.getParent()).performClick();
		waitFor(() -> rows.getCount() == 12);
		// page 2 held only 2 shops: load more is off, and the footer asks for nothing more
		assertEquals(View.GONE, more.getVisibility());
		((View) more.getParent()).performClick();
		// A further footer click must not load or add anything.
		settle();
		assertEquals(12, rows.getCount());

		// Pulling reloads from page one, so the count drops back to ten and the footer shows
		// again.
		pull(lv);
		waitFor(() -> rows.getCount() == 10);
		assertEquals(View.VISIBLE, more.getVisibility());

		assertEquals("邻家便利店", row(lv, 1, R.id.around_name));
		// The first row's phone view asks for confirmation. The dialog's right button then starts
		// the dial intent with that shop's number.
		rows.getView(0, null, lv).findViewById(R.id.around_phone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_id_right).performClick();
		Intent dial = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-86000001", dial.getDataString());
	}

	@Test
	public void refreshEmptiesTheShownListAndStopsSpinningWhenOffline() {
		chooseEstate(1, "阳光花园");
		EstateAroundServiceActivity shops = start(EstateAroundServiceActivity.class);
		ListView lv = (ListView) shops.findViewById(R.id.around_list);
		waitFor(() -> rows(lv).getCount() == 10);
		server.stop();
		pull(lv);
		// the list lays out again before the reply comes: no shop of the emptied page is left
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// findViewById searches the list's laid-out rows, so a null result means no shop row is
		// left.
		assertNull(lv.findViewById(R.id.around_name));
		waitForToast("服务器连接失败，请检查您的网络！");
		// Once the failure toast has shown, ring must return GONE for the list.
		assertEquals(View.GONE, ring(lv, true));
	}

	@Test
	public void refreshRefusedByTheServerStopsSpinning() {
		// an estate the server no longer knows: every page is refused
		chooseEstate(3, "旧小区");
		EstateAroundServiceActivity shops = start(EstateAroundServiceActivity.class);
		ListView lv = (ListView) shops.findViewById(R.id.around_list);
		// There is no toast to wait for on a refused page, so settle is used before and after the
		// pull.
		settle();
		pull(lv);
		settle();
		assertEquals(View.GONE, ring(lv, true));
	}

	@Test
	public void lifeServicesListPhonesByType() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = estateTab();
		click(tabs, R.id.service);
		// The service screen is started only after some work, so the test waits for a started
		// activity before taking it.
		waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		EstateLifeServiceActivity life = next(tabs, EstateLifeServiceActivity.class);
		click(life, R.id.net);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = pop.getContentView();
		ListView lv = (ListView) v.findViewById(R.id.pop_list);
		assertTrue(pop.isShowing());
		assertEquals("宽带", ((TextView) v.findViewById(R.id.pop_name)).getText().toString());
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("电信宽带", row(lv, 0, R.id.net_name));
		assertEquals("10000", row(lv, 0, R.id.net_phone));
		v.findViewById(R.id.pop_cacel).performClick();
		assertFalse(pop.isShowing());
		// Each category button refills the same popup list, so the lv taken for the broadband
		// category shows the police entries after this tap.
		click(life, R.id.police);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("社区民警 张警官", row(lv, 0, R.id.net_name));
	}

	@Test
	public void lifeServicesWithoutDataShowAnEmptyList() {
		// No estate is chosen. The water category has no data but still opens the popup with an
		// empty list.
		EstateLifeServiceActivity life = start(EstateLifeServiceActivity.class);
		click(life, R.id.water);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(0, ((ListView) pop.getContentView().findViewById(R.id.pop_list)).getAdapter().getCount());
	}
}
