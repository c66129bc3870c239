/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: each params entry as a text
 * part, then each path as a file part under fileKey, then the closing boundary. It blocks until
 * the server answers and returns the body as UTF-8 text, reading the error stream for status 400
 * and up. Any exception is logged and becomes an empty string, so callers cannot tell a failed
 * request from an empty reply.
 */
package com.soldevik.pinlife.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.soldevik.pinlife.GlobalValue;

/**
 * Blocking multipart POST of form fields and files; run it off the main thread.
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * Posts params and one part per path under fileKey to the server path relUrl. Returns the
	 * response body, or "" when the request fails.
	 */
	public static String postFile(String relUrl, Map<String, Object> params,
			String fileKey, List<String> paths) {
		// A random UUID makes it unlikely that the boundary occurs inside a field value or file.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					GlobalValue.PSH_SERVER_HOST + relUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each value goes in through string concatenation, so a null value is sent as the
				// text null.
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
						+ LINE_END + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			// A null paths list sends only the fields.
			if (paths != null) {
				for (String path : paths) {
					File file = new File(path);
					// filename is only the last path element, and every file is labelled
					// application/octet-stream whatever its type.
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END)
							.getBytes("UTF-8"));
					// A missing or unreadable file throws here and the whole upload returns "".
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					// The CRLF after the file bytes ends the part before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The boundary with two trailing dashes marks the end of the body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getResponseCode sends the request and waits; for 400 and up getInputStream would
			// throw, so the error stream is read instead, and it may be null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			conn.disconnect();
			// Decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e("UploadUtil", e.toString());
			return "";
		}
	}

	/**
	 * Copies to end of stream in 4 KB chunks; neither stream is closed here.
	 */
	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
