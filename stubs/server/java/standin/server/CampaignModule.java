/*
 * Stand-in backend (not part of the app): the trips of Home's 出行 tab: the banners ("banners",
 * chosen by position), the trip types ("activitytypes") and the trip search ("campaigns" filtered by
 * type, city and keyword, a page at a time); a trip's detail (its "campaigndetails" row, the coupons
 * it takes, its promotion), the requests for a customised trip ("customapplies"), the search of
 * everything (trips, hotels, scenic spots and flash sales), the organisers ("orgs") and the
 * organisers' own tickets ("tickets", TicketData, with a daystock sold day by day).
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class CampaignModule implements StandInServer.Module {
	/** How many days ahead a ticket's calendar reaches */
	private static final int CALENDAR_DAYS = 30;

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
			double lat = req.getDouble("lat", Double.NaN), lng = req.getDouble("lng", Double.NaN);
			JsonObject result = new JsonObject();
			result.add("activityJsonArray", search(req, type, "ACTIVITY", byIndex(req.store, "campaigns"), "title", row -> {
			}));
			result.add("hotelJsonArray", search(req, type, "PNHOTEL", rows(req.store, "hotels"), "hotelname", row -> {
				row.addProperty("minprice", lowest(req.store, "hotelproducts", "hotelid", row.get("id"), "saleprice"));
				row.addProperty("distance", Double.isNaN(lat) || Double.isNaN(lng) ? 0
						: Math.round(metres(lat, lng, row.get("latitude").getAsDouble(), row.get("longitude").getAsDouble())));
			}));
			result.add("sceneryJsonArray", search(req, type, "PNTICKET", rows(req.store, "sceneries"), "sceneryname", row -> {
				String scenic = lowest(req.store, "scenictickets", "sceneryid", row.get("id"), "sellprice");
				String qlv = lowest(req.store, "qlvtickets", "sceneryid", row.get("id"), "sellprice");
				row.addProperty("minprice", scenic.isEmpty() || !qlv.isEmpty() && Double.parseDouble(qlv) < Double.parseDouble(scenic) ? qlv : scenic);
			}));
			result.add("panicBuyingJsonArray", search(req, type, "PANICBUYING", rows(req.store, "panicbuyings"), "title", row -> {
			}));
			return result;
		});
		server.route("blv/ticket/findTicket.do", req -> {
			JsonObject member = req.memberOrNull();
			JsonObject ticket = req.store.find("tickets", "id", req.get("ticketid"));
			if (ticket == null || !Store.text(ticket.get("status")).equals("10")) {
				throw new Req.Fail(404, "门票不存在");
			}
			return ticket(req.store, ticket, member);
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
		// open until its last sign-up time, while places are left
		data.addProperty("isLimit", now.compareTo(Store.text(campaign.get("limitlastdatetime"))) < 0
				&& OrderModule.sold(store, "ACTIVITY", id, order -> true) < (data.has("peoplelimit") ? data.get("peoplelimit").getAsInt() : 0));
		data.addProperty("currentdatetime", now);
		return data;
	}

	/**
	 * A page of copies of the rows whose name or address holds the keyword, in the city, each as
	 * more fills it in; none when another kind is asked for
	 */
	private static JsonArray search(Req req, String type, String kind, List<JsonObject> rows, String name,
			Consumer<JsonObject> more) {
		String city = req.get("city").trim();
		String keyword = req.get("keyword").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : type.isEmpty() || type.equals(kind) ? rows : new ArrayList<JsonObject>()) {
			if ((city.isEmpty() || sameCity(text(row, "city"), city))
					&& (text(row, name).contains(keyword) || text(row, "address").contains(keyword))) {
				found.add(row);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject row : req.page(found)) {
			JsonObject copy = row.deepCopy();
			more.accept(copy);
			list.add(copy);
		}
		return list;
	}

	/** The lowest price of the rows of table whose field is value, as text ("" with none) */
	private static String lowest(Store store, String table, String field, JsonElement value, String price) {
		double min = -1;
		for (JsonObject row : store.findAll(table, field, Store.text(value))) {
			min = min < 0 || row.get(price).getAsDouble() < min ? row.get(price).getAsDouble() : min;
		}
		return min < 0 ? "" : Store.text(new JsonPrimitive(min));
	}

	/** Great-circle distance in metres */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The ticket with the coupons it takes, isfavorite, and its calendar: each day of the next
	 * CALENDAR_DAYS within startdate..enddate with tickets left of its daystock
	 */
	static JsonObject ticket(Store store, JsonObject ticket, JsonObject member) {
		JsonObject data = ticket.deepCopy();
		String id = Store.text(ticket.get("id"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonArray coupons = new JsonArray();
		for (JsonObject coupon : CouponModule.couponsFor(store, "TICKET", id, Store.text(ticket.get("orgid")), now)) {
			JsonObject row = coupon.deepCopy();
			row.addProperty("isget", member != null && CouponModule.holds(store, member, coupon));
			coupons.add(row);
		}
		data.add("couponlist", coupons);
		data.addProperty("isfavorite", member != null && FavoriteModule.find(store, member, "TICKET", id) != null ? 1 : 0);
		JsonArray days = new JsonArray();
		for (int i = 0; i < CALENDAR_DAYS; i++) {
			String day = LocalDate.now().plusDays(i).toString();
			int left = ticket.get("daystock").getAsInt()
					- OrderModule.sold(store, "TICKET", id, order -> Store.text(order.get("startdatetime")).startsWith(day));
			if (day.compareTo(Store.text(ticket.get("startdate"))) >= 0 && day.compareTo(Store.text(ticket.get("enddate"))) <= 0
					&& left > 0) {
				JsonObject calendar = new JsonObject();
				calendar.addProperty("saledate", day);
				calendar.add("money", ticket.get("price"));
				calendar.addProperty("stock", left);
				days.add(calendar);
			}
		}
		data.add("marketCalendarList", days);
		return data;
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
