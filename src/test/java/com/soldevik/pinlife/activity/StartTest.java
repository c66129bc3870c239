/*
 * Checks app start and the tab screen under Robolectric, plus two behaviours of the HTTP helper.
 * launch() starts the launcher activity, which points GlobalValue.PSH_SERVER_HOST at the
 * manifest's server, then points it back at the test server and runs the main looper two seconds
 * so the welcome screen moves on. The HTTP tests reach into HttpUtil's static client, hold one
 * request with an interceptor, and check that answers arrive after garbage collection or overlap.
 */
package com.soldevik.pinlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soldevik.pinlife.AppTestBase;
import com.soldevik.pinlife.GlobalValue;
import com.soldevik.pinlife.fragment.HouseFragment;
import com.soldevik.pinlife.fragment.ShopFragment;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.widget.BadgeView;

public class StartTest extends AppTestBase {

	private Intent launcher() {
		// The launcher intent comes from the package manager, so the manifest's launcher activity
		// is what starts.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.soldevik.pinlife");
	}

	/** Starts the launcher; the welcome screen points the app at the manifest's server, the test back at its own. */
	private ActivityWelcome launch() {
		String testServer = GlobalValue.PSH_SERVER_HOST;
		ActivityWelcome welcome = start(ActivityWelcome.class, launcher());
		assertEquals("http://127.0.0.1:8765/", GlobalValue.PSH_SERVER_HOST);
		GlobalValue.PSH_SERVER_HOST = testServer;
		// Two seconds of looper time let the welcome screen's delayed move to the next screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return welcome;
	}

	@Test
	public void firstStartShowsTheGuideAndLaterStartsTheTabs() {
		ActivityWelcome welcome = launch();
		// On the first start the guide opens and the welcome screen finishes.
		next(welcome, ActivityStart.class);
		assertTrue(welcome.isFinishing());

		ActivityWelcome again = launch();
		// The second start goes straight to the tabs, with the house fragment under tag "1".
		TabHostActivity tabs = next(again, TabHostActivity.class);
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("1") instanceof HouseFragment);
	}

	@Test
	public void tabsSwitchAndTheFirstBackOnlyWarns() {
		chooseEstate(1, "阳光花园");
		TabHostActivity tabs = start(TabHostActivity.class);
		FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
		// Robolectric's TabHost keeps no tab views to tap: switch as a tap on the fourth tab does.
		host.setCurrentTab(3);
		settle();
		// Tab tags are index plus one, so index 3 is "4", the shop.
		assertEquals("4", host.getCurrentTabTag());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("4") instanceof ShopFragment);

		tabs.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", latestToast());
		// The first back press only shows the toast and leaves the screen open.
		assertTrue(!tabs.isFinishing());
	}

	@Test
	public void tabBadgeCountsFromZero() {
		TabHostActivity tabs = start(TabHostActivity.class);
		tabs.increment(0);
		BadgeView badge = find(tabs.getWindow().getDecorView(), BadgeView.class);
		// One increment from zero shows "1".
		assertEquals("1", badge.getText().toString());
		assertTrue(badge.isShown());
	}

	/** The callers' handlers are anonymous and held by nobody else while their answer waits for the looper. */
	@Test
	public void answerReachesItsHandlerAfterGarbageCollection() throws Exception {
		AtomicReference<String> answer = new AtomicReference<>();
		HttpUtil.get("tool/provinces", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				answer.set(response);
			}
		});
		// About a second of collections while the main looper stands still, so the answer waits
		// queued and only the request still reaches the handler.
		for (int i = 0; i < 20; i++) { // the request ends while the main looper is not run
			System.gc();
			Thread.sleep(50);
		}
		// Running the looper now delivers the queued answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("onSuccess did not run", answer.get());
		assertEquals(1, new JSONObject(answer.get()).getInt("code"));
	}

	/** A request held up once it has its connection, while another one runs and ends: both are answered. */
	@Test
	public void requestsRunningAtOnceAreEachAnswered() throws Exception {
		Field f = HttpUtil.class.getDeclaredField("client");
		f.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) f.get(null)).getHttpClient();
		// At index 0 the interceptor runs before the others; it holds only the URI ending in ?held
		// for one second.
		http.addRequestInterceptor((request, context) -> {
			if (request.getRequestLine().getUri().endsWith("?held")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}, 0);
		AtomicInteger answered = new AtomicInteger();
		for (String path : new String[] { "tool/provinces?held", "tool/estates" }) {
			HttpUtil.get(path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					answered.incrementAndGet();
				}
			});
			// The 300 ms gap starts the second request while the first is held, so the second ends
			// first.
			Thread.sleep(300);
		}
		waitFor(() -> answered.get() == 2);
	}
}
