/*
 * Stand-in backend (not part of the app): the one in-memory store of the HTTP and IM servers. Tables
 * are JSON arrays of JSON objects, first filled from seed.json and stubs/server/seed/*.json (each
 * top-level key a table); besides them it keeps the registered devices, the members' tokens, the
 * verify codes and the uploaded files.
 */
package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class Store {
	/** Uploaded files are served under this path */
	static final String FILES = "files/";
	private static final String SEED = "seed.json";

	private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
	private final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
	/** token -> member id, one token per member */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** phone -> {verify code, rcode} */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, File> files = new HashMap<String, File>();
	private final Random random = new Random();
	private File uploadDir;
	private String baseUrl = "";

	/** The seed from the class path (seed.json), or else from stubs/server/seed.json */
	static Store load() throws IOException {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
		if (in == null) {
			in = new FileInputStream(new File("stubs/server", SEED));
		}
		Store store = new Store();
		try {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
				store.tables.put(table.getKey(), table.getValue().getAsJsonArray());
			}
		} finally {
			in.close();
		}
		// each module's own seed file, stubs/server/seed/*.json, adds its tables the same way
		File[] more = new File("stubs/server/seed").listFiles((dir, name) -> name.endsWith(".json"));
		java.util.Arrays.sort(more == null ? new File[0] : more);
		for (File file : more == null ? new File[0] : more) {
			try (InputStream part = new FileInputStream(file)) {
				JsonObject seed = JsonParser.parseReader(new InputStreamReader(part, "UTF-8")).getAsJsonObject();
				for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
					store.table(table.getKey()).addAll(table.getValue().getAsJsonArray());
				}
			}
		}
		return store;
	}

	/** Also makes the seed's own file addresses ("files/seed/NAME") absolute under baseUrl */
	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		for (JsonArray table : tables.values()) {
			for (JsonElement row : table) {
				for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
					JsonElement value = field.getValue();
					if (value.isJsonPrimitive() && value.getAsString().startsWith(FILES + "seed/")) {
						field.setValue(new JsonPrimitive(baseUrl + value.getAsString()));
					}
				}
			}
		}
	}

	public String baseUrl() {
		return baseUrl;
	}

	/*************************** tables ***************************/

	public synchronized JsonArray table(String name) {
		JsonArray table = tables.get(name);
		if (table == null) {
			table = new JsonArray();
			tables.put(name, table);
		}
		return table;
	}

	/** The rows whose field key has the text value (numbers compare by their text) */
	public synchronized List<JsonObject> findAll(String table, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			JsonElement field = row.getAsJsonObject().get(key);
			if (field != null && !field.isJsonNull() && text(field).equals(value)) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> found = findAll(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the row, giving it the next numeric id when it has none */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId(table));
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JsonObject row) {
		return table(table).remove(row);
	}

	public synchronized long nextId(String table) {
		long max = 0;
		for (JsonElement row : table(table)) {
			JsonElement id = row.getAsJsonObject().get("id");
			if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
				max = Math.max(max, id.getAsLong());
			}
		}
		return max + 1;
	}

	static String text(JsonElement field) {
		if (field.isJsonPrimitive() && field.getAsJsonPrimitive().isNumber()) {
			double d = field.getAsDouble();
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return field.isJsonPrimitive() ? field.getAsString() : field.toString();
	}

	/*************************** devices, members, tokens, codes ***************************/

	public synchronized void putDevice(String session, JsonObject fields) {
		devices.put(session, fields);
	}

	public synchronized JsonObject device(String session) {
		return session == null ? null : devices.get(session);
	}

	public synchronized JsonObject member(String id) {
		return find("members", "id", id);
	}

	public synchronized JsonObject memberByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : member(id);
	}

	/** A new token for the member; the member's earlier token stops being valid */
	public synchronized String issueToken(JsonObject member) {
		String id = text(member.get("id"));
		tokens.values().remove(id);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, id);
		return token;
	}

	public synchronized String tokenOf(JsonObject member) {
		String id = text(member.get("id"));
		for (Map.Entry<String, String> token : tokens.entrySet()) {
			if (token.getValue().equals(id)) {
				return token.getKey();
			}
		}
		return null;
	}

	/** Makes a verify code for the phone ("sent" by printing it) and answers {code, rcode} */
	public synchronized String[] issueCode(String phonenum) {
		String[] code = { String.format("%06d", random.nextInt(1000000)), UUID.randomUUID().toString() };
		codes.put(phonenum, code);
		System.out.println("stand-in SMS to " + phonenum + ": 验证码 " + code[0]);
		return code;
	}

	/** The last code sent to the phone, as its owner would read it from the SMS */
	public synchronized String lastCode(String phonenum) {
		String[] code = codes.get(phonenum);
		return code == null ? null : code[0];
	}

	/** True when code and rcode are the ones sent to the phone; a code serves once */
	public synchronized boolean useCode(String phonenum, String code, String rcode) {
		String[] sent = codes.get(phonenum);
		if (sent == null || !sent[0].equals(code) || !sent[1].equals(rcode)) {
			return false;
		}
		codes.remove(phonenum);
		return true;
	}

	/*************************** uploads ***************************/

	/** Keeps the bytes as a file; answers its row in "uploads" {id, name, url, size, upload_date} */
	public synchronized JsonObject saveUpload(String kind, String name, byte[] bytes) throws IOException {
		if (uploadDir == null) {
			uploadDir = Files.createTempDirectory("standin-uploads").toFile();
			uploadDir.deleteOnExit();
		}
		long id = nextId("uploads");
		String safe = new File(name).getName();
		String key = id + "/" + safe;
		File file = new File(uploadDir, id + "_" + safe);
		Files.write(file.toPath(), bytes);
		file.deleteOnExit();
		files.put(key, file);
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("kind", kind);
		row.addProperty("name", safe);
		row.addProperty("url", baseUrl + FILES + id + "/" + URLEncoder.encode(safe, "UTF-8").replace("+", "%20"));
		row.addProperty("size", bytes.length);
		row.addProperty("upload_date", date() + " " + time());
		return insert("uploads", row);
	}

	/**
	 * An uploaded file, or a seed file (key "seed/NAME", from stubs/server/seed); a size variant the
	 * app asks for (NAME_S.png, _M, _L) is the file itself
	 */
	synchronized File uploadedFile(String key) {
		File file = key.startsWith("seed/") ? new File("stubs/server", key) : files.get(key);
		if ((file == null || !file.isFile()) && key.matches(".*_[SML](\\.[^./]*)?$")) {
			return uploadedFile(key.replaceFirst("_[SML](\\.[^./]*)?$", "$1"));
		}
		return file != null && file.isFile() ? file : null;
	}

	/*************************** time ***************************/

	public static String date() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String time() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
