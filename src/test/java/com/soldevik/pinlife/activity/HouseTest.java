/*
 * Robolectric tests that walk the house tab and the screens it opens: estate choice, weather and
 * daily message, owner verification, the house record and floor plan, repair contacts, one-key
 * repair, and repair orders with a camera or album photo and a visit date. Each test sets up its
 * own state through the base class (login, chosen estate, server calls) and then drives the UI by
 * clicking, typing and waiting for lists, toasts or started activities. The package-visible
 * helpers pick and loginOnScreen fill cascade spinners and sign in from a screen that has opened
 * the login page, and pickDate sets the visit date through its dialog. Results are checked through
 * view text, toasts, started intents and, for uploads, the bytes the server serves back.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.widget.ItemAddSpinners;

/** The house tab (tab 0 of TabHostActivity) and the screens it opens, up to the fee screens. */
public class HouseTest extends AppTestBase {

	/** Picks the entry at pos of a cascade spinner once its list has come. */
	static void pick(Activity a, int id, int pos) {
		Spinner sp = (Spinner) a.findViewById(id);
		// The cascade list arrives after a load, so the wait is for more than pos entries: pos 2
		// needs at least three before the selection is made.
		waitFor(() -> sp.getCount() > pos);
		// the two-argument form: Robolectric's one-argument form reports the pick without its view
		sp.setSelection(pos, false);
		// Lets the selection's effects run before the caller picks the next level of the cascade.
		settle();
	}

	/** Signs in through the login screen that from has opened. */
	static void loginOnScreen(Activity from, String phone) {
		// The screen that from started must be the login screen; only the phone differs between
		// callers, since the password is fixed.
		UserLoginActivity login = next(from, UserLoginActivity.class);
		type(login, R.id.LOGIN_EDTXT_INTUT_ZH, phone);
		type(login, R.id.LOGIN_EDTXT_INPUT_PASSWORD, "123456");
		click(login, R.id.LOGIN_BTN_LOGIN_TJ);
		// Waiting until the login screen finishes means the caller then sees the state that
		// follows sign-in, such as the toast or screen it checks next.
		waitFor(login::isFinishing);
	}

	@Test
	public void choosesEstateWhenNoneIsChosen() {
		TabHostActivity tabs = start(TabHostActivity.class);
		EstateListActivity list = next(tabs, EstateListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.list_rent);
		// The test server offers two estates; row 0 is the one whose name the toast and the tab
		// header then show.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("已切换到阳光花园", latestToast());
		TabHostActivity shown = next(list, TabHostActivity.class);
		assertEquals("阳光花园", text(shown, R.id.estate_name));
		// Once an estate is chosen, the header's select button still leads back to the estate
		// list.
		click(shown, R.id.select_estate);
		next(shown, EstateListActivity.class);
	}

