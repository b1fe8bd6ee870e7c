/*
 * Stand-in backend (not part of the app): one request as the handlers see it. Form fields come from
 * the query, a urlencoded body or a multipart body (whose files go to files); tokenid and
 * devicesession are checked against the Store.
 */
package standin.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Req {
	/** The text the app reads as an expired or unknown token */
	public static final String NO_USER = "无法确定用户身份";
	public static final String NO_DEVICE = "无法确定设备身份";

	/** A failure reply: its status and message go into the envelope, the data stays empty */
	public static class Fail extends Exception {
		public final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A file of a multipart body */
	public static class Upload {
		public final String name;
		public final byte[] bytes;

		Upload(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Upload> files = new HashMap<String, Upload>();
	public final Store store;
	/** The message of a successful reply */
	public String message = "";
	private String headerToken;

	Req(String path, Store store) {
		this.path = path;
		this.store = store;
	}

	static Req read(HttpExchange exchange, Store store) throws IOException {
		Req req = new Req(exchange.getRequestURI().getPath().substring(1), store);
		req.headerToken = exchange.getRequestHeaders().getFirst("tokenid");
		req.form(exchange.getRequestURI().getRawQuery());
		byte[] body = StandInServer.readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
		} else {
			req.form(new String(body, "UTF-8"));
		}
		return req;
	}

	private void form(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(byte[] body, String boundary) throws IOException {
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length + 2;
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName != null) {
				files.put(name, new Upload(fileName, content));
			} else if (name != null) {
				params.put(name, new String(content, "UTF-8"));
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A form field, "" when absent */
	public String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public int getInt(String key, int fallback) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public double getDouble(String key, double fallback) {
		try {
			return Double.parseDouble(get(key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The page of rows the posted pagenum (from 1) and pagesize (10 when not posted) ask for */
	public <T> List<T> page(List<T> rows) {
		int size = Math.max(getInt("pagesize", 10), 1);
		int from = (Math.max(getInt("pagenum", 1), 1) - 1) * size;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** A field that must not be empty */
	public String need(String key, String message) throws Fail {
		String value = get(key).trim();
		if (value.isEmpty()) {
			throw new Fail(400, message);
		}
		return value;
	}

	/** The registered device of the devicesession field */
	public JsonObject device() throws Fail {
		JsonObject device = store.device(get("devicesession"));
		if (device == null) {
			throw new Fail(403, NO_DEVICE);
		}
		return device;
	}

	public String token() {
		return params.containsKey("tokenid") ? get("tokenid") : headerToken == null ? "" : headerToken;
	}

	/** The member of the token, or the failure the app reads as an expired token */
	public JsonObject member() throws Fail {
		device();
		JsonObject member = store.memberByToken(token());
		if (member == null) {
			throw new Fail(401, NO_USER);
		}
		return member;
	}

	/** The member of the token if there is one; the device must be registered */
	public JsonObject memberOrNull() throws Fail {
		device();
		return store.memberByToken(token());
	}
}
