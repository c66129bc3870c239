package com.soldevik.pinlife;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.StubServer;

import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.common.PsPushUserData;
import com.soldevik.pinlife.controller.UserWizzardHelper;

/**
 * Runs each test against a fresh stand-in server, with the app's stores emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// a phone used by hand is in touch mode: lists then keep no selected row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		server = StubServer.start(0);
		GlobalValue.PSH_SERVER_HOST = "http://127.0.0.1:" + server.port() + "/";
		GlobalValue.PSH_SERVER_HOST_H5 = GlobalValue.PSH_SERVER_HOST + "h5/";
		// The stores are singletons bound to the first application they saw; each test has a new one.
		reset("com.soldevik.pinlife.util.DbLocation", "instance");
		reset("com.soldevik.pinlife.common.PsPushUserDao", "mAppStoreSetting");
		com.soldevik.pinlife.common.Bimp.paths.clear();
		com.soldevik.pinlife.activity.UserLoginActivity.loginStatus = null;
		// The payment stand-ins answer unpaid unless a test says otherwise.
		com.alipay.sdk.app.PayTask.setPaid(false);
		com.unionpay.UPPayAssistEx.setPayResult("fail");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void reset(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the app's requests come back (30 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the requests in flight finish and their callbacks run. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text of the latest toast, whether plain or ToastUtil's own layout. */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(latestToast()));
	}

	protected static <T extends Activity> T start(Class<T> clz) {
		return Robolectric.buildActivity(clz).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> clz, Intent intent) {
		return Robolectric.buildActivity(clz, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return opened(from, expected).get();
	}

	/** As next, with the controller that takes the started activity through the rest of its life. */
	protected static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Waits until the activity has started another one; returns that start's intent. */
	protected static Intent waitStarted(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity();
	}

	/** A list's own rows, without ListViewXML's header and footer rows. */
	protected static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Pulls the list down past the refresh height and lets go. */
	protected static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The visibility of the list's progress ring: the header's (refresh) or the footer's (load more). */
	protected static int ring(ListView lv, boolean header) {
		View row = lv.getAdapter().getView(header ? 0 : lv.getAdapter().getCount() - 1, null, lv);
		return row.findViewById(header ? R.id.xlistview_header_progressbar : R.id.xlistview_footer_progressbar)
				.getVisibility();
	}

	/** Taps the footer row ("load more"). */
	protected static void loadMore(ListView lv) {
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	/** The first view of the given type in v's tree, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id);
		}
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Logs the user in as the login screen would store the session (user/login on the server). */
	protected UserInfo login(String phone, String password) throws Exception {
		JSONObject data = new JSONObject(call("user/login", "phone=" + phone + "&password="
				+ URLEncoder.encode(password, "UTF-8"))).getJSONObject("data");
		UserInfo info = new UserInfo();
		info.setUserId(data.getInt("user_id"));
		info.setToken(data.getString("token"));
		info.setNickName(data.optString("nick_name"));
		info.setAvatar(data.optString("avatar"));
		UserWizzardHelper.saveUserInfo(info);
		return info;
	}

	/** Chooses the current estate as the estate list stores it. */
	protected static void chooseEstate(int id, String name) {
		PsPushUserData.setData(RuntimeEnvironment.getApplication(), "estate_id", String.valueOf(id));
		PsPushUserData.setData(RuntimeEnvironment.getApplication(), "estate_name", name);
	}

	/** Registers a phone's content provider (contacts, the album) that answers each query with these rows. */
	protected static void provide(String authority, Object[]... rows) {
		Robolectric.buildContentProvider(Rows.class).create(authority).get().rows = rows;
	}

	public static class Rows extends ContentProvider {
		Object[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A POST to the stand-in server from the test itself; returns the body. */
	protected String call(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(GlobalValue.PSH_SERVER_HOST + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
