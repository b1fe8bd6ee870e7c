/*
 * Stand-in backend (not part of the app): the toolkit upload module. Each upload keeps the posted
 * file (served back under files/) and answers the array of per-file results the app reads.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UploadModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		for (final String kind : new String[] { "image", "voice", "video", "file" }) {
			server.route("toolkit/" + kind + "/upload.do", req -> upload(req, kind));
		}
	}

	private static JsonArray upload(Req req, String kind) throws Exception {
		JsonObject member = req.member();
		Req.Upload file = req.files.get("file");
		if (file == null) {
			throw new Req.Fail(400, "没有上传文件");
		}
		String name = req.get("filename").isEmpty() ? file.name : req.get("filename");
		JsonObject row = req.store.saveUpload(kind, name, file.bytes);
		row.add("memberid", member.get("id"));
		String url = row.get("url").getAsString();
		JsonObject result = new JsonObject();
		result.addProperty("field_name", "file");
		result.addProperty("source_name", row.get("name").getAsString());
		result.addProperty("upload_date", row.get("upload_date").getAsString());
		result.addProperty("download_url", url);
		if (kind.equals("image")) {
			result.addProperty("id", row.get("id").getAsLong());
			result.addProperty("source_url", url);
			result.addProperty("display_url", url);
			// the place and time posted with a travel photo
			for (String field : new String[] { "flag", "date", "time", "location", "latitude", "longitude" }) {
				row.addProperty(field, req.get(field));
			}
			result.addProperty("date", req.get("date"));
			result.addProperty("time", req.get("time"));
			result.addProperty("location", req.get("location"));
			result.addProperty("latitude", req.getDouble("latitude", 0));
			result.addProperty("longtitude", req.getDouble("longitude", 0));
		} else if (kind.equals("voice") || kind.equals("video")) {
			double seconds = duration(file.bytes);
			result.addProperty(kind + "_duration", String.valueOf(seconds));
			result.addProperty(kind + "_size", String.valueOf(file.bytes.length));
			result.addProperty(kind + "_bitrate",
					seconds > 0 ? String.valueOf(Math.round(file.bytes.length * 8 / seconds)) : "0");
			if (kind.equals("video")) {
				// no frame can be taken from the video here, so it has no thumbnail
				result.addProperty("video_thumb", "");
			}
		}
		JsonArray results = new JsonArray();
		results.add(result);
		return results;
	}

	/** Seconds of a 3GP/MP4 file, from its movie header box (mvhd); 0 when it has none */
	static double duration(byte[] data) {
		for (int i = 4; i + 32 <= data.length; i++) {
			if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
				int at = i + 4;
				boolean wide = data[at] == 1;
				at += wide ? 20 : 12;
				long scale = number(data, at, 4);
				long length = number(data, at + 4, wide ? 8 : 4);
				return scale > 0 ? Math.round(length * 10.0 / scale) / 10.0 : 0;
			}
		}
		return 0;
	}

	private static long number(byte[] data, int at, int size) {
		long value = 0;
		for (int i = 0; i < size && at + i < data.length; i++) {
			value = (value << 8) | (data[at + i] & 0xff);
		}
		return value;
	}
}
