package com.garrivex.app.banlv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 另一台手机: a member talking to the app as a plain IM client, one JSON frame a line on the stand-in's
 * port 6808. It logs in with a token of the stand-in's store and keeps every frame it gets.
 */
public class ImClient implements AutoCloseable {
	public final JsonObject member;
	public final String token;
	private final Socket socket;
	private final OutputStream out;
	private final List<JsonObject> frames = new ArrayList<JsonObject>();

	public ImClient(JsonObject member) throws Exception {
		this.member = member;
		token = ServerRule.server().store().issueToken(member);
		socket = new Socket("127.0.0.1", 6808);
		out = socket.getOutputStream();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					synchronized (frames) {
						frames.add(JsonParser.parseString(line).getAsJsonObject());
					}
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		await("system", "welcome");
		JsonObject login = new JsonObject();
		login.addProperty("logintype", "token");
		login.addProperty("loginid", token);
		login.addProperty("passwd", "");
		send("security", "login", login);
		await("security", "login");
	}

	public String id() {
		return member.get("id").getAsString();
	}

	public void send(String type, String biz, JsonObject data) throws IOException {
		JsonObject frame = new JsonObject();
		frame.addProperty("type", type);
		frame.addProperty("biz", biz);
		frame.add("data", data);
		frame.addProperty("tokenid", token);
		out.write((frame + "\n\n").getBytes("UTF-8"));
		out.flush();
	}

	/** Says something to a member (biz friend) or a group (biz group); answers the server's ack */
	public JsonObject talk(String biz, String receiverid, String content, String msgtype, String msgdesc)
			throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("id", UUID.randomUUID().toString());
		data.addProperty("receiverid", receiverid);
		data.addProperty("content", content);
		data.addProperty("msgtype", msgtype);
		data.addProperty("msgdesc", msgdesc);
		send("talk", biz, data);
		return await("system", "message");
	}

	/** The first frame of this type and biz not taken yet; the app runs meanwhile (up to 10 s) */
	public JsonObject await(String type, String biz) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			synchronized (frames) {
				for (JsonObject frame : frames) {
					if (type.equals(frame.get("type").getAsString()) && biz.equals(frame.get("biz").getAsString())) {
						frames.remove(frame);
						return frame;
					}
				}
				if (System.currentTimeMillis() > end) {
					fail("no " + type + "/" + biz + " frame; got " + frames);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The first member follows the second, as the follow button would have it */
	public static void follow(String memberid, String followid) {
		JsonObject row = new JsonObject();
		row.addProperty("memberid", Long.parseLong(memberid));
		row.addProperty("followid", Long.parseLong(followid));
		row.addProperty("createdate", "2016-06-01");
		row.addProperty("createtime", "10:00:00");
		ServerRule.server().store().insert("follows", row);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
