/*
 * Checks the shop tab, a product's detail screen and the cart under Robolectric against the test
 * server. Tests set up state through the API or by editing the server's own records through
 * reflection (serverRows), then tap the screens and read both what is shown and what the server
 * holds (serverCart). rowText and cartRow are shared with ShopOrderTest: the first builds a row
 * from the adapter, the second reads the row the list actually laid out. Failure cases stop the
 * server to make requests fail.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The shop tab (tab 3 of TabHostActivity), a product's detail and the cart. */
public class ShopTest extends AppTestBase {

	/** The app's first tab sets up the image loader at start; screens opened directly rely on it. */
	static void imageLoaderAsAtStart() {
		// The loader is a process-wide singleton, so it is set up only once however many tests
		// run.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Before
	public void setUp() {
		imageLoaderAsAtStart();
	}

	static String rowText(ListView lv, int index, int id) {
		// getView with no recycled view builds the row from the adapter, so rows not yet laid out
		// can be read too.
		return ((TextView) rows(lv).getView(index, null, lv).findViewById(id)).getText().toString();
	}

	static TabHostActivity shopTab() {
		return start(TabHostActivity.class, new Intent().putExtra("tab_index", 3));
	}

	/** The user's cart on the server: variant id -> quantity. */
	String serverCart(UserInfo u) throws Exception {
		// An empty cart is answered with -404 and no data array, so lines is null, the loop is
		// skipped and the result is "".
		JSONArray lines = new JSONObject(call("cart/get", "user_id=" + u.getUserId() + "&token=" + u.getToken()))
				.optJSONArray("data");
		StringBuilder s = new StringBuilder();
		for (int i = 0; lines != null && i < lines.length(); i++) {
			// Each line becomes variant x quantity with a space, e.g. "1x2 5x2 " trimmed to "1x2
			// 5x2".
			s.append(lines.getJSONObject(i).getInt("variant_id")).append('x').append(lines.getJSONObject(i).getInt("quantity")).append(' ');
		}
		return s.toString().trim();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The stand-in's records of one kind, to change what it answers. */
	@SuppressWarnings("unchecked")
	List<Map<String, String>> serverRows(String kind) throws Exception {
		// The live list inside the server, not a copy, so edits change its next answers.
		return ((Map<String, List<Map<String, String>>>) field(field(server, "api"), "tables")).get(kind);
	}

	void addToCart(UserInfo u, int variant, int quantity) throws Exception {
		call("cart/add", "user_id=" + u.getUserId() + "&token=" + u.getToken() + "&variant_id=" + variant
				+ "&quantity=" + quantity);
	}

	@Test
	public void flashSalesPageRefreshAndOpenOnlyWhatIsNotSoldOut() {
		TabHostActivity tabs = shopTab();
		ListView lv = (ListView) tabs.findViewById(R.id.list_life);
		// The shop pages products ten at a time: the first page gives 10 rows, loading more adds
		// 1, and a refresh goes back to 10.
		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals("东北五常大米 5kg", rowText(lv, 0, R.id.shop_content));
		loadMore(lv);
		waitFor(() -> rows(lv).getCount() == 11);
		pull(lv);
		waitFor(() -> rows(lv).getCount() == 10);

		lv.performItemClick(null, 4, 0); // 纯牛奶, sold out
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// The egg product opens its detail screen, whose name confirms which row was tapped.
		lv.performItemClick(null, 2, 0);
		ShopProductDetailActivity d = next(tabs, ShopProductDetailActivity.class);
		waitFor(() -> text(d, R.id.product_name).equals("有机土鸡蛋 30枚"));
	}

	@Test
	public void aFailedRefreshKeepsTheRowsAndStopsSpinning() throws Exception {
		List<Map<String, String>> products = serverRows("product");
		// The first product loses its quota value, so the list must cope with a blank field.
		products.get(0).put("has_quota", ""); // a row without its quota
		TabHostActivity tabs = shopTab();
		ListView lv = (ListView) tabs.findViewById(R.id.list_life);
		waitFor(() -> rows(lv).getCount() == 10);
		// Emptying the products makes the next refresh answer -404 with "暂无商品".
		products.clear();
		pull(lv);
		waitForToast("暂无商品");
		assertNotEquals(View.VISIBLE, ring(lv, true));
		server.stop();
		pull(lv);
		waitForToast("服务器连接失败，请检查您的网络！");
		assertNotEquals(View.VISIBLE, ring(lv, true));
		// Neither the empty answer nor the network failure may clear the ten rows already shown.
		assertEquals(10, rows(lv).getCount());
	}

	@Test
	public void answersAfterLeavingTheShopDoNotCrash() throws Exception {
		serverRows("product").clear();
		// The server's handler is synchronized on this object, so holding it delays the answer
		// until the shop has been built and destroyed.
		synchronized (field(server, "api")) { // the stand-in answers once the shop is gone
			Robolectric.buildActivity(TabHostActivity.class, new Intent().putExtra("tab_index", 3)).setup().destroy();
		}
		waitForToast("暂无商品");
		// The socket is bound but never accepts; the request gets no answer until the try block
		// closes it, after the shop is gone.
		try (ServerSocket silent = new ServerSocket(0)) { // fails the request once the shop is gone
			GlobalValue.PSH_SERVER_HOST = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			Robolectric.buildActivity(TabHostActivity.class, new Intent().putExtra("tab_index", 3)).setup().destroy();
		}
		waitForToast("服务器连接失败，请检查您的网络！");
	}

	@Test
	public void refreshHeaderTakesNoRoomUntilPulled() {
		TabHostActivity tabs = shopTab();
		ListView lv = (ListView) tabs.findViewById(R.id.list_life);
		waitFor(() -> rows(lv).getCount() == 10);
		// Child 0 is the refresh header, which must have no height until pulled.
		assertEquals(0, lv.getChildAt(0).getHeight());
	}

	@Test
	public void cartButtonLogsInFirstThenOpensTheCart() {
		TabHostActivity tabs = shopTab();
		click(tabs, R.id.cart_btn);
		HouseTest.loginOnScreen(tabs, "13800000002");
		next(tabs, ShopCartActivity.class);
	}

	@Test
	public void detailShowsTheProductVariantsFloorAndComments() throws Exception {
		ShopProductDetailActivity d = start(ShopProductDetailActivity.class,
				new Intent().putExtra("product_id", 2));
		waitFor(() -> text(d, R.id.product_name).equals("有机土鸡蛋 30枚"));
		assertEquals("￥39.90", text(d, R.id.product_price));
		assertEquals("￥49.00", text(d, R.id.product_old_price));
		assertEquals("抢购时间：2025-03-01到2025-12-31", text(d, R.id.product_limit));
		assertEquals("86", text(d, R.id.pro_nums));
		assertEquals("1", text(d, R.id.pro_commend));
		assertEquals(View.VISIBLE, d.findViewById(R.id.id_xian).getVisibility());
		assertEquals("30枚", text(d, R.id.choose_left));
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.webview_id)).getLastLoadDataWithBaseURL()
				.data.contains("散养土鸡所产"));

