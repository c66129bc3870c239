package com.soldevik.pinlife.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.soldevik.pinlife.GlobalValue;

/**
 * Calls the app's server: paths are relative to GlobalValue.PSH_SERVER_HOST, read at call time.
 */
public class HttpUtil {

	/**
	 * Each request runs in a context of its own over the client's shared one: the shared context
	 * keeps the connection of whichever request set it last, so requests running at once (a screen's
	 * lists, the tabs) could read another's released connection and fail with "Connection has been
	 * shut down".
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void get(String relUrl, AsyncHttpResponseHandler handler) {
		client.get(url(relUrl), held(handler));
	}

	public static void get(String relUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url(relUrl), params, held(handler));
	}

	public static void post(String relUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url(relUrl), params, held(handler));
	}

	/**
	 * loopj 1.4.4 posts a handler's callbacks to the caller's looper through a weak reference to the
	 * handler, and the callers keep none: a garbage collection between the request's end and the
	 * looper's turn dropped onSuccess/onFailure silently. The request holds this proxy, and after the
	 * finish message the caller's looper holds the handler until the messages before it have run.
	 */
	private static ResponseHandlerInterface held(final AsyncHttpResponseHandler handler) {
		final Looper looper = Looper.myLooper();
		return (ResponseHandlerInterface) Proxy.newProxyInstance(ResponseHandlerInterface.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, (proxy, method, args) -> {
					Object result;
					try {
						result = method.invoke(handler, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					if (looper != null && method.getName().equals("sendFinishMessage")) {
						new Handler(looper).post(handler::hashCode);
					}
					return result;
				});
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
