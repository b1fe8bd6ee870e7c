/*
 * Stand-in backend (not part of the app): the IM server the app's ImConnect talks to, one JSON object
 * per line on 127.0.0.1:6808. On open it sends the welcome frame; a token login is checked against
 * the Store, and the member's connections on other devices get force_logout; blank lines and the "0"
 * heartbeat get no answer. Other frames go to the handlers that modules add with on("type/biz", ...).
 */
package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ImServer {
	/** Answers one frame of a connection */
	public interface FrameHandler {
		void handle(Connection from, JsonObject frame) throws IOException;
	}

	/** One client connection and the member logged in on it (null before the login) */
	public class Connection {
		private final Socket socket;
		private final OutputStream out;
		public volatile String memberid;
		public volatile String devicesession;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public synchronized void send(JsonObject frame) throws IOException {
			out.write((frame.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		}

		/** Drops the line, as a failing network would */
		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private final Store store;
	private final Map<String, FrameHandler> handlers = new ConcurrentHashMap<String, FrameHandler>();
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private ServerSocket server;

	ImServer(Store store) {
		this.store = store;
		on("security/login", this::login);
		on("security/logout", (from, frame) -> from.memberid = null);
	}

	/** Adds the handler of the frames of one type and biz, e.g. "talk/friend" */
	public void on(String typeAndBiz, FrameHandler handler) {
		handlers.put(typeAndBiz, handler);
	}

	/** The connections a member is logged in on */
	public List<Connection> connectionsOf(String memberid) {
		List<Connection> list = new ArrayList<Connection>();
		for (Connection connection : connections) {
			if (memberid.equals(connection.memberid)) {
				list.add(connection);
			}
		}
		return list;
	}

	/** Sends the frame to every connection of the member; answers how many got it */
	public int send(String memberid, JsonObject frame) {
		int sent = 0;
		for (Connection connection : connectionsOf(memberid)) {
			try {
				connection.send(frame);
				sent++;
			} catch (IOException e) {
				connection.close();
			}
		}
		return sent;
	}

	void start(int port) {
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			// another stand-in of this machine holds the app's fixed port: HTTP still serves
			System.err.println("stand-in IM server not started on port " + port + ": " + e);
			return;
		}
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread reader = new Thread(() -> serve(socket), "stand-in IM connection");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stand-in IM accept");
		accept.setDaemon(true);
		accept.start();
	}

	void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		for (Connection connection : connections) {
			connection.close();
		}
	}

	private void serve(Socket socket) {
		Connection connection = null;
		try {
			connection = new Connection(socket);
			connections.add(connection);
			connection.send(frame("system", "welcome"));
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.equals("0")) {
					continue;
				}
				JsonObject frame;
				try {
					frame = JsonParser.parseString(line).getAsJsonObject();
				} catch (RuntimeException e) {
					System.err.println("stand-in IM: not a frame: " + line);
					continue;
				}
				String key = text(frame, "type") + "/" + text(frame, "biz");
				FrameHandler handler = handlers.get(key);
				if (handler == null) {
					System.err.println("stand-in IM: no handler for " + key);
					continue;
				}
				synchronized (store) {
					handler.handle(connection, frame);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			if (connection != null) {
				connections.remove(connection);
				connection.close();
			}
		}
	}

	/** {"data":{"logintype":"token","loginid":<tokenid>,"devicesession":...}}: answers with the member */
	private void login(Connection from, JsonObject frame) throws IOException {
		JsonObject data = frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data")
				: new JsonObject();
		JsonObject member = text(data, "logintype").equals("token") ? store.memberByToken(text(data, "loginid"))
				: null;
		JsonObject reply = frame("security", "login");
		reply.addProperty("result", "");
		if (member == null) {
			reply.addProperty("status", "false");
			reply.addProperty("msg", Req.NO_USER);
		} else {
			String memberid = Store.text(member.get("id"));
			String devicesession = text(data, "devicesession");
			// logged in on another device: that one is told and logged out
			JsonObject device = store.device(devicesession);
			for (Connection other : connectionsOf(memberid)) {
				if (other != from && !devicesession.equals(other.devicesession)) {
					JsonObject kick = frame("security", "force_logout");
					JsonObject where = new JsonObject();
					where.addProperty("device", device == null ? devicesession : text(device, "devicetype"));
					where.addProperty("createdate", Store.date());
					where.addProperty("createtime", Store.time());
					kick.add("data", where);
					other.memberid = null;
					other.send(kick);
				}
			}
			from.memberid = memberid;
			from.devicesession = devicesession;
			reply.addProperty("status", "true");
			reply.addProperty("msg", "");
			reply.add("data", AccountModule.userInfo(member, text(data, "loginid")));
		}
		from.send(reply);
	}

	public static JsonObject frame(String type, String biz) {
		JsonObject frame = new JsonObject();
		frame.addProperty("type", type);
		frame.addProperty("biz", biz);
		return frame;
	}

	static String text(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
	}
}
