/*
 * Stand-in backend (not part of the app): publishing, editing and deleting one's footprints. A new
 * footprint takes its photos from the member's uploads (the ids posted as gallery, each with the day,
 * place and position it was uploaded with) and its notes from notejsonstr; both become rows of
 * "eventgallery" (see TravelModule). An edit adds uploads (addids), removes photos and notes
 * (deleteids) and adds or changes notes (content: a note with an id of 0 or less is new).
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class TravelEditModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("blv/event/addEvent.do", req -> {
			JsonObject me = req.member();
			String title = req.need("title", "标题不能为空");
			List<JsonObject> photos = uploads(req, me, req.get("gallery"));
			JsonArray notes = notes(req.get("notejsonstr"));
			if (photos.isEmpty() && notes.size() == 0) {
				throw new Req.Fail(400, "至少上传一张照片或发表一段文字");
			}
			JsonObject event = new JsonObject();
			event.add("memberid", me.get("id"));
			event.addProperty("title", title);
			event.addProperty("tags", req.get("tags"));
			setCover(req.store, event, req.get("cover"));
			event.addProperty("fromdevice", Store.text(req.device().get("devicetype")));
			event.addProperty("createdate", Store.date());
			event.addProperty("createtime", Store.time());
			req.store.insert("events", event);
			for (JsonObject photo : photos) {
				addPhoto(req.store, event, photo);
			}
			for (JsonElement note : notes) {
				addNote(req.store, event, note.getAsJsonObject());
			}
			return TravelModule.travels(req.store, Collections.singletonList(event)).get(0);
		});
		server.route("blv/event/updateEvent.do", req -> {
			JsonObject me = req.member();
			JsonObject event = own(req, me);
			List<JsonObject> photos = uploads(req, me, req.get("addids"));
			JsonArray notes = notes(req.get("content"));
			List<JsonObject> removed = new ArrayList<JsonObject>();
			for (String id : ids(req.get("deleteids"))) {
				removed.add(item(req.store, event, id));
			}
			for (JsonElement element : notes) {
				JsonObject note = element.getAsJsonObject();
				if (note.has("id") && note.get("id").getAsLong() > 0) {
					JsonObject row = item(req.store, event, Store.text(note.get("id")));
					row.addProperty("content", Store.text(note.get("content")));
					place(row, note);
				}
			}
			if (!req.get("title").trim().isEmpty()) {
				event.addProperty("title", req.get("title").trim());
			}
			event.addProperty("tags", req.get("tags"));
			if (!req.get("cover").isEmpty()) {
				setCover(req.store, event, req.get("cover"));
			}
			for (JsonObject row : removed) {
				req.store.remove("eventgallery", row);
			}
			for (JsonObject photo : photos) {
				addPhoto(req.store, event, photo);
			}
			for (JsonElement note : notes) {
				if (!note.getAsJsonObject().has("id") || note.getAsJsonObject().get("id").getAsLong() <= 0) {
					addNote(req.store, event, note.getAsJsonObject());
				}
			}
			event.addProperty("updatedate", Store.date());
			return TravelModule.travels(req.store, Collections.singletonList(event)).get(0);
		});
		server.route("blv/event/updateEventGallery.do", req -> {
			JsonObject me = req.member();
			String id = req.need("imageid", "图片不存在");
			String date = req.get("date").trim();
			if (req.get("type").equals("add")) {
				// a photo uploaded during the edit, not yet in the footprint: its upload keeps the place
				JsonObject upload = uploads(req, me, id).get(0);
				upload.addProperty("location", req.get("location"));
				upload.addProperty("latitude", req.get("latitude"));
				upload.addProperty("longitude", req.get("longtitude"));
				if (!date.isEmpty()) {
					upload.addProperty("date", date);
				}
				return upload;
			}
			JsonObject row = req.store.find("eventgallery", "id", id);
			if (row == null) {
				throw new Req.Fail(404, "图片不存在");
			}
			JsonObject event = req.store.find("events", "id", Store.text(row.get("eventid")));
			if (!Store.text(event.get("memberid")).equals(Store.text(me.get("id")))) {
				throw new Req.Fail(403, "只能修改自己的足迹");
			}
			row.addProperty("locline", req.get("location"));
			row.addProperty("latitude", req.getDouble("latitude", 0));
			row.addProperty("longtitude", req.getDouble("longtitude", 0));
			if (!date.isEmpty()) {
				row.addProperty("timeline", date);
			}
			return row;
		});
		server.route("blv/event/deleteEvent.do", req -> {
			JsonObject event = own(req, req.member());
			String id = Store.text(event.get("id"));
			for (String table : new String[] { "eventgallery", "eventlikes", "eventcomments" }) {
				for (JsonObject row : req.store.findAll(table, "eventid", id)) {
					req.store.remove(table, row);
				}
			}
			for (JsonObject favorite : req.store.findAll("favorites", "productid", id)) {
				if ("EVENT".equals(Store.text(favorite.get("type")))) {
					req.store.remove("favorites", favorite);
				}
			}
			req.store.remove("events", event);
			return new JsonObject();
		});
	}

	/** The posted footprint, which must be the member's own */
	private static JsonObject own(Req req, JsonObject me) throws Req.Fail {
		JsonObject event = TravelModule.event(req);
		if (!Store.text(event.get("memberid")).equals(Store.text(me.get("id")))) {
			throw new Req.Fail(403, "只能修改自己的足迹");
		}
		return event;
	}

	private static List<String> ids(String csv) {
		List<String> ids = new ArrayList<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** The member's own image uploads of the comma separated ids */
	private static List<JsonObject> uploads(Req req, JsonObject me, String csv) throws Req.Fail {
		List<JsonObject> uploads = new ArrayList<JsonObject>();
		for (String id : ids(csv)) {
			JsonObject upload = req.store.find("uploads", "id", id);
			if (upload == null || !"image".equals(Store.text(upload.get("kind")))
					|| !Store.text(upload.get("memberid")).equals(Store.text(me.get("id")))) {
				throw new Req.Fail(400, "图片不存在");
			}
			uploads.add(upload);
		}
		return uploads;
	}

	/** A photo or note of the footprint */
	private static JsonObject item(Store store, JsonObject event, String id) throws Req.Fail {
		JsonObject row = store.find("eventgallery", "id", id);
		if (row == null || !Store.text(row.get("eventid")).equals(Store.text(event.get("id")))) {
			throw new Req.Fail(404, "图片不存在");
		}
		return row;
	}

	/** The notes posted as a JSON array of {content, datetime, location, latitude, longtitude} */
	private static JsonArray notes(String json) throws Req.Fail {
		if (json.trim().isEmpty()) {
			return new JsonArray();
		}
		try {
			JsonArray notes = new JsonArray();
			for (JsonElement note : JsonParser.parseString(json).getAsJsonArray()) {
				if (!Store.text(note.getAsJsonObject().get("content")).trim().isEmpty()) {
					notes.add(note);
				}
			}
			return notes;
		} catch (RuntimeException e) {
			throw new Req.Fail(400, "内容格式错误");
		}
	}

	private static JsonObject newItem(JsonObject event, String mediatype) {
		JsonObject row = new JsonObject();
		row.add("eventid", event.get("id"));
		row.add("memberid", event.get("memberid"));
		row.addProperty("mediatype", mediatype);
		row.addProperty("createdate", Store.date());
		row.addProperty("createtime", Store.time());
		return row;
	}

	private static void addPhoto(Store store, JsonObject event, JsonObject upload) {
		JsonObject row = newItem(event, "IMAGE");
		row.add("url", upload.get("url"));
		String date = Store.text(upload.get("date"));
		row.addProperty("timeline", date.isEmpty() ? Store.date() : date);
		row.addProperty("shootingdate", row.get("timeline").getAsString());
		row.addProperty("shootingtime", Store.text(upload.get("time")));
		row.addProperty("locline", Store.text(upload.get("location")));
		row.addProperty("latitude", number(upload, "latitude"));
		row.addProperty("longtitude", number(upload, "longitude"));
		int[] size = size(store, Store.text(upload.get("url")));
		row.addProperty("width", size[0]);
		row.addProperty("height", size[1]);
		store.insert("eventgallery", row);
	}

	private static void addNote(Store store, JsonObject event, JsonObject note) {
		JsonObject row = newItem(event, "NOTE");
		row.addProperty("content", Store.text(note.get("content")));
		String[] datetime = (note.has("datetime") ? Store.text(note.get("datetime")) : "").trim().split(" ");
		row.addProperty("timeline", datetime[0].isEmpty() || datetime[0].equals("null") ? Store.date() : datetime[0]);
		place(row, note);
		store.insert("eventgallery", row);
	}

	private static void place(JsonObject row, JsonObject note) {
		row.addProperty("locline", note.has("location") ? Store.text(note.get("location")) : "");
		row.addProperty("latitude", number(note, "latitude"));
		row.addProperty("longtitude", number(note, "longtitude"));
	}

	private static double number(JsonObject row, String key) {
		try {
			return Double.parseDouble(Store.text(row.get(key)));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static void setCover(Store store, JsonObject event, String cover) {
		event.addProperty("cover", cover);
		int[] size = size(store, cover);
		event.addProperty("coverwidth", size[0]);
		event.addProperty("coverheight", size[1]);
	}

	/** Width and height of an uploaded picture, {0, 0} when it is no upload or no picture */
	private static int[] size(Store store, String url) {
		String head = store.baseUrl() + Store.FILES;
		try {
			File file = url.startsWith(head) ? store.uploadedFile(URLDecoder.decode(url.substring(head.length()), "UTF-8")) : null;
			BufferedImage image = file == null ? null : ImageIO.read(file);
			if (image != null) {
				return new int[] { image.getWidth(), image.getHeight() };
			}
		} catch (Exception e) {
			// not a picture this host can read
		}
		return new int[] { 0, 0 };
	}
}
