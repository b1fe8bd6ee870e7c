/*
 * Stand-in backend (not part of the app): the member's orders after checkout: the lists of 我的订单
 * (all, unpaid, to travel, to review, refunds and cancelled), an order's detail, cancelling,
 * deleting, refunding and reviewing. Orders are the rows of "orders" that checkout writes (their
 * fields: OrderModule). Cancelling an unpaid order gives back what checkout took (OrderModule.release).
 * A paid order may be refunded when isrefund is true and refundtype is not 1; refundtype 2 charges
 * 20% when asked less than 3 days before the trip. A deleted order stays in the table (its stock
 * stays sold) marked deleted, and is no longer shown. Reviews are rows of "activitycomments".
 */
package standin.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MyOrderModule implements StandInServer.Module {
	static final int UNPAID = 0, PAID = 1, REFUNDED = 2, USED = 3, CANCELLED = 4, REFUNDING = 6, CONFIRMED = 7;
	private static final String RULE = "出行前3天以上申请退款，全额退还<br>出行前3天内申请退款，扣除订单金额的20%作为违约金";
	/** Detail fields the screen reads as text: "" when the order has none */
	private static final String[] TEXTS = { "orderno", "ordertype", "title", "productperiod", "productaddress",
			"setoutaddress", "producturl", "productlogo", "productbanner", "productprice", "insurancename",
			"insuranceprice", "getticketmode", "startdatetime", "enddatetime", "resphone", "resname", "roomname",
			"bedtypename", "breakfastname", "banlanceamount", "promotionamount", "createdate", "createtime" };

	@Override
	public void register(StandInServer server) {
		list(server, "listGarrivexOrder", order -> true);
		list(server, "listGarrivexOrderUnpaid", order -> status(order) == UNPAID);
		list(server, "listGarrivexOrderUnstart", order -> status(order) == PAID || status(order) == CONFIRMED);
		list(server, "listCommentGarrivexOrder", order -> status(order) == USED && !commented(order));
		list(server, "listGarrivexOrderRefund",
				order -> status(order) == REFUNDED || status(order) == CANCELLED || status(order) == REFUNDING);
		server.route("order/blvorder/findGarrivexOrder.do", req -> detail(order(req, "id", "orderid")));
		server.route("order/blvorder/cancelGarrivexOrder.do", req -> {
			JsonObject order = order(req, "id", "orderid");
			if (status(order) != UNPAID) {
				throw new Req.Fail(400, "该订单不能取消");
			}
			OrderModule.release(req.store, order);
			return result(order, CANCELLED, "订单已取消");
		});
		server.route("order/blvorder/deleteGarrivexOrder.do", req -> {
			JsonObject order = order(req, "id", "orderid");
			int status = status(order);
			if (status != REFUNDED && status != USED && status != CANCELLED) {
				throw new Req.Fail(400, "该订单不能删除");
			}
			order.addProperty("deleted", 1);
			return result(order, status, "订单已删除");
		});
		server.route("pay/refund/refundconfirm.do", req -> {
			JsonObject order = refundable(req);
			JsonObject reply = new JsonObject();
			double pay = money(order, "payamount");
			double charge = charge(order);
			reply.addProperty("payamount", pay);
			reply.addProperty("rulecontent", RULE);
			reply.addProperty("indemnifyamount", charge);
			reply.addProperty("refundfamount", WalletModule.round(pay - charge));
			return reply;
		});
		server.route("pay/refund/apply.do", req -> {
			JsonObject order = refundable(req);
			order.addProperty("refundamount", String.valueOf(WalletModule.round(money(order, "payamount") - charge(order))));
			order.addProperty("refundstatus", 1);
			order.addProperty("refunddate", Store.date());
			order.addProperty("refundtime", Store.time());
			return result(order, REFUNDING, "退款申请已提交，请耐心等候");
		});
		server.route("blv/activity/addActivityComment.do", req -> {
			JsonObject member = req.member();
			JsonObject order = order(req, "id", "orderid");
			if (status(order) != USED || commented(order)) {
				throw new Req.Fail(400, "该订单不能评价");
			}
			String content = req.need("content", "请填写评价内容");
			int star = req.getInt("starlevel", 0);
			int service = req.getInt("servicelevel", 0);
			if (star < 1 || star > 5 || service < 1 || service > 5) {
				throw new Req.Fail(400, "请为商品和服务打分");
			}
			JsonObject comment = new JsonObject();
			comment.add("orderid", order.get("id"));
			comment.add("activityid", order.get("productid"));
			comment.add("memberid", member.get("id"));
			comment.add("membername", member.get("name"));
			comment.add("memberlogo", member.get("logo"));
			comment.addProperty("content", content);
			comment.addProperty("starlevel", star);
			comment.addProperty("servicelevel", service);
			comment.addProperty("gallery", req.get("gallery"));
			comment.addProperty("likenum", 0);
			comment.addProperty("createdate", Store.date());
			comment.addProperty("createtime", Store.time());
			comment.addProperty("createtimestamp", System.currentTimeMillis());
			req.store.insert("activitycomments", comment);
			order.addProperty("commentstatus", 1);
			return comment;
		});
		server.route("blv/activity/findActivityCommentByOrderid.do", req -> {
			String me = Store.text(req.member().get("id"));
			for (JsonObject comment : req.store.findAll("activitycomments", "orderid", req.get("orderid"))) {
				if (Store.text(comment.get("memberid")).equals(me)) {
					return comment;
				}
			}
			throw new Req.Fail(404, "暂无评价");
		});
	}

	private static void list(StandInServer server, String name, Predicate<JsonObject> shown) {
		server.route("order/blvorder/" + name + ".do", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject order : WalletModule.newestFirst(
					req.store.findAll("orders", "memberid", Store.text(req.member().get("id"))))) {
				if (shown.test(order) && !order.has("deleted")) {
					found.add(order);
				}
			}
			JsonArray list = new JsonArray();
			req.page(found).forEach(order -> list.add(detail(order)));
			return list;
		});
	}

	/** The member's order whose field has the value of the posted key */
	private static JsonObject order(Req req, String field, String key) throws Req.Fail {
		String me = Store.text(req.member().get("id"));
		for (JsonObject order : req.store.findAll("orders", field, req.get(key).trim())) {
			if (Store.text(order.get("memberid")).equals(me) && !order.has("deleted")) {
				return order;
			}
		}
		throw new Req.Fail(404, "订单不存在");
	}

	private static JsonObject refundable(Req req) throws Req.Fail {
		JsonObject order = order(req, "orderno", "orderno");
		boolean refund = order.has("isrefund") && order.get("isrefund").getAsBoolean();
		if ((status(order) != PAID && status(order) != CONFIRMED) || !refund
				|| text(order, "refundtype").equals("1")) {
			throw new Req.Fail(400, "该订单不能退款");
		}
		return order;
	}

	/** The order as the app reads it: the texts it shows never missing */
	private static JsonObject detail(JsonObject order) {
		JsonObject info = order.deepCopy();
		for (String field : TEXTS) {
			if (!info.has(field) || info.get(field).isJsonNull()) {
				info.addProperty(field, "");
			}
		}
		if (!info.has("orderAddress")) {
			JsonObject address = new JsonObject();
			address.addProperty("name", "");
			address.addProperty("phonenum", "");
			address.addProperty("address", "");
			info.add("orderAddress", address);
		}
		for (String field : new String[] { "ordertravelerlist", "orderUseDateDetails" }) {
			if (!info.has(field)) {
				info.add(field, new JsonArray());
			}
		}
		return info;
	}

	private static JsonObject result(JsonObject order, int status, String message) {
		order.addProperty("orderstatus", status);
		JsonObject reply = new JsonObject();
		reply.add("orderid", order.get("id"));
		reply.addProperty("orderstatus", status);
		reply.addProperty("message", message);
		return reply;
	}

	/** The charge of a refund asked less than 3 days before the trip (refundtype 2): 20% */
	private static double charge(JsonObject order) {
		if (!text(order, "refundtype").equals("2")) {
			return 0;
		}
		Date start = WalletModule.day(text(order, "startdatetime"));
		Matcher period = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(text(order, "productperiod"));
		if (start == null && period.find()) {
			start = WalletModule.day(String.format("%s-%02d-%02d", period.group(1),
					Integer.parseInt(period.group(2)), Integer.parseInt(period.group(3))));
		}
		Date today = WalletModule.day(Store.date());
		boolean late = start == null || start.getTime() - today.getTime() < 3 * 24 * 3600 * 1000L;
		return late ? WalletModule.round(money(order, "payamount") * 0.2) : 0;
	}

	static int status(JsonObject order) {
		return (int) money(order, "orderstatus");
	}

	private static boolean commented(JsonObject order) {
		return money(order, "commentstatus") != 0;
	}

	static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : Store.text(value);
	}

	/** A number field (number or numeric text), 0 when missing */
	static double money(JsonObject order, String field) {
		try {
			return Double.parseDouble(text(order, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
