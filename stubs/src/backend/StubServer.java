// Stand-in for the app's backend server, which can't be had here. A small HTTP server on the JDK's
// com.sun.net.httpserver: it reads GET query strings, url-encoded forms and multipart uploads, answers
// the app's paths (see Api) with the {code, error, data} envelope, serves the pictures it hands out
// (img/<name>.png placeholders and uploaded images) and the H5 pages (h5/...).
// Run: java -cp target/classes backend.StubServer <port> [seed file, default stubs/seed.txt]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {
	private static final Pattern DISPOSITION = Pattern.compile("(name|filename)=\"([^\"]*)\"");

	private final HttpServer server;
	private final Api api;

	private StubServer(int port, Path seed) throws IOException {
		api = new Api(seed);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a server with the seed data in stubs/seed.txt; port 0 picks a free port. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Path.of("stubs", "seed.txt"));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The SMS code last made by tool/auth_code for this phone and type (1 register, 2 reset), or null. */
	public String authCode(String phone, int type) {
		return api.authCode(phone, type);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path seed = Path.of(args.length > 1 ? args[1] : "stubs/seed.txt");
		StubServer s = new StubServer(port, seed);
		System.out.println("[stub-server] listening on http://127.0.0.1:" + s.port() + "/ (seed " + seed + ")");
	}

	/** One request: its parameters, uploaded files and the server's own URL as the client sees it. */
	static final class Req {
		final Map<String, String> params = new HashMap<>();
		final List<Part> files = new ArrayList<>();
		String base;

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** Absolute URL for a path on this server ("" stays ""). */
		String url(String rel) {
			return rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
		}
	}

	record Part(String name, String filename, byte[] data) {
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			// "//my/x" would parse as host "my" with path "/x": take the path from the request line's text
			URI uri = ex.getRequestURI();
			String path = (uri.getScheme() == null ? uri.toString() : uri.getRawPath()).replaceAll("[?#].*", "")
					.replaceAll("/+", "/").replaceAll("^/|/$", "");
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.startsWith("img/")) {
				byte[] img = image(path.substring(4));
				send(ex, img == null ? 404 : 200, img == null ? "text/plain" : imageType(img),
						img == null ? "no such image".getBytes(StandardCharsets.UTF_8) : img);
				return;
			}
			readParams(ex, r);
			if (lower.startsWith("h5/")) {
				String html = api.h5(lower.substring(3));
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer = api.handle(lower, r);
			int status = answer == null ? 404 : 200;
			if (answer == null) {
				answer = Json.obj("code", 0, "error", "未知接口：" + path);
			}
			send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					Json.write(Json.obj("code", 0, "error", "服务器内部错误：" + e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void readParams(HttpExchange ex, Req r) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0) {
			return;
		}
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			parseMultipart(body, type, r);
		} else {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
	}

	/** a=1&b=%E4%B8%AD; raw non-ASCII bytes (read as ISO-8859-1 chars) are taken as UTF-8 too. */
	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void parseMultipart(byte[] body, String type, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // the CRLF before the next delimiter
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				String name = null;
				String filename = null;
				Matcher m = DISPOSITION.matcher(head);
				while (m.find()) {
					if (m.group(1).equals("name")) {
						name = m.group(2);
					} else {
						filename = m.group(2);
					}
				}
				if (name != null && filename != null) {
					r.files.add(new Part(name, filename, data));
				} else if (name != null) {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** An uploaded image, or for any other <name>.png a solid placeholder whose colour comes from the name. */
	private byte[] image(String file) {
		byte[] up = api.upload(file);
		if (up != null) {
			return up;
		}
		if (!file.matches("[A-Za-z0-9_]+\\.png")) {
			return null;
		}
		int h = file.hashCode();
		return png(0x40 + (h & 0x7f), 0x40 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f));
	}

	private static String imageType(byte[] img) {
		return img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
	}

	/** A 32x32 PNG of one colour. */
	private static byte[] png(int red, int green, int blue) {
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int o = y * (1 + size * 3) + 1 + x * 3;
				raw[o] = (byte) red;
				raw[o + 1] = (byte) green;
				raw[o + 2] = (byte) blue;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
