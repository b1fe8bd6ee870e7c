/*
 * Stand-in backend for the app (not part of the app): one small program that answers the HTTP API
 * HttpUtil calls, under the paths of UrlManger, and runs the IM socket server beside it; both share
 * one in-memory Store filled from seed.json. Each module (a *Module class in this package) adds its
 * own routes. Run: java standin.server.StandInServer [httpPort]; tests call start(0) in-process.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	/** Port of the IM server: fixed by the app (BanlvApplication.PORT) */
	public static final int IM_PORT = 6808;
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** A route: answers the data of the reply, or throws Req.Fail */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A group of routes; every class named *Module in this package is found and registered at start */
	public interface Module {
		void register(StandInServer server);
	}

	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Store store;
	private final HttpServer http;
	private final ImServer im;
	private final String baseUrl;

	private StandInServer(int httpPort) throws IOException {
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		store.setBaseUrl(baseUrl);
		im = new ImServer(store);
		for (Module module : modules()) {
			module.register(this);
		}
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts the HTTP server on httpPort (0: a free port) and the IM server on 6808 */
	public static StandInServer start(int httpPort) throws IOException {
		StandInServer server = new StandInServer(httpPort);
		server.http.start();
		server.im.start(IM_PORT);
		return server;
	}

	public void stop() {
		http.stop(0);
		im.stop();
	}

	/** "http://127.0.0.1:PORT/", the value for the app's banlv.server.url setting */
	public String baseUrl() {
		return baseUrl;
	}

	public Store store() {
		return store;
	}

	public ImServer im() {
		return im;
	}

	/** Adds the handler of one path, e.g. "crm/security/login.do" */
	public void route(String path, Handler handler) {
		if (routes.put(path, handler) != null) {
			throw new IllegalStateException("two handlers for " + path);
		}
	}

	/** Adds a handler of its own under the path prefix: a stand-in of another host, whose replies have no envelope */
	public void context(String prefix, HttpHandler handler) {
		http.createContext("/" + prefix, handler);
	}

	public List<String> paths() {
		List<String> list = new ArrayList<String>(routes.keySet());
		Collections.sort(list);
		return list;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith(Store.FILES)) {
				serveFile(exchange, path.substring(Store.FILES.length()));
				return;
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				reply(exchange, 404, 404, "接口未提供: " + path, null);
				return;
			}
			Req req = Req.read(exchange, store);
			JsonElement data;
			try {
				// one request at a time works on the store, as does the IM server
				synchronized (store) {
					Object result = handler.handle(req);
					data = result == null ? new JsonObject() : GSON.toJsonTree(result);
				}
			} catch (Req.Fail fail) {
				reply(exchange, 200, fail.status, fail.getMessage(), null);
				return;
			}
			reply(exchange, 200, 200, req.message, data);
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, 500, "服务器错误: " + e, null);
		} finally {
			exchange.close();
		}
	}

	/** The envelope HttpUtil unwraps: {status, message, data} */
	private static void reply(HttpExchange exchange, int httpStatus, int status, String message, JsonElement data)
			throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("status", status);
		body.addProperty("message", message == null ? "" : message);
		body.add("data", data);
		send(exchange, httpStatus, "application/json; charset=UTF-8", GSON.toJson(body).getBytes("UTF-8"));
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File file = store.uploadedFile(name);
		if (file == null) {
			send(exchange, 404, "text/plain; charset=UTF-8", ("no file " + name).getBytes("UTF-8"));
		} else {
			byte[] bytes = Files.readAllBytes(file.toPath());
			// a resumed download asks for the rest of the file: "Range: bytes=FROM-"
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-\\d*")) {
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from >= bytes.length) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				String end = range.substring(range.indexOf('-') + 1);
				int to = end.isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(end), bytes.length - 1);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
				send(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(bytes, from, to + 1));
			} else {
				send(exchange, 200, "application/octet-stream", bytes);
			}
		}
	}

	private static void send(HttpExchange exchange, int httpStatus, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(httpStatus, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Every class of this package whose name ends in Module, by name */
	private static List<Module> modules() throws IOException {
		List<String> names = new ArrayList<String>();
		String dir = StandInServer.class.getPackage().getName().replace('.', '/') + "/";
		URL self = StandInServer.class.getResource("StandInServer.class");
		if (self.getProtocol().equals("jar")) {
			Enumeration<JarEntry> entries = ((JarURLConnection) self.openConnection()).getJarFile().entries();
			while (entries.hasMoreElements()) {
				String entry = entries.nextElement().getName();
				if (entry.startsWith(dir) && entry.indexOf('/', dir.length()) < 0) {
					names.add(entry.substring(dir.length()));
				}
			}
		} else {
			try {
				Collections.addAll(names, new File(self.toURI()).getParentFile().list());
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		Collections.sort(names);
		List<Module> modules = new ArrayList<Module>();
		for (String name : names) {
			if (name.endsWith("Module.class") && name.indexOf('$') < 0) {
				try {
					Class<?> type = Class.forName(StandInServer.class.getPackage().getName() + "."
							+ name.substring(0, name.length() - ".class".length()));
					modules.add((Module) type.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IOException(e);
				}
			}
		}
		return modules;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in backend: " + server.baseUrl() + " (IM 127.0.0.1:" + IM_PORT + ")");
		System.out.println("HTTP port " + server.http.getAddress().getPort());
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
