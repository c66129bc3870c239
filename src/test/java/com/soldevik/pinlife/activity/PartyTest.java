/*
 * Robolectric tests of the activities tab, an activity's detail and its full participant list.
 * partyList switches the FragmentTabHost to tab 1 and returns its pull-to-refresh list; openParty
 * and scroll are package-visible and also used by the discussion tests, and join signs in and
 * joins a party through direct server calls. The tests cover the all/estate toggle with paging and
 * refresh, the three-minute like limit in a row and in the detail, the detail's fields, joining,
 * calling and share content, a detail reply without pictures or participants, and the participant
 * list.
 */
package com.soldevik.pinlife.activity;

import static com.soldevik.pinlife.activity.ShopTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.widget.ListViewXML;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

/** The activities tab (tab 1 of TabHostActivity), an activity's detail and its participants. */
public class PartyTest extends AppTestBase {

	static ListViewXML partyList(TabHostActivity tabs) {
		FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
		// Tab 1 holds the activities list; settle lets the tab's view be built before the list is
		// looked up.
		host.setCurrentTab(1);
		settle();
		return (ListViewXML) tabs.findViewById(R.id.list_activity);
	}

	/** Opens the detail of the row at index (newest first) of the tab's list. */
	static PostActivityDetails openParty(TabHostActivity tabs, int index) {
		ListViewXML lv = partyList(tabs);
		// Waits until the row exists; the click uses index + 1 because position 0 is the list's
		// header.
		waitFor(() -> rows(lv).getCount() > index);
		lv.performItemClick(null, index + 1, 0);
		PostActivityDetails detail = next(tabs, PostActivityDetails.class);
		waitFor(() -> text(detail, R.id.tv_activity_title).length() > 0);
		return detail;
	}

	/** A finger drags the list 200 pixels up. */
	static void scroll(ListView lv) {
		// All three events share one time t; down at y 300 and up at y 100 makes the 200-pixel
		// upward drag.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	private void join(String phone, int party) throws Exception {
		// Login returns the user id and token that join_in needs; type is always sent as 0.
		JSONObject s = new JSONObject(call("user/login", "phone=" + phone + "&password=123456")).getJSONObject("data");
		call("party/join_in", "user_id=" + s.getInt("user_id") + "&token=" + s.getString("token") + "&id=" + party + "&type=0");
	}

