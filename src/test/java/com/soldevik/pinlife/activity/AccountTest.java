/*
 * Drives the account screens against the server: registration, login, password reset, the me tab's
 * name and avatar editing, settings and logout. Each test opens screens directly or through meTab,
 * acts by typing and clicking, and checks results on screen and by calling server endpoints such
 * as user/login itself. askCode and logIn hold the shared steps for the code request and the login
 * form. tap sends a raw down-up touch pair and then lets one second of looper time pass.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.DbLocation;

public class AccountTest extends AppTestBase {

	/** The app's "me" tab, as TabHostActivity opens it. */
	static ActivityController<TabHostActivity> meTab() {
		// the home tab, which the app opens first, sets up the image loader that the avatar uses
		ShopTest.imageLoaderAsAtStart();
		// Tab index 4 selects the me tab through the start intent. setup takes the activity
		// through create, start and resume before it is returned.
		return Robolectric.buildActivity(TabHostActivity.class,
				new Intent().putExtra("tab_index", 4)).setup();
	}

	private void askCode(Activity screen, String phone) {
		type(screen, R.id.LOGIN_EDTXT_PHONE, phone);
		click(screen, R.id.LOGIN_BTN_CODE);
		// The code button's label ending in the seconds character marks the running countdown.
		// Waiting for it keeps the code entry that follows from racing the request.
		waitFor(() -> text(screen, R.id.LOGIN_BTN_CODE).endsWith("秒"));
	}

	private void logIn(UserLoginActivity login, String phone, String password) {
		type(login, R.id.LOGIN_EDTXT_INTUT_ZH, phone);
		type(login, R.id.LOGIN_EDTXT_INPUT_PASSWORD, password);
		click(login, R.id.LOGIN_BTN_LOGIN_TJ);
	}

	@Test
	public void registerLogsInAndOpensTheTabs() throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.ID_DJ_ZC);
		UserRegActivity reg = next(login, UserRegActivity.class);
		askCode(reg, "13900000009");
		// The code is read back from the server for this phone rather than typed as a known value.
		type(reg, R.id.LOGIN_EDTXT_INTUT_CODE, server.authCode("13900000009", 1));
		type(reg, R.id.LOGIN_EDTXT_INPUT_PASSWORD, "abc12345");
		click(reg, R.id.LOGIN_BTN_LOGIN_TJ);
		// The registration screen finishes once the server has replied, so waiting on isFinishing
		// waits for the reply.
		waitFor(reg::isFinishing);
		assertTrue(UserWizzardHelper.isLogin());
		// The registration screen's result code is handed to the login screen by hand. The login
		// screen is then expected to start TabHostActivity.
		shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
		assertEquals(TabHostActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the new account logs in with its password, under the name the app gave it
		JSONObject again = new JSONObject(call("user/login", "phone=13900000009&password=abc12345"));
		assertEquals(1, again.getInt("code"));
		assertEquals(DbLocation.getInstance().getKeyValue("nick_name"), again.getJSONObject("data").getString("nick_name"));
	}

	@Test
	public void registrationWithoutNetworkReleasesTheScreen() {
		UserRegActivity reg = start(UserRegActivity.class);
		type(reg, R.id.LOGIN_EDTXT_PHONE, "13900000009");
		type(reg, R.id.LOGIN_EDTXT_INTUT_CODE, "123456");
		type(reg, R.id.LOGIN_EDTXT_INPUT_PASSWORD, "abc12345");
		// The server stops before the click, so the registration request fails to connect.
		server.stop();
		click(reg, R.id.LOGIN_BTN_LOGIN_TJ);
		waitForToast("服务器连接失败，请检查您的网络！");
		// The progress dialog must be gone after the failure, or the screen would stay blocked
		// behind it.
		assertFalse(reg.mProgressDialog.isShowing());
	}

	@Test
	public void loginRunsTheActionThatWaitedForIt() {
		TabHostActivity tab = meTab().get();
		// As a guest, the consignee entry opens the login screen first. After a successful login
		// the test expects the address list to open without another tap.
		click(tab, R.id.id_ll_my_consignee);
		UserLoginActivity login = next(tab, UserLoginActivity.class);
		logIn(login, "13800000001", "123456");
		waitForToast("登录成功！");
		assertTrue(login.isFinishing());
		assertEquals("张业主", DbLocation.getInstance().getKeyValue("nick_name"));
		next(tab, MyConsigneeListActivity.class);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.id_tex_wjmm);
		UserForgetPwdActivity reset = next(login, UserForgetPwdActivity.class);
		askCode(reset, "13800000004");
		type(reset, R.id.LOGIN_EDTXT_INTUT_CODE, server.authCode("13800000004", 2));
		type(reset, R.id.LOGIN_EDTXT_INPUT_PASSWORD, "newpass1");
		click(reset, R.id.LOGIN_BTN_LOGIN_TJ);
		// The reset screen has to finish before the login, so the new password is already on the
		// server when the login is tried.
		waitFor(reset::isFinishing);
		logIn(login, "13800000004", "newpass1");
		waitForToast("登录成功！");
		assertTrue(UserWizzardHelper.isLogin());
	}

	@Test
	public void wrongPasswordAndBadPhoneAreRefused() {
		UserLoginActivity login = start(UserLoginActivity.class);
		// A ten-digit number is refused by the form before any request, so the toast can be read
		// at once.
		logIn(login, "1380000000", "123456");
		assertEquals("请输入正确的11位手机号码！", latestToast());
		// The server refuses the wrong password asynchronously, which is why the toast is awaited.
		// The login screen must stay open.
		logIn(login, "13800000001", "wrong1");
		waitForToast("手机号或密码错误");
		assertFalse(UserWizzardHelper.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void meTabShowsTheUserAndSavesNicknameAndAvatar() throws Exception {
		TabHostActivity guest = meTab().get();
		assertEquals("未登录", text(guest, R.id.ID_EDTEXT_NAME));
		click(guest, R.id.ID_EDTEXT_NAME);
		next(guest, UserLoginActivity.class);

		// This login happens outside the UI. A fresh me tab is built afterwards so that it shows
		// the saved user from its creation.
		login("13800000001", "123456");
		ActivityController<TabHostActivity> me = meTab();
		TabHostActivity tab = me.get();
		assertEquals("张业主", text(tab, R.id.ID_EDTEXT_NAME));
		long t = SystemClock.uptimeMillis();
		// A bare ACTION_DOWN on the name is enough to switch it into editing, which shows as the
		// save button becoming visible.
		tab.findViewById(R.id.ID_EDTEXT_NAME).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.right_btn).getVisibility());
		type(tab, R.id.ID_EDTEXT_NAME, "老张");
		click(tab, R.id.right_btn);
		// Saving is asynchronous. The local nickname changes after the reply, and then the API
		// confirms the stored name.
		waitFor(() -> "老张".equals(DbLocation.getInstance().getKeyValue("nick_name")));
		assertEquals("老张", new JSONObject(call("user/login", "phone=13800000001&password=123456"))
				.getJSONObject("data").getString("nick_name"));

		// avatar: pick from the gallery, crop, upload
		click(tab, R.id.ID_IMG_tx);
		// The dialog's negative button is the gallery choice, as the ACTION_PICK check that
		// follows shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image's content Uri is returned by hand. The screen must answer with a crop
		// request.
		shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 150 by 150 bitmap in the data extra, and the screen uploads
		// that bitmap.
		shadowOf(tab).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitForToast("头像上传成功！");
		String avatar = new JSONObject(call("user/login", "phone=13800000001&password=123456"))
				.getJSONObject("data").getString("avatar");
		// The avatar stored on the server must equal the one kept in the local user info.
		assertEquals(avatar, UserWizzardHelper.getUserInfo().getAvatar());
		// back on the tab: first the cropped picture, on later visits the stored avatar, the name beside each
		for (int visit : new int[] { R.id.ID_IMG_tx_shot, R.id.ID_IMG_tx }) {
			me.pause().resume();
			assertEquals(View.VISIBLE, tab.findViewById(visit).getVisibility());
			RelativeLayout.LayoutParams name = (RelativeLayout.LayoutParams) tab.findViewById(R.id.ID_layout_nickName).getLayoutParams();
			assertEquals(visit, name.getRules()[RelativeLayout.RIGHT_OF]);
		}
	}

	/** A log-in and a log-out while the tab lives: the name is then edited, or opens the login. */
	@Test
	public void nameFollowsLoginAndLogoutWhileTheTabLives() throws Exception {
		ActivityController<TabHostActivity> me = meTab();
		TabHostActivity tab = me.get();
		View name = tab.findViewById(R.id.ID_EDTEXT_NAME);
		login("13800000001", "123456");
		// The tab is resumed after the login so that it takes up the new session.
		me.pause().resume();
		tap(name);
		// A second tap must not open the login screen: no activity may have been started, and the
		// save button shows instead.
		tap(name);
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.right_btn).getVisibility());

		// The logout happens outside the UI and is followed by a resume. After that, a tap leaves
		// the name unfocusable, hides the save button and opens the login screen.
		UserWizzardHelper.logout();
		me.pause().resume();
		tap(name);
		assertFalse(name.isFocusable());
		assertEquals(View.GONE, tab.findViewById(R.id.right_btn).getVisibility());
		next(tab, UserLoginActivity.class);
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// a second tap is no double tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void settingsShowsAboutAndDisclaimer() throws Exception {
		// opened returns the controller, so settings can be paused and resumed after the login
		// further down.
		ActivityController<MyCenterSetting> settings = opened(clickSetting(meTab().get()), MyCenterSetting.class);
		MyCenterSetting setting = settings.get();
		assertEquals("当前未登录", text(setting, R.id.ID_OUT_BTN));
		click(setting, R.id.ID_OUT_BTN);
		next(setting, UserLoginActivity.class);
		login("13800000001", "123456");
		// The label only changes to the logout text after this resume, so the session must be
		// reread when the screen comes back.
		settings.pause().resume();
		assertEquals("退出当前登录", text(setting, R.id.ID_OUT_BTN));
		click(setting, R.id.ID_ABOUT_US);
		SettingAboutUsActivity about = next(setting, SettingAboutUsActivity.class);
		assertEquals("软件版本：1.0", text(about, R.id.id_version));
		click(about, R.id.id_mzsm);
		next(about, SettingDisclaimerActivity.class);
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		login("13800000001", "123456");
		ActivityController<TabHostActivity> tab = meTab();
		MyCenterSetting setting = next(clickSetting(tab.get()), MyCenterSetting.class);
		assertEquals("退出当前登录", text(setting, R.id.ID_OUT_BTN));
		// Logging out finishes settings and clears the login flag, the user info and the stored
		// token, each of which is checked below.
		click(setting, R.id.ID_OUT_BTN);
		assertTrue(setting.isFinishing());
		assertFalse(UserWizzardHelper.isLogin());
		assertNull(UserWizzardHelper.getUserInfo());
		assertEquals("", DbLocation.getInstance().getKeyValue("user_token"));
		// Once resumed, the tab falls back to the not-logged-in label.
		tab.pause().resume();
		assertEquals("未登录", text(tab.get(), R.id.ID_EDTEXT_NAME));
	}

	/**
	 * The tab is returned so the click can be chained straight into next or opened.
	 */
	private static TabHostActivity clickSetting(TabHostActivity tab) {
		click(tab, R.id.id_dj_ll_setting);
		return tab;
	}
}
