/*
 * Stand-in backend (not part of the app): the trips of Home's 出行 tab: the banners ("banners",
 * chosen by position), the trip types ("activitytypes") and the trip search ("campaigns" filtered by
 * type, city and keyword, a page at a time).
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CampaignModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("market/campaign/listcampaign.do", req -> {
			req.device();
			JsonArray list = new JsonArray();
			for (JsonObject banner : byIndex(req.store, "banners")) {
				if (Store.text(banner.get("type")).contains(req.get("position"))) {
					list.add(banner);
				}
			}
			return list;
		});
		server.route("blv/activity/listActivityType.do", req -> {
			req.device();
			return byIndex(req.store, "activitytypes");
		});
		server.route("blv/activity/listAllActivity.do", req -> {
			req.device();
			String type = req.get("activitytype").trim();
			String city = req.get("city").trim();
			String keyword = req.get("keyword").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject campaign : byIndex(req.store, "campaigns")) {
				if ((type.isEmpty() || Store.text(campaign.get("activitytypeid")).equals(type))
						&& (city.isEmpty() || sameCity(Store.text(campaign.get("city")), city))
						&& (keyword.isEmpty() || Store.text(campaign.get("title")).contains(keyword)
								|| Store.text(campaign.get("address")).contains(keyword))) {
					found.add(campaign);
				}
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JsonArray list = new JsonArray();
			for (JsonObject campaign : req.page(found)) {
				JsonObject row = campaign.deepCopy();
				row.addProperty("currentdatetime", now);
				list.add(row);
			}
			return list;
		});
	}

	/** "广州" and "广州市" name the same city */
	static boolean sameCity(String a, String b) {
		return a.replaceFirst("市$", "").equals(b.replaceFirst("市$", ""));
	}

	/** The rows in use (status 1) of a table, by their indexnum */
	static List<JsonObject> byIndex(Store store, String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : store.table(table)) {
			if (!row.getAsJsonObject().has("status") || Store.text(row.getAsJsonObject().get("status")).equals("1")) {
				rows.add(row.getAsJsonObject());
			}
		}
		rows.sort((a, b) -> Integer.compare(a.has("indexnum") ? a.get("indexnum").getAsInt() : 0,
				b.has("indexnum") ? b.get("indexnum").getAsInt() : 0));
		return rows;
	}
}