	@Test
	public void listShowsAllOrTheEstatesPagedAndRefreshed() {
		chooseEstate(2, "翠湖苑");
		TabHostActivity tabs = start(TabHostActivity.class);
		ListViewXML lv = partyList(tabs);
		// The first page of the all-estates list has six rows, newest first.
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals("亲子观影", rowText(lv, 0, R.id.tv_activity_title));
		String host = GlobalValue.PSH_SERVER_HOST;
		GlobalValue.PSH_SERVER_HOST = "http://127.0.0.1:1/"; // no network for this load-more
		loadMore(lv);
		// The hidden footer spinner shows the failed load-more has ended, so the host can be
		// restored safely for the retry.
		waitFor(() -> tabs.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		GlobalValue.PSH_SERVER_HOST = host;
		loadMore(lv);
		// The retry adds one more party, seven in all.
		waitFor(() -> rows(lv).getCount() == 7);
		// The garden button shows only this estate's two parties.
		click(tabs, R.id.btn_id_garden);
		waitFor(() -> rows(lv).getCount() == 2);
		click(tabs, R.id.btn_id_activity); // the other tab pages from 1 again
		waitFor(() -> rows(lv).getCount() == 6);
		loadMore(lv);
		waitFor(() -> rows(lv).getCount() == 7);

		click(tabs, R.id.btn_id_garden);
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("亲子读书会", rowText(lv, 1, R.id.tv_activity_title));
		assertEquals("翠湖苑", rowText(lv, 1, R.id.tv_id_garden));
		// The header time is cleared so the wait below sees the refresh stamp it again.
		type(tabs, R.id.xlistview_header_time, "");
		pull(lv);
		scroll(lv); // before the reply
		waitFor(() -> text(tabs, R.id.xlistview_header_time).length() > 0);
		// Refreshing keeps exactly two rows, without repeating the estate's parties.
		assertEquals(2, rows(lv).getCount());

		click(tabs, R.id.btn_id_activity);
		waitFor(() -> rows(lv).getCount() == 6);
	}

	@Test
	public void refreshOfAnEstateWithoutPartiesStops() {
		chooseEstate(3, "新苑");
		TabHostActivity tabs = start(TabHostActivity.class);
		ListViewXML lv = partyList(tabs);
		waitFor(() -> rows(lv).getCount() == 6);
		click(tabs, R.id.btn_id_garden);
		// An estate with no parties gives the no-activity toast, and a refresh still ends and
		// stamps the header.
		waitForToast("暂无活动");
		type(tabs, R.id.xlistview_header_time, "");
		pull(lv);
		waitFor(() -> text(tabs, R.id.xlistview_header_time).length() > 0);
	}

	@Test
	public void heartOnARowLikesOnceInThreeMinutes() throws Exception {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		ListViewXML lv = partyList(tabs);
		waitFor(() -> rows(lv).getCount() == 6);
		// Logged out, the heart opens the login screen.
		rows(lv).getView(0, null, lv).findViewById(R.id.img_make_praise).performClick();
		next(tabs, UserLoginActivity.class);

		login("13800000004", "123456");
		// A new row view is built after login so its click acts as the logged-in user.
		View heart = rows(lv).getView(0, null, lv).findViewById(R.id.img_make_praise);
		heart.performClick();
		waitForToast("点赞成功");
		// After a successful like the heart's background is the img_zan_off drawable.
		assertEquals(R.drawable.img_zan_off, shadowOf(heart.getBackground()).getCreatedFromResId());
		heart.performClick();
		// A second like within three minutes is refused at once with a toast, no server round trip
		// awaited.
		assertEquals("3分钟内只能赞一次哦", latestToast());
		// Row 0 is party 7; the server's like_count of 8 confirms the single accepted like.
		JSONObject detail = new JSONObject(call("party/detail", "id=7")).getJSONObject("data");
		assertEquals(8, detail.getInt("like_count"));
	}

	@Test
	public void detailShowsThePartyAndJoinsCallsAndShares() throws Exception {
		login("13800000004", "123456");
		chooseEstate(1, "阳光花园");
		// Row 5 of the all list is party 2, the id the join check and share links below use.
		PostActivityDetails d = openParty(start(TabHostActivity.class), 5);
		assertEquals("周末亲子烘焙", text(d, R.id.tv_activity_title));
		assertEquals("王邻居", text(d, R.id.tv_id_user_name));
		assertEquals("2025-04-12 14:00", text(d, R.id.tv_id_activity_startTime));
		assertEquals("小区会所二楼", text(d, R.id.tv_id_activity_address));
		assertEquals("80元/家庭", text(d, R.id.tv_activity_money));
		assertEquals("5", text(d, R.id.tv_praise_number));
		// One participant: only the first head view is shown.
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_head_0).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.img_head_1).getVisibility());
		// The detail's picture pager holds two images.
		assertEquals(2, find(d.findViewById(R.id.img_activity_picture), ViewPager.class).getAdapter().getCount());
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.webview_id)).getLastLoadDataWithBaseURL()
				.data.contains("亲手做蛋糕"));

		click(d, R.id.tv_id_post_activity);
		waitForToast("加入成功");
		// Joining hides the join button and shows the invite and call row.
		assertEquals(View.VISIBLE, d.findViewById(R.id.lv_id_invite_call).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tv_id_post_activity).getVisibility());
		assertTrue(call("party/join_users", "id=2").contains("赵新人"));

		click(d, R.id.img_id_praise);
		// Liking from the detail raises the count from 5 to 6.
		waitFor(() -> text(d, R.id.tv_praise_number).equals("6"));

		click(d, R.id.tv_id_phone);
		// The confirm view of the call dialog dials the organiser.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_id_right).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		click(d, R.id.tv_id_invite);
		// Inviting sets the WeChat share content to the party's title, its page link and its first
		// picture.
		BaseShareContent wx = UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent(SHARE_MEDIA.WEIXIN);
		assertEquals("周末亲子烘焙", wx.getShareContent());
		assertEquals(GlobalValue.PSH_SERVER_HOST + "h5/party/2/", wx.getTargetUrl());
		assertEquals(GlobalValue.PSH_SERVER_HOST + "img/party2_1.png", wx.getShareImage().toUrl());
	}

	@Test
	public void detailWithoutPicturesOrParticipantsShows() throws Exception {
		// A local server on a free loopback port answers every path with a reply holding only a
		// title and a status.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			byte[] body = "{\"code\":1,\"data\":{\"title\":\"新活动\",\"status\":\"Pending\"}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		GlobalValue.PSH_SERVER_HOST = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
		// Party 8 is opened directly; the reply has no pictures or participants, and the detail
		// must still show and set its share text.
		PostActivityDetails d = start(PostActivityDetails.class, new Intent().putExtra("id", 8));
		waitFor(() -> text(d, R.id.tv_activity_title).length() > 0);
		BaseShareContent wx = UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent(SHARE_MEDIA.WEIXIN);
		assertEquals("新活动", wx.getShareContent());
		other.stop(0);
	}

	@Test
	public void likeInDetailIsRefusedWithinThreeMinutes() throws Exception {
		login("13800000001", "123456");
		chooseEstate(1, "阳光花园");
		PostActivityDetails d = openParty(start(TabHostActivity.class), 0);
		click(d, R.id.img_id_praise);
		// Row 0's count goes from 7 to 8 with this like.
		waitFor(() -> text(d, R.id.tv_praise_number).equals("8"));
		click(d, R.id.img_id_praise);
		assertEquals("3分钟内只能赞一次哦", latestToast());
		// The refused second like leaves the shown count at 8.
		assertEquals("8", text(d, R.id.tv_praise_number));
	}

	@Test
	public void allParticipantsShowNamesAndHeads() throws Exception {
		// Requests a code and registers a new user so five distinct users can take part.
		call("tool/auth_code?type=1&phone=13900000005", "");
		call("user/reg", "phone=13900000005&password=123456&auth_code=" + server.authCode("13900000005", 1));
		join("13900000005", 2);
		join("13800000002", 2);
		join("13800000003", 2);
		join("13800000004", 2);
		chooseEstate(1, "阳光花园");
		PostActivityDetails d = openParty(start(TabHostActivity.class), 5);
		// The all-heads button appears once enough participants have joined.
		waitFor(() -> d.findViewById(R.id.img_head_all).getVisibility() == View.VISIBLE);
		click(d, R.id.img_head_all);
		ActivityAllUserListActivity users = next(d, ActivityAllUserListActivity.class);
		ListView lv = (ListView) users.findViewById(R.id.list_activity_userinfo);
		// Four joins plus the one earlier participant make five rows; row 0 is the last to join.
		waitFor(() -> lv.getAdapter().getCount() == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("赵新人", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
	}
}
