/*
 * Stand-in backend (not part of the app): the trips of Home's 出行 tab: the banners ("banners",
 * chosen by position), the trip types ("activitytypes") and the trip search ("campaigns" filtered by
 * type, city and keyword, a page at a time); a trip's detail (its "campaigndetails" row, the coupons
 * it takes, its promotion), the requests for a customised trip ("customapplies"), the search of
 * everything (trips, hotels, tickets and flash sales) and the organisers ("orgs").
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
		server.route("blv/activity/findActivityType.do", req -> {
			req.device();
			JsonObject type = req.store.find("activitytypes", "id", req.get("activitytypeid"));
			if (type == null) {
				throw new Req.Fail(404, "活动类别不存在");
			}
			return type;
		});
		server.route("blv/activity/findActivity.do", req -> {
			JsonObject member = req.memberOrNull();
			JsonObject campaign = req.store.find("campaigns", "id", req.get("activityid"));
			if (campaign == null || !Store.text(campaign.get("status")).equals("1")) {
				throw new Req.Fail(404, "活动不存在");
			}
			return detail(req.store, campaign, member);
		});
		server.route("blv/activity/saveCustomApply.do", req -> {
			req.device();
			JsonObject row = new JsonObject();
			row.addProperty("activityid", req.getInt("activityid", 0));
			row.addProperty("name", req.need("name", "请填写定制人的姓名"));
			if (!req.get("phone").trim().matches("1\\d{10}")) {
				throw new Req.Fail(400, "联系电话格式不正确");
			}
			row.addProperty("phone", req.get("phone").trim());
			row.addProperty("people", req.need("people", "请填写定制人的出行人数"));
			row.addProperty("date", req.need("date", "请填写定制人的出行时间"));
			row.addProperty("days", req.need("days", "请填写定制人的出行天数"));
			row.addProperty("info", req.get("info"));
			row.addProperty("devicesession", req.get("devicesession"));
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			return req.store.insert("customapplies", row);
		});
		server.route("blv/activity/searchAll.do", req -> {
			req.device();
			String type = req.get("type");
			JsonObject result = new JsonObject();
			result.add("activityJsonArray", search(req, type, "ACTIVITY", byIndex(req.store, "campaigns"), "title", "address"));
			result.add("hotelJsonArray", search(req, type, "PNHOTEL", rows(req.store, "hotels"), "hotelname", "address"));
			result.add("sceneryJsonArray", search(req, type, "PNTICKET", rows(req.store, "tickets"), "sceneryname", "address"));
			result.add("panicBuyingJsonArray", search(req, type, "PANICBUYING", rows(req.store, "panicbuyings"), "title", "address"));
			return result;
		});
		server.route("org/orginfo/findOrg.do", req -> {
			req.device();
			JsonObject org = req.store.find("orgs", "id", req.get("orgid"));
			if (org == null) {
				throw new Req.Fail(404, "机构不存在");
			}
			return org;
		});
	}

	/**
	 * The trip with its detail, organiser, the coupons it takes (isget: the member holds one), its
	 * promotion ({} when none), isfavorite and isLimit (sign-up still open)
	 */
	static JsonObject detail(Store store, JsonObject campaign, JsonObject member) {
		JsonObject data = campaign.deepCopy();
		String id = Store.text(campaign.get("id"));
		JsonObject more = store.find("campaigndetails", "id", id);
		for (Map.Entry<String, JsonElement> field : more == null ? new JsonObject().entrySet() : more.entrySet()) {
			data.add(field.getKey(), field.getValue());
		}
		JsonObject org = data.has("orgid") ? store.find("orgs", "id", Store.text(data.get("orgid"))) : null;
		if (org != null) {
			data.add("orgname", org.get("name"));
			data.add("orglogo", org.get("logo"));
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonArray coupons = new JsonArray();
		for (JsonObject coupon : CouponModule.couponsFor(store, "ACTIVITY", id, Store.text(data.get("orgid")), now)) {
			JsonObject row = coupon.deepCopy();
			row.addProperty("isget", member != null && CouponModule.holds(store, member, coupon));
			coupons.add(row);
		}
		data.add("couponlist", coupons);
		JsonObject promotion = new JsonObject();
		for (JsonObject rule : store.findAll("promotions", "productid", id)) {
			if (Store.text(rule.get("producttype")).equals("ACTIVITY") && Store.text(rule.get("status")).equals("1")) {
				promotion = rule;
			}
		}
		data.add("promotionRules", promotion);
		data.addProperty("isfavorite", member != null && FavoriteModule.find(store, member, "ACTIVITY", id) != null ? 1 : 0);
		data.addProperty("isLimit", now.compareTo(Store.text(campaign.get("limitlastdatetime"))) < 0);
		data.addProperty("currentdatetime", now);
		return data;
	}

	/** A page of the rows whose name or address holds the keyword, in the city; none when another kind is asked */
	private static JsonArray search(Req req, String type, String kind, List<JsonObject> rows, String name, String address) {
		String city = req.get("city").trim();
		String keyword = req.get("keyword").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : type.isEmpty() || type.equals(kind) ? rows : new ArrayList<JsonObject>()) {
			if ((city.isEmpty() || sameCity(text(row, "city"), city))
					&& (text(row, name).contains(keyword) || text(row, address).contains(keyword))) {
				found.add(row);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject row : req.page(found)) {
			list.add(row);
		}
		return list;
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? Store.text(row.get(field)) : "";
	}

	private static List<JsonObject> rows(Store store, String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : store.table(table)) {
			rows.add(row.getAsJsonObject());
		}
		return rows;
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
