/*
 * Tests the consignee address list, the address form with its region pickers, and contact
 * invitations, with a user logged in before each test. openList reaches the address list from the
 * me tab and waits for a given number of shown rows. row reaches a view inside a shown row.
 * serverList reads the addresses back through the API with the saved user's id and token. pick
 * clicks an adapter position once the adapter holds it. The contacts provider is filled with three
 * rows before the invite list opens.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.UserInfo;

public class AddressTest extends AppTestBase {

	private UserInfo user;

	@Before
	public void logIn() throws Exception {
		// The user returned here supplies the id and token used for the direct API calls below.
		user = login("13800000001", "123456");
	}

	private MyConsigneeListActivity openList(int rows) {
		TabHostActivity tab = AccountTest.meTab().get();
		click(tab, R.id.id_ll_my_consignee);
		MyConsigneeListActivity list = next(tab, MyConsigneeListActivity.class);
		ListView lv = list.findViewById(R.id.list_edit);
		// Child views exist only after the list lays out rows, so the count follows what is shown,
		// not just what the adapter holds.
		waitFor(() -> lv.getChildCount() == rows);
		return list;
	}

	private static <T extends View> T row(Activity list, int i, int id) {
		// getChildAt indexes the rows that are laid out, so i counts from the first visible row.
		return ((ListView) list.findViewById(R.id.list_edit)).getChildAt(i).findViewById(id);
	}

	private JSONObject serverList() {
		try {
			return new JSONObject(call("consignee/lst", "user_id=" + user.getUserId() + "&token=" + user.getToken()));
		} catch (Exception e) {
			// The checked exception is wrapped so that serverList can be called inside waitFor
			// lambdas.
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T pick(Activity screen, int listId, int pos, Class<T> nextScreen) {
		ListView lv = screen.findViewById(listId);
		// The click waits until the adapter has the position. A fresh row view from getView is
		// passed along, and the listener receives pos as both position and id.
		waitFor(() -> lv.getAdapter().getCount() > pos);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// A null class skips taking a started screen. This serves picks that only tick a row or
		// that finish the picker.
		return nextScreen == null ? null : next(screen, nextScreen);
	}

	@Test
	public void listMarksTheDefaultAndTickingOneMakesItTheDefault() throws Exception {
		// A second address is added through the API before the list opens, so two rows show.
		call("consignee/add", "user_id=" + user.getUserId() + "&token=" + user.getToken() + "&name=李四&phone=13900000002&district_id=2&street=解放路8号");
		MyConsigneeListActivity list = openList(2);
		CheckBox first = row(list, 0, R.id.cb_tick), second = row(list, 1, R.id.cb_tick);
		assertEquals("默认地址", first.getText().toString());
		assertTrue(first.isChecked());
		assertEquals("地址2", second.getText().toString());
		// Ticking the second row must finish the list at once. The server's default_consignee_id
		// then changes to "2", which is awaited because the update is asynchronous.
		second.performClick();
		assertTrue(list.isFinishing());
		waitFor(() -> "2".equals(serverList().optJSONObject("data").optString("default_consignee_id")));
	}

	@Test
	public void deleteAsksThenRemoves() {
		MyConsigneeListActivity list = openList(1);
		row(list, 0, R.id.delete_btn).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		// The confirmation dialog shows first. Until its right button is pressed, the server still
		// lists the address with code 1.
		assertEquals("确认删除地址吗？", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		assertEquals(1, serverList().optInt("code"));
		dialog.findViewById(R.id.tv_id_right).performClick();
		waitFor(() -> ((ListView) list.findViewById(R.id.list_edit)).getChildCount() == 0);
		// Once the row is gone, the list call answers code -404.
		waitFor(() -> serverList().optInt("code") == -404);
	}

	@Test
	public void addAnAddressWithTheRegionPicked() throws Exception {
		MyConsigneeListActivity list = openList(1);
		click(list, R.id.right_btn);
		ActivityController<MyConsigneeActivity> c = opened(list, MyConsigneeActivity.class);
		MyConsigneeActivity form = c.get();
		type(form, R.id.consignee, "王五");
		type(form, R.id.cargo_phone, "13900000003");
		type(form, R.id.cargo_code, "210000");
		type(form, R.id.cargo_address, "中山路1号");
		// The region is picked as province position 1, then city position 0, then district
		// position 0.
		click(form, R.id.cargo_ll);
		ChooseProvinceActivity province = next(form, ChooseProvinceActivity.class);
		ChooseCityActivity city = pick(province, R.id.list_province, 1, ChooseCityActivity.class);
		ChooseDistrictActivity district = pick(city, R.id.list_cities, 0, ChooseDistrictActivity.class);
		pick(district, R.id.list_districts, 0, null);
		assertTrue(district.isFinishing());
		// Picking a district finishes the picker. The form is then taken through pause, stop,
		// restart and resume, as on returning to it, and must show the full chosen region.
		c.pause().stop().restart().resume();
		assertEquals("江苏省南京市玄武区", text(form, R.id.city_choose));
		click(form, R.id.right_btn);
		waitForToast("地址保存成功...");
		JSONArray all = serverList().getJSONObject("data").getJSONArray("consignees");
		// The new address comes after the seed's one, so it is read at index 1.
		assertEquals(2, all.length());
		assertEquals("王五", all.getJSONObject(1).getString("name"));
		assertEquals(4, all.getJSONObject(1).getInt("district_id"));
	}

	@Test
	public void editAnAddressFromTheList() throws Exception {
		MyConsigneeListActivity list = openList(1);
		row(list, 0, R.id.edit_btn).performClick();
		MyConsigneeActivity form = next(list, MyConsigneeActivity.class);
		assertEquals("张三", text(form, R.id.consignee));
		type(form, R.id.consignee, "张三丰");
		// The street contains &, # and a space, so the save must encode them for the value to
		// reach the server unchanged.
		type(form, R.id.cargo_address, "中山路1号 A&B座#301");
		click(form, R.id.right_btn);
		waitForToast("地址保存成功...");
		JSONObject only = serverList().getJSONObject("data").getJSONArray("consignees").getJSONObject(0);
		assertEquals("张三丰", only.getString("name"));
		assertEquals("中山路1号 A&B座#301", only.getString("street"));
		// The district stays the seed's one because no region was picked during the edit.
		assertEquals(1, only.getInt("district_id"));
	}

	@Test
	public void theListEmptiesWhenItsLastAddressIsGoneOnReturn() throws Exception {
		TabHostActivity tab = AccountTest.meTab().get();
		click(tab, R.id.id_ll_my_consignee);
		ActivityController<MyConsigneeListActivity> c = opened(tab, MyConsigneeListActivity.class);
		ListView lv = c.get().findViewById(R.id.list_edit);
		waitFor(() -> lv.getChildCount() == 1);
		String id = serverList().getJSONObject("data").getJSONArray("consignees").getJSONObject(0).getString("consignee_id");
		// The only address is deleted behind the screen. Resuming must reload the list, toast that
		// it is empty and clear the rows.
		call("consignee/del", "user_id=" + user.getUserId() + "&token=" + user.getToken() + "&consignee_id=" + id);
		c.pause().resume();
		waitForToast("暂无收货地址");
		waitFor(() -> lv.getChildCount() == 0);
	}

	@Test
	public void theFormTellsOfANetworkFailure() {
		// With the server down, merely opening the form sends a request, and that request's
		// failure is toasted.
		server.stop();
		start(MyConsigneeActivity.class);
		waitForToast("服务器连接失败，请检查您的网络！");
	}

	@Test
	public void anAddressWithoutARegionIsRefused() {
		MyConsigneeActivity form = start(MyConsigneeActivity.class);
		type(form, R.id.consignee, "王五");
		type(form, R.id.cargo_phone, "13900000003");
		type(form, R.id.cargo_address, "中山路1号");
		click(form, R.id.right_btn);
		// Without a region the form refuses before any request, so the toast is read directly and
		// the form stays open.
		assertEquals("请选择城市！", latestToast());
		assertFalse(form.isFinishing());
	}

	private static InviteContactListActivity contacts(Activity from) {
		// the phone's contacts, as the contacts provider answers a phone-number query
		provide(ContactsContract.AUTHORITY, new Object[] { "1", "张三", "13900000011", "ZHANG SAN" },
				new Object[] { "2", "李四", "13900000012", "LI SI" }, new Object[] { "3", "王五", "13900000013", "WANG WU" });
		return next(from, InviteContactListActivity.class);
	}

	@Test
	public void inviteSendsAnSmsToThePickedContacts() {
		TabHostActivity tab = AccountTest.meTab().get();
		click(tab, R.id.id_dj_ll_invite);
		MyCenterInvite invite = next(tab, MyCenterInvite.class);
		click(invite, R.id.id_dj_ll_tongxinlu);
		InviteContactListActivity list = contacts(invite);
		assertEquals(3, ((ListView) list.findViewById(R.id.contactlist_listview)).getAdapter().getCount());
		// Rows 0 and 2 are ticked. The SMS must go to exactly those two numbers and not to row
		// 1's.
		pick(list, R.id.contactlist_listview, 0, null);
		pick(list, R.id.contactlist_listview, 2, null);
		click(list, R.id.right_btn);
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String to = sms.getData().toString();
		assertTrue(to, to.startsWith("smsto:") && to.contains("13900000011") && to.contains("13900000013")
				&& !to.contains("13900000012"));
		assertTrue(sms.getStringExtra("sms_body").contains("品生活"));
	}

	@Test
	public void typingNarrowsTheContacts() {
		MyCenterInvite invite = start(MyCenterInvite.class);
		click(invite, R.id.id_dj_ll_tongxinlu);
		InviteContactListActivity list = contacts(invite);
		// The letters match the provider's fourth column. "zs" fits only the first contact's
		// initials, so a single row is left.
		type(list, R.id.contactlist_editText, "zs");
		ListView lv = list.findViewById(R.id.contactlist_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("张三", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.item_contactlist_name)).getText().toString());
	}
}