		// The 60-egg variant has a floor of 2, so the count starts at 2 and minus stays disabled
		// there.
		click(d, R.id.choose_right); // 60枚, at least 2
		assertEquals("￥75.00", text(d, R.id.product_price));
		assertEquals("2", text(d, R.id.id_buy_nub));
		click(d, R.id.id_jian);
		assertEquals("2", text(d, R.id.id_buy_nub));
		assertFalse(d.findViewById(R.id.id_jian).isEnabled());
		click(d, R.id.id_jia);
		click(d, R.id.id_jia);
		click(d, R.id.id_jian);
		// Plus twice from 2 gives 4, minus once gives 3.
		assertEquals("3", text(d, R.id.id_buy_nub));

		click(d, R.id.assess_btn);
		ListView comments = (ListView) d.findViewById(R.id.comments_listView);
		waitFor(() -> comments.getAdapter() instanceof HeaderViewListAdapter && rows(comments).getCount() == 1);
		assertEquals("蛋黄很黄，很新鲜。", rowText(comments, 0, R.id.comm_content));
		loadMore(comments);
		// Page two of comments comes back -404; the screen shows its own text and adds no row.
		waitForToast("亲，没有评价哦");
		assertEquals(1, rows(comments).getCount());
	}

	@Test
	public void commentsLoadOnceAndAFailedPageCanBeLoadedAgain() {
		ShopProductDetailActivity d = start(ShopProductDetailActivity.class, new Intent().putExtra("product_id", 2));
		ListView comments = (ListView) d.findViewById(R.id.comments_listView);
		click(d, R.id.assess_btn);
		waitFor(() -> comments.getAdapter() instanceof HeaderViewListAdapter && rows(comments).getCount() == 1);
		// Back to the detail view and again to comments: the count staying 1 shows comments load
		// only once.
		click(d, R.id.detail_btn);
		click(d, R.id.assess_btn);
		settle();
		assertEquals(1, rows(comments).getCount());
		server.stop();
		loadMore(comments);
		waitForToast("服务器连接失败，请检查您的网络！");
		// A failed load-more must stop the footer spinner.
		assertNotEquals(View.VISIBLE, ring(comments, false));
	}

	@Test
	public void addToCartWaitsForTheProductDetail() {
		server.stop();
		ShopProductDetailActivity d = start(ShopProductDetailActivity.class, new Intent().putExtra("product_id", 2));
		settle();
		// With the server stopped the detail never loads, so the add button stays unclickable.
		assertFalse(d.findViewById(R.id.jr_gwc_btn).isClickable());
	}

	@Test
	public void addToCartLogsInFirstThenAddsTheChosenVariant() throws Exception {
		ShopProductDetailActivity d = start(ShopProductDetailActivity.class,
				new Intent().putExtra("product_id", 2));
		waitFor(() -> text(d, R.id.choose_right).equals("60枚"));
		click(d, R.id.jr_gwc_btn);
		// Adding while logged out opens the login screen first.
		next(d, UserLoginActivity.class);

		UserInfo u = login("13800000002", "123456");
		click(d, R.id.choose_right);
		click(d, R.id.id_jia);
		click(d, R.id.jr_gwc_btn);
		waitForToast("加入购物车成功");
		// Variant 4 is the 60-egg one; its floor of 2 plus one tap gives 3, hence "4x3".
		assertEquals("4x3", serverCart(u));
	}

	/** A view of the cart's row at index, as the list shows it. */
	static View cartRow(ShopCartActivity cart, int index, int id) {
		ListView lv = (ListView) cart.findViewById(R.id.cart_list);
		// Uses the laid-out child views, the ones the activity listens on, and waits until the
		// index exists.
		waitFor(() -> lv.getChildCount() > index);
		return lv.getChildAt(index).findViewById(id);
	}

	@Test
	public void cartTotalsTheTickedRowsAndSavesEditedQuantities() throws Exception {
		UserInfo u = login("13800000002", "123456");
		addToCart(u, 1, 2); // 59.9
		addToCart(u, 5, 1); // 88
		ShopCartActivity cart = start(ShopCartActivity.class);
		ListView lv = (ListView) cart.findViewById(R.id.cart_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		cartRow(cart, 0, R.id.id_choose).performClick();
		// Ticking row 0 alone gives 2 × 59.90 = 119.80; ticking all adds 88 for 207.80.
		assertEquals("119.80", text(cart, R.id.cart_price));
		click(cart, R.id.cart_all);
		waitFor(() -> text(cart, R.id.cart_price).equals("207.80"));

		click(cart, R.id.right_btn); // 编辑
		settle();
		// In edit mode plus on row 1 raises variant 5 to 2: 119.80 + 176 = 295.80.
		cartRow(cart, 1, R.id.id_jia).performClick();
		click(cart, R.id.right_btn); // 完成
		assertEquals("295.80", text(cart, R.id.cart_price));
		waitFor(() -> "编辑".equals(text(cart, R.id.right_btn)));
		// Finishing the edit saves the quantities through cart/update, so the server holds the new
		// count too.
		assertEquals("1x2 5x2", serverCart(u));
	}

	@Test
	public void deleteRemovesTheTickedRowsAndAnEmptyCartGoesShopping() throws Exception {
		UserInfo u = login("13800000002", "123456");
		addToCart(u, 1, 1);
		addToCart(u, 5, 1);
		ShopCartActivity cart = start(ShopCartActivity.class);
		ListView lv = (ListView) cart.findViewById(R.id.cart_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(cart, R.id.right_btn); // 编辑
		cartRow(cart, 0, R.id.id_choose).performClick();
		// In edit mode the checkout button turns into delete.
		assertEquals("删除", text(cart, R.id.moving));
		click(cart, R.id.moving);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("5x1", serverCart(u));

		cartRow(cart, 0, R.id.id_choose).performClick();
		click(cart, R.id.moving);
		// Deleting the last line shows the go-shopping block instead of the list.
		waitFor(() -> cart.findViewById(R.id.id_go_shopping).getVisibility() == View.VISIBLE);
		assertEquals("", serverCart(u));
		click(cart, R.id.id_go_shopping_btn);
		Intent shop = shadowOf(cart).getNextStartedActivity();
		assertEquals(TabHostActivity.class.getName(), shop.getComponent().getClassName());
		// The button goes to the tabs at index 3, the shop.
		assertEquals(3, shop.getIntExtra("tab_index", 0));
	}

	@Test
	public void cartReloadDropsTheOldRowsAndTheirSelection() throws Exception {
		UserInfo u = login("13800000002", "123456");
		addToCart(u, 1, 2); // 59.9
		addToCart(u, 5, 1); // 88
		ActivityController<ShopCartActivity> c = Robolectric.buildActivity(ShopCartActivity.class).setup();
		ShopCartActivity cart = c.get();
		ListView lv = (ListView) cart.findViewById(R.id.cart_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		cartRow(cart, 0, R.id.id_choose).performClick();
		assertEquals("119.80", text(cart, R.id.cart_price));
		// the ticked line leaves the cart elsewhere (bought) while the user is away
		call("cart/del", "user_id=" + u.getUserId() + "&token=" + u.getToken() + "&variant_ids=1");
		// Resuming reloads the cart, which must drop the deleted line and its tick.
		c.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		settle();
		cartRow(cart, 0, R.id.id_choose).performClick();
		// Only variant 5 ticked gives 88.00; a tick kept from before would still count the deleted
		// line.
		assertEquals("88.00", text(cart, R.id.cart_price));

		serverRows("variant").removeIf(v -> "5".equals(v.get("id"))); // taken out of the shop: an error answer
		c.pause().resume();
		// The cart line now names a missing variant, so cart/get refuses with that message and the
		// list must empty, not keep old rows.
		waitForToast("商品规格不存在");
		settle();
		assertEquals(0, lv.getChildCount());
	}
}
