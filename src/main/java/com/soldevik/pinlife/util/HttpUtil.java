package com.soldevik.pinlife.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldevik.pinlife.GlobalValue;

/**
 * Calls the app's server: paths are relative to GlobalValue.PSH_SERVER_HOST, read at call time.
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String relUrl, AsyncHttpResponseHandler handler) {
		client.get(url(relUrl), handler);
	}

	public static void get(String relUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url(relUrl), params, handler);
	}

	public static void post(String relUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url(relUrl), params, handler);
	}

	/**
	 * The full address; callers build query strings with raw text (names, streets), so characters
	 * outside ASCII and spaces are percent-encoded as UTF-8.
	 */
	private static String url(String relUrl) {
		String url = GlobalValue.PSH_SERVER_HOST + relUrl;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > 127 || c == ' ') {
				try {
					sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			} else {
				sb.appendCodePoint(c);
			}
		}
		return sb.toString();
	}
}
