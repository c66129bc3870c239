package com.soldevik.pinlife.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.soldevik.pinlife.AppTestBase;

/** The callers' handlers are anonymous and held by nobody else while their answer waits for the looper. */
public class HttpUtilTest extends AppTestBase {

	@Test
	public void answerReachesHandlerAfterGarbageCollection() throws Exception {
		AtomicReference<String> answer = new AtomicReference<>();
		HttpUtil.get("tool/provinces", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				answer.set(response);
			}
		});
		for (int i = 0; i < 20; i++) { // the request ends while the main looper is not run
			System.gc();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("onSuccess did not run", answer.get());
		assertEquals(1, new JSONObject(answer.get()).getInt("code"));
	}
}
