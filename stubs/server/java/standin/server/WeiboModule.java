/*
 * Stand-in backend (not part of the app): the Weibo open API that LoginActivity asks for the profile
 * of a Weibo sign-in (users/show.json), served under "weibo/" in place of that host (the setting
 * banlv.weibo.url points the app here). The account is the one the Weibo SDK stand-in signed in:
 * its access token is the one that stand-in issues for the uid; the host keeps no other profile, so
 * the name is made from the uid. Replies are Weibo's own JSON, with no envelope.
 */
package standin.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class WeiboModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.context("weibo/", WeiboModule::serve);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String uid = params.getOrDefault("uid", "");
		JsonObject reply = new JsonObject();
		int status = 200;
		if (!exchange.getRequestURI().getPath().equals("/weibo/2/users/show.json")) {
			status = 404;
			reply.addProperty("error", "Request Api not found!");
			reply.addProperty("error_code", 10020);
		} else if (!uid.matches("\\d+") || !token(uid).equals(params.get("access_token"))) {
			status = 401;
			reply.addProperty("error", "invalid_access_token");
			reply.addProperty("error_code", 21332);
		} else {
			String name = "微博用户" + uid.substring(uid.length() - 4);
			reply.addProperty("id", Long.parseLong(uid));
			reply.addProperty("idstr", uid);
			reply.addProperty("screen_name", name);
			reply.addProperty("name", name);
			reply.addProperty("location", "其他");
			reply.addProperty("gender", "n");
			reply.addProperty("profile_image_url", "");
		}
		byte[] bytes = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The access token the Weibo SDK stand-in (AuthInfo) issues for the uid */
	static String token(String uid) {
		return UUID.nameUUIDFromBytes(("token/" + uid).getBytes()).toString().replace("-", "");
	}
}
