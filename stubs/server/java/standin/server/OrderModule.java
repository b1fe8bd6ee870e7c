/*
 * Stand-in backend (not part of the app): orders and their checkout. An order is a row of "orders":
 *   id, orderno, memberid, membername; producttype and ordertype (ACTIVITY, TICKET, PNTICKET,
 *   QLYTICKET, PANICBUYING, INSURANCE, HOTEL); productid, title, productlogo, productbanner,
 *   productaddress, producturl, productprice (one unit), quantity; amount (the order's total),
 *   discount (the coupon's amount) and membercouponid (its "membercoupons" row), credits (points
 *   used, 100 a yuan), banlanceamount (wallet balance used), payamount (what is left to pay);
 *   orderstatus (0 unpaid, 1 paid, 2 refunded, 3 finished, 4 cancelled, 6 refunding, 7 confirming),
 *   paystatus (0/1), refundstatus, commentstatus, isrefund; startdatetime, enddatetime (use date, or
 *   check-in and check-out), showid, showbegintime, showendtime; ordertravelerlist [{id, realname,
 *   phonenum, personalid}], orderAddress {name, phonenum, address}, email, notes, promotionid, the
 *   policyholder* fields, des; createdate, createtime, paydate, paytime.
 * Balance, credits and the coupon are taken when the order is made (release gives them back); the
 * stock an order holds is counted from the orders that are neither cancelled nor refunded. No
 * order becomes paid here: that needs a payment, and the pay stand-ins never make one.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class OrderModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("order/blvorder/createGarrivexOrder.do", OrderModule::creat);
		server.route("order/blvorder/findOrderPayStatus.do", req -> {
			JsonObject order = own(req, req.get("orderno"));
			JsonObject reply = new JsonObject();
			for (String field : new String[] { "orderno", "title", "producturl", "paystatus" }) {
				reply.add(field, order.get(field));
			}
			return reply;
		});
		server.route("pay/coupon/listMemberCoupon.do", req -> {
			JsonObject member = req.member();
			JsonArray list = new JsonArray();
			for (JsonObject coupon : req.store.findAll("membercoupons", "memberid", Store.text(member.get("id")))) {
				if (usable(req.store, coupon, req.get("producttype"), req.get("productid"), req.getDouble("amount", 0))) {
					list.add(coupon(coupon));
				}
			}
			return list;
		});
	}

	/** The member's order of that number */
	static JsonObject own(Req req, String orderno) throws Req.Fail {
		JsonObject member = req.member();
		JsonObject order = req.store.find("orders", "orderno", orderno);
		if (order == null || !Store.text(order.get("memberid")).equals(Store.text(member.get("id")))) {
			throw new Req.Fail(404, "订单不存在");
		}
		return order;
	}

	private static Object creat(Req req) throws Req.Fail {
		JsonObject member = req.member();
		String memberid = Store.text(member.get("id"));
		String type = req.need("producttype", "产品类型不能为空");
		int quantity = req.getInt("quantity", 0);
		if (quantity < 1) {
			throw new Req.Fail(400, "购买数量有误");
		}
		double amount = req.getDouble("amount", -1);
		JsonObject order = new JsonObject();
		order.addProperty("productid", req.getInt("productid", 0));
		order.addProperty("producttype", type);
		order.addProperty("ordertype", type);
		order.addProperty("quantity", quantity);
		order.addProperty("startdatetime", req.get("startdate"));
		order.addProperty("enddatetime", req.get("enddate"));
		for (String field : new String[] { "showid", "showbegintime", "showendtime", "email", "promotionid", "des",
				"policyholdername", "policyholderpersonalid", "policyholderemail", "policyholdercardtype",
				"policyholderbirthday" }) {
			order.addProperty(field, req.get(field));
		}
		order.addProperty("policyholdersex", req.get("policyholdersex").equals("女") ? 2
				: req.get("policyholdersex").equals("男") ? 1 : req.getInt("policyholdersex", 0));
		order.addProperty("notes", req.get("note"));
		travelers(req, order, memberid);
		// the product: what it is, and the total its price gives (-1: its price is not kept here)
		double total;
		switch (type) {
			case "PNTICKET":
			case "QLYTICKET":
				total = TicketModule.fill(req, order);
				break;
			case "PANICBUYING":
				total = SaleModule.fill(req, order);
				break;
			case "HOTEL":
				total = HotelModule.fill(req, order);
				break;
			default:
				total = product(req.store, type, order);
		}
		order.addProperty("productperiod", day(order, "startdatetime")
				+ (day(order, "enddatetime").isEmpty() || day(order, "enddatetime").equals(day(order, "startdatetime"))
						? "" : "-" + day(order, "enddatetime")));
		if (amount < 0 || (total >= 0 && Math.abs(total - amount) > 0.005)) {
			throw new Req.Fail(400, "订单金额有误");
		}
		// what the member puts in: a coupon, wallet balance and credits, all within what is held
		double discount = req.getDouble("discount", 0);
		JsonObject coupon = null;
		if (!req.get("couponid").isEmpty()) {
			coupon = req.store.find("membercoupons", "id", req.get("couponid"));
			if (coupon == null || !Store.text(coupon.get("memberid")).equals(memberid)
					|| !usable(req.store, coupon, type, Store.text(order.get("productid")), amount)) {
				throw new Req.Fail(400, "优惠券不可用");
			}
			if (Math.abs(coupon.get("amount").getAsDouble() - discount) > 0.005) {
				throw new Req.Fail(400, "优惠金额有误");
			}
		} else if (discount != 0) {
			throw new Req.Fail(400, "优惠金额有误");
		}
		double withdrawal = req.getDouble("withdrawal", 0);
		int credits = (int) req.getDouble("credit", 0);
		JsonObject cash = req.store.find("membercash", "memberid", memberid);
		if (withdrawal < 0 || withdrawal > 0 && (cash == null || cash.get("balance").getAsDouble() < withdrawal - 0.005)) {
			throw new Req.Fail(400, "可使用余额不足");
		}
		if (credits < 0 || credits > 0 && (credits < 100 || credits > credits(member))) {
			throw new Req.Fail(400, credits > 0 && credits < 100 ? "积分需100起用" : "可使用积分不足");
		}
		double payamount = req.getDouble("payamount", -1);
		if (payamount < 0) {
			throw new Req.Fail(400, "支付金额有误");
		}
		if (coupon != null) {
			coupon.addProperty("status", 1);
			coupon.addProperty("usedate", Store.date());
			coupon.addProperty("usetime", Store.time());
			used(req.store, coupon, 1);
		}
		if (withdrawal > 0) {
			cash.addProperty("balance", round(cash.get("balance").getAsDouble() - withdrawal));
		}
		addCredits(member, -credits);

		order.addProperty("orderno", "BL" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", req.store.nextId("orders")));
		order.addProperty("memberid", member.get("id").getAsInt());
		order.add("membername", member.get("name"));
		order.addProperty("amount", amount);
		order.addProperty("discount", discount);
		order.addProperty("membercouponid", coupon == null ? 0 : coupon.get("id").getAsInt());
		order.addProperty("credits", credits);
		order.addProperty("banlanceamount", withdrawal);
		order.addProperty("payamount", payamount);
		for (String field : new String[] { "orderstatus", "paystatus", "refundstatus", "commentstatus" }) {
			order.addProperty(field, 0);
		}
		order.addProperty("isrefund", false);
		order.addProperty("createdate", Store.date());
		order.addProperty("createtime", Store.time());
		order.addProperty("paydate", "");
		order.addProperty("paytime", "");
		req.store.insert("orders", order);
		JsonObject reply = new JsonObject();
		reply.add("orderid", order.get("id"));
		reply.add("orderno", order.get("orderno"));
		reply.add("orderstatus", order.get("orderstatus"));
		return reply;
	}

	/** Travellers: the member's own "travelers" rows posted by id, else the names posted with the phone */
	private static void travelers(Req req, JsonObject order, String memberid) {
		JsonArray list = new JsonArray();
		for (String id : req.get("travelerids").split(",")) {
			JsonObject traveler = id.trim().isEmpty() ? null : req.store.find("travelers", "id", id.trim());
			if (traveler != null && Store.text(traveler.get("memberid")).equals(memberid)) {
				list.add(traveler(traveler.get("id").getAsInt(), Store.text(traveler.get("realname")),
						Store.text(traveler.get("phonenum")), Store.text(traveler.get("personalid"))));
			}
		}
		if (list.size() == 0) {
			for (String name : req.get("travelernames").split(",")) {
				if (!name.trim().isEmpty()) {
					list.add(traveler(0, name.trim(), req.get("linkphone"), ""));
				}
			}
		}
		order.add("ordertravelerlist", list);
		JsonObject address = new JsonObject();
		address.addProperty("name", req.get("travelernames"));
		address.addProperty("phonenum", req.get("linkphone"));
		address.addProperty("address", req.get("province") + req.get("city") + req.get("district") + req.get("address"));
		order.add("orderAddress", address);
	}

	private static JsonObject traveler(int id, String realname, String phonenum, String personalid) {
		JsonObject traveler = new JsonObject();
		traveler.addProperty("id", id);
		traveler.addProperty("realname", realname);
		traveler.addProperty("phonenum", phonenum);
		traveler.addProperty("personalid", personalid);
		return traveler;
	}

	/** A product whose price another module keeps: its title and pictures, if its table holds it */
	private static double product(Store store, String type, JsonObject order) throws Req.Fail {
		String table = type.equals("ACTIVITY") ? "campaigns" : type.equals("TICKET") ? "tickets"
				: type.equals("INSURANCE") ? "insurances" : null;
		if (table == null) {
			throw new Req.Fail(400, "产品类型有误");
		}
		JsonObject product = store.find(table, "id", Store.text(order.get("productid")));
		if (product == null && !store.table(table).isEmpty()) {
			throw new Req.Fail(404, "产品不存在");
		}
		describe(order, product, product == null ? "" : Store.text(product.has("title") ? product.get("title")
				: product.has("name") ? product.get("name") : new JsonPrimitive("")));
		for (String field : new String[] { "startdatetime", "enddatetime" }) {
			if (Store.text(order.get(field)).isEmpty() && product != null && product.has(field)) {
				order.addProperty(field, Store.text(product.get(field)));
			}
		}
		return -1;
	}

	/** The date of the field as the order lists show it, e.g. 2027年06月01日 ("" without one) */
	private static String day(JsonObject order, String field) {
		String date = Store.text(order.get(field));
		return date.length() < 10 ? "" : date.substring(0, 4) + "年" + date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
	}

	/** Copies the product's pictures and address into the order under its title */
	static void describe(JsonObject order, JsonObject product, String title) {
		order.addProperty("title", title);
		for (String field : new String[] { "logo", "banner", "address" }) {
			JsonElement value = product == null ? null : product.get(field);
			order.addProperty("product" + field, value == null || value.isJsonNull() ? "" : Store.text(value));
		}
		order.addProperty("producturl", "");
	}

	/** The quantity the orders of a product hold (neither cancelled nor refunded) that pass the test */
	static int sold(Store store, String type, String productid, Predicate<JsonObject> test) {
		int sold = 0;
		for (JsonObject order : store.findAll("orders", "productid", productid)) {
			int status = order.get("orderstatus").getAsInt();
			if (Store.text(order.get("producttype")).equals(type) && status != 2 && status != 4 && test.test(order)) {
				sold += order.get("quantity").getAsInt();
			}
		}
		return sold;
	}

	/**
	 * A coupon the member may use on this product and amount: unused, in its dates, the amount
	 * reaching its minimum, of the product's kind (ALL any; TICKET the ticket kinds; APPOINT the
	 * products it names), not forbidden for it, and an organiser's coupon only on its products
	 */
	static boolean usable(Store store, JsonObject coupon, String type, String productid, double amount) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String kind = Store.text(coupon.get("producttype"));
		boolean fits = kind.equals("ALL") || kind.equals(type) || kind.equals("TICKET") && type.endsWith("TICKET")
				|| kind.equals("APPOINT") && (ids(coupon, "userangids").contains(productid)
						|| ids(coupon, "userangeids").contains(productid));
		JsonObject product = type.equals("ACTIVITY") ? store.find("campaigndetails", "id", productid)
				: type.equals("PANICBUYING") ? store.find("panicbuyings", "id", productid) : null;
		boolean org = !Store.text(coupon.get("source")).equals("ORG") || product != null && product.has("orgid")
				&& Store.text(product.get("orgid")).equals(Store.text(coupon.get("orgid")));
		return fits && org && !ids(coupon, "forbidrangeids").contains(productid) && coupon.get("status").getAsInt() == 0
				&& Store.text(coupon.get("startdatetime")).compareTo(now) <= 0
				&& Store.text(coupon.get("expiredatetime")).compareTo(now) >= 0
				&& amount >= coupon.get("minamount").getAsDouble();
	}

	private static List<String> ids(JsonObject coupon, String field) {
		return java.util.Arrays.asList(coupon.has(field) ? Store.text(coupon.get(field)).split(",") : new String[0]);
	}

	/** The coupon as CouponData, isexpire as of now */
	static JsonObject coupon(JsonObject coupon) {
		JsonObject row = coupon.deepCopy();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		row.addProperty("isexpire", Store.text(coupon.get("expiredatetime")).compareTo(now) < 0 ? 1 : 0);
		return row;
	}

	/** Gives back what an unpaid order took: its coupon, balance and credits (for cancelling it) */
	static void release(Store store, JsonObject order) {
		String memberid = Store.text(order.get("memberid"));
		JsonObject coupon = store.find("membercoupons", "id", Store.text(order.get("membercouponid")));
		if (coupon != null) {
			coupon.addProperty("status", 0);
			coupon.addProperty("usedate", "");
			coupon.addProperty("usetime", "");
			used(store, coupon, -1);
		}
		double balance = order.get("banlanceamount").getAsDouble();
		JsonObject cash = store.find("membercash", "memberid", memberid);
		if (balance > 0 && cash != null) {
			cash.addProperty("balance", round(cash.get("balance").getAsDouble() + balance));
		}
		addCredits(store.member(memberid), order.get("credits").getAsInt());
	}

	/** Counts a use of the member's coupon on the coupon it was claimed from */
	private static void used(Store store, JsonObject memberCoupon, int uses) {
		JsonObject coupon = memberCoupon.has("couponid")
				? store.find("coupons", "id", Store.text(memberCoupon.get("couponid"))) : null;
		if (coupon != null && coupon.has("totaluse")) {
			coupon.addProperty("totaluse", coupon.get("totaluse").getAsInt() + uses);
		}
	}

	private static int credits(JsonObject member) {
		return member.has("credits") ? member.get("credits").getAsInt() : 0;
	}

	/** Adds to the member's credits, kept as text or number as the row keeps them */
	private static void addCredits(JsonObject member, int credits) {
		if (credits != 0) {
			int now = credits(member) + credits;
			member.add("credits", member.has("credits") && member.get("credits").getAsJsonPrimitive().isString()
					? new JsonPrimitive(String.valueOf(now)) : new JsonPrimitive(now));
		}
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}
}