	@Test
	public void showsWeatherAndOpensDailyMessage() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		// The wash-car line is used as the sign that the weather reply has been shown; the other
		// weather fields are asserted without their own wait.
		waitFor(() -> text(tabs, R.id.tv_weather_wash_car).length() > 0);
		assertEquals("18℃~26℃", text(tabs, R.id.tv_weather_info));
		assertEquals("舒适指数：舒适", text(tabs, R.id.tv_weather_comfort));
		assertEquals("洗车指数：适宜洗车", text(tabs, R.id.tv_weather_wash_car));
		click(tabs, R.id.imgbtn_daily_message);
		// peek leaves the intent queued so next() can still open the web view afterwards.
		Intent web = shadowOf(tabs).peekNextStartedActivity();
		assertEquals(GlobalValue.PSH_SERVER_HOST_H5 + "wishes/", web.getStringExtra("url"));
		assertEquals("每日寄语", web.getStringExtra("title"));
		next(tabs, BraWebViewActivity.class);
	}

	@Test
	public void ownerWithoutRequestAsksForVerification() throws Exception {
		login("13800000004", "123456");
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.houseinfo);
		waitStarted(tabs);
		HouseOwnerAuthActivity auth = next(tabs, HouseOwnerAuthActivity.class);
		assertEquals("阳光花园", text(auth, R.id.tv_community));
		// Unit 2, floor 1 and room 1 must resolve to house 5 in the server's data, which both the
		// spinners' chosen house and the stored houseId confirm.
		pick(auth, R.id.sp_unit, 2);
		pick(auth, R.id.sp_floor, 1);
		pick(auth, R.id.sp_room, 1);
		ItemAddSpinners spinners = (ItemAddSpinners) auth.findViewById(R.id.as_spinners);
		assertEquals(5, spinners.getSelectHose().getId());
		type(auth, R.id.et_name, "赵六");
		click(auth, R.id.btn_submit);
		waitForToast("提交成功，等待后台审核！");
		assertTrue(auth.isFinishing());
		// The house id is kept in user data as the string "5", not a number.
		assertEquals("5", PsPushUserData.getData(auth, "houseId"));
		// A second tap while the request is pending gives the in-progress toast instead of
		// reopening the form.
		click(tabs, R.id.houseinfo);
		waitForToast("请等待，正在认证中...");
	}

	@Test
	public void rejectedOwnerAsksAgainAfterLogin() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.reportfix);
		// Logged out, repair first asks for login and opens the login screen.
		assertEquals("请先登录", latestToast());
		loginOnScreen(tabs, "13800000002");
		// After signing in as a rejected owner the tab reports the rejection and opens the
		// verification form again.
		waitForToast("认证未通过，请重新认证");
		next(tabs, HouseOwnerAuthActivity.class);
	}

	@Test
	public void approvedOwnerSeesHouseRecordAndZoomsFloorPlan() throws Exception {
		login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.houseinfo);
		waitStarted(tabs);
		HouseInfoActivity info = next(tabs, HouseInfoActivity.class);
		waitFor(() -> text(info, R.id.owner_info2).length() > 0);
		assertEquals("张三", text(info, R.id.owner_info2));
		assertEquals("89.6", text(info, R.id.house_area));
		assertEquals("72.3", text(info, R.id.use_area));
		assertEquals("三室两厅一卫", text(info, R.id.house_spec));
		assertEquals("南北通透", text(info, R.id.house_direction));
		click(info, R.id.about_house);
		HouseTypeImgActivity plan = next(info, HouseTypeImgActivity.class);
		ImageView image = (ImageView) plan.findViewById(R.id.iv_room_type);
		// The floor plan loads asynchronously; MATRIX scaling is then taken as the sign that the
		// image view is set up for zooming.
		waitFor(() -> image.getDrawable() != null);
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
	}

	@Test
	public void floorPlanOpensBeforeItsImageArrives() throws Exception {
		// Port 0 binds any free port; nothing ever accepts or answers, so the image request
		// connects and then waits.
		try (ServerSocket slow = new ServerSocket(0)) { // a network that connects but has not answered yet
			Intent intent = new Intent().putExtra("house_type_img",
					"http://127.0.0.1:" + slow.getLocalPort() + "/plan.png");
			long begin = System.currentTimeMillis();
			ImageView image = (ImageView) start(HouseTypeImgActivity.class, intent).findViewById(R.id.iv_room_type);
			// The screen must be created within 10000 ms although the image never arrives, so the
			// download cannot block creation.
			assertTrue(System.currentTimeMillis() - begin < 10000);
			assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		}
	}

	@Test
	public void approvedOwnerSeesRepairContacts() throws Exception {
		login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.reportfix);
		waitStarted(tabs);
		HouseReportFixActivity fix = next(tabs, HouseReportFixActivity.class);
		ListView lv = (ListView) fix.findViewById(R.id.list_fix);
		// Three repair contacts are expected; the first row's phone is read from a freshly built
		// row view.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		TextView phone = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.phone);
		assertEquals("400-888-0001", phone.getText().toString());
	}

	@Test
	public void oneKeyRepairDialsOrSendsOrderAfterLogin() throws Exception {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		click(tabs, R.id.click_fix);
		HouseClickFixActivity fix = next(tabs, HouseClickFixActivity.class);
		// The one-key screen's tel field is filled after its load; dialing before that would have
		// no number.
		waitFor(() -> fix.tel != null);
		click(fix, R.id.phone_fix);
		// The custom dialog's right-hand view confirms the call.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_id_right).performClick();
		// getNextStartedActivity consumes the dial intent, so later checks on this screen start
		// from an empty queue.
		Intent dial = shadowOf(fix).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880001", dial.getDataString());

		click(fix, R.id.phone_click);
		// Sending an order requires login; after signing in the order screen opens.
		loginOnScreen(fix, "13800000004");
		HouseProjectFixActivity order = next(fix, HouseProjectFixActivity.class);
		type(order, R.id.et_detail_address, "1栋1层101室");
		type(order, R.id.et_content, "厨房水管漏水");
		click(order, R.id.btn_cam_phone);
		// The positive button of the photo dialog chooses the camera; the album test below uses
		// the negative one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(order).getNextStartedActivity();
		// Writes a 4x4 PNG to the camera's output path, as a camera app would, before reporting
		// RESULT_OK.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] photo = png.toByteArray();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), photo);
		shadowOf(order).receiveResult(camera, Activity.RESULT_OK, null);
		click(order, R.id.fix_submit);
		waitForToast("您的报修单已收到！");
		assertTrue(order.isFinishing());
		// The server stores the upload as img/repair1_1.png; its bytes must equal the PNG written
		// above.
		URL stored = new URL(GlobalValue.PSH_SERVER_HOST + "img/repair1_1.png");
		try (InputStream in = stored.openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void refusedRepairOrderCanBeSentAgain() throws Exception {
		login("13800000004", "123456");
		chooseEstate(1, "阳光花园");
		HouseProjectFixActivity order = start(HouseProjectFixActivity.class);
		type(order, R.id.et_detail_address, "1栋1层101室");
		click(order, R.id.fix_submit); // no description: the server refuses it
		waitForToast("提交失败！请稍后再试！");
		// After the refusal the submit button is enabled again, which is what lets the second
		// submit with a description go through.
		assertTrue(order.findViewById(R.id.fix_submit).isEnabled());
		type(order, R.id.et_content, "厨房水管漏水");
		click(order, R.id.fix_submit);
		waitForToast("您的报修单已收到！");
	}

	@Test
	public void repairPhotoComesFromTheAlbum() throws Exception {
		// A file path in the app's cache directory stands in the album row; the picture file
		// itself is not needed for this check.
		String picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png").getPath();
		provide(MediaStore.AUTHORITY, new Object[] { "1", picture }); // the phone's album: one picture
		HouseProjectFixActivity order = start(HouseProjectFixActivity.class);
		click(order, R.id.btn_cam_phone);
		// The negative button of the photo dialog chooses the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// peek keeps the pick intent queued, so next() opens the album and receiveResult can
		// answer that same intent later.
		Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
		PictureSelectActivity album = next(order, PictureSelectActivity.class);
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Confirming in the album finishes it.
		click(album, R.id.bt);
		assertTrue(album.isFinishing());
		// The result is cancelled and carries no data, yet the order's grid is then expected to
		// hold the album pick, so the selection must reach the order some way other than the
		// result intent.
		shadowOf(order).receiveResult(pick, Activity.RESULT_CANCELED, null);
		GridView chosen = find(order.findViewById(R.id.image_btn), GridView.class);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals(picture, chosen.getAdapter().getItem(0));
	}

	@Test
	public void visitDateRefusesPastDaysAndReopensOnTheChosenDay() {
		HouseProjectFixActivity order = start(HouseProjectFixActivity.class);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday must be refused with the wrong-date toast.
		pickDate(order, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
				yesterday.get(Calendar.DAY_OF_MONTH));
		assertEquals("日期不正确！", latestToast());
		// Months are zero-based in the picker: month 2 shows as March, as the label asserts.
		pickDate(order, 2099, 2, 5);
		assertEquals("2099年3月5日", text(order, R.id.tv_visit_time));
		click(order, R.id.tv_visit_time);
		// Reopening the picker must start on the chosen date, month index 2 and day 5.
		DatePicker reopened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(2, reopened.getMonth());
		assertEquals(5, reopened.getDayOfMonth());
	}

	/**
	 * Opens the visit-date dialog, sets the date, presses OK and idles the main looper so the date
	 * listener runs before the caller asserts.
	 */
	private static void pickDate(Activity a, int year, int month, int day) {
		click(a, R.id.tv_visit_time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
