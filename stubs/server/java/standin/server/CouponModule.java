/*
 * Stand-in backend (not part of the app): coupons. "coupons" holds what is offered (producttype ALL,
 * ACTIVITY, TICKET, HOTEL, or APPOINT for the ids in userangeids; source ORG for one organiser's
 * products only; totalnum issued, totalget claimed); claiming one gives the member a row of
 * "membercoupons" (the coupon's fields with couponid, memberid, status 0 = unused, isexpire).
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CouponModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("pay/coupon/createMemberCoupon.do", req -> {
			JsonObject member = req.member();
			JsonObject coupon = req.store.find("coupons", "id", req.get("couponid"));
			if (coupon == null || !Store.text(coupon.get("status")).equals("1")) {
				throw new Req.Fail(404, "优惠券不存在");
			}
			if (!current(coupon, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
				throw new Req.Fail(400, "优惠券不在领取时间内");
			}
			if (coupon.get("totalget").getAsInt() >= coupon.get("totalnum").getAsInt()) {
				throw new Req.Fail(400, "优惠券已领完");
			}
			if (holds(req.store, member, coupon)) {
				throw new Req.Fail(400, "您已领取过该优惠券");
			}
			JsonObject row = new JsonObject();
			for (Map.Entry<String, JsonElement> field : coupon.entrySet()) {
				if (!field.getKey().equals("id")) {
					row.add(field.getKey(), field.getValue());
				}
			}
			row.add("couponid", coupon.get("id"));
			row.add("couponlogo", coupon.get("logo"));
			row.add("memberid", member.get("id"));
			row.add("membername", member.get("name"));
			row.add("phonenum", member.get("phonenum"));
			row.addProperty("status", 0);
			row.addProperty("isexpire", 0);
			row.addProperty("usedate", "");
			row.addProperty("usetime", "");
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			coupon.addProperty("totalget", coupon.get("totalget").getAsInt() + 1);
			return req.store.insert("membercoupons", row);
		});
	}

	/** The coupons in use at time now that a product of this type, id and organiser takes */
	static List<JsonObject> couponsFor(Store store, String producttype, String id, String orgid, String now) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : store.table("coupons")) {
			JsonObject coupon = row.getAsJsonObject();
			String type = Store.text(coupon.get("producttype"));
			boolean fits = type.equals("ALL") || type.equals(producttype)
					|| type.equals("APPOINT") && ids(coupon, "userangeids").contains(id);
			if (fits && !ids(coupon, "forbidrangeids").contains(id) && Store.text(coupon.get("status")).equals("1")
					&& current(coupon, now)
					&& (!Store.text(coupon.get("source")).equals("ORG") || Store.text(coupon.get("orgid")).equals(orgid))) {
				found.add(coupon);
			}
		}
		return found;
	}

	/** Whether the member has claimed the coupon */
	static boolean holds(Store store, JsonObject member, JsonObject coupon) {
		for (JsonObject row : store.findAll("membercoupons", "memberid", Store.text(member.get("id")))) {
			if (Store.text(row.get("couponid")).equals(Store.text(coupon.get("id")))) {
				return true;
			}
		}
		return false;
	}

	private static boolean current(JsonObject coupon, String now) {
		return now.compareTo(Store.text(coupon.get("startdatetime"))) >= 0
				&& now.compareTo(Store.text(coupon.get("expiredatetime"))) <= 0;
	}

	private static List<String> ids(JsonObject coupon, String field) {
		return coupon.has(field) ? Arrays.asList(Store.text(coupon.get(field)).split(",")) : new ArrayList<String>();
	}
}
