/*
 * Stand-in backend (not part of the app): the member's money as the 我的 tab shows it: balance,
 * income and spending from "membercash" {memberid, balance, income, consume} (none: all 0), the
 * number of the member's coupons ("membercoupons") and the member's credits. Also the wallet's
 * history ("cashflows"), withdrawals ("drawcashes", a request takes the money off the balance at
 * once; status 0 waits for review), the credits' history ("creditflows", type 1 earned, -1 spent)
 * and the member's coupons (CouponData rows of "membercoupons": status 0 unused, else used).
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WalletModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("pay/membercash/findMemberCash.do", req -> {
			JsonObject member = req.member();
			String id = Store.text(member.get("id"));
			JsonObject cash = req.store.find("membercash", "memberid", id);
			JsonObject reply = new JsonObject();
			for (String field : new String[] { "balance", "income", "consume" }) {
				reply.addProperty(field, cash == null ? 0 : cash.get(field).getAsDouble());
			}
			reply.addProperty("membercouponnum", req.store.findAll("membercoupons", "memberid", id).size());
			reply.addProperty("creditbalance", member.has("credits") ? member.get("credits").getAsInt() : 0);
			return reply;
		});
		// type: "" all, 收入 money in, 支出 money out
		server.route("pay/membercash/memberCashflowlist.do", req -> {
			String type = req.get("type");
			JsonArray list = new JsonArray();
			for (JsonObject flow : newestFirst(req.store.findAll("cashflows", "memberid", memberId(req)))) {
				double change = flow.get("ending").getAsDouble() - flow.get("beginning").getAsDouble();
				if (type.isEmpty() || (type.equals("收入") && change > 0) || (type.equals("支出") && change < 0)) {
					list.add(flow);
				}
			}
			return list;
		});
		server.route("pay/membercash/memberDrawCashlist.do", req -> {
			JsonArray list = new JsonArray();
			req.page(newestFirst(req.store.findAll("drawcashes", "memberid", memberId(req)))).forEach(list::add);
			return list;
		});
		server.route("pay/membercash/findDrawCashDetail.do", req -> {
			for (JsonObject draw : req.store.findAll("drawcashes", "memberid", memberId(req))) {
				if (Store.text(draw.get("id")).equals(req.get("id"))) {
					return draw;
				}
			}
			throw new Req.Fail(404, "提现记录不存在");
		});
		server.route("pay/memberdrawcash/memberDrawCashApply.do", req -> {
			JsonObject member = req.member();
			double money = req.getDouble("money", 0);
			String name = req.need("bankaccountname", "账户姓名不能为空");
			String account = req.need("bankaccountnum", "提现账号不能为空");
			if (money < 10) {
				throw new Req.Fail(400, "提现金额不能低于10元");
			}
			if (money > balance(req.store, member)) {
				throw new Req.Fail(400, "提现金额不能高于可提现余额");
			}
			JsonObject draw = new JsonObject();
			draw.add("memberid", member.get("id"));
			draw.addProperty("membername", name);
			draw.addProperty("money", money);
			draw.addProperty("bankname", req.get("bankname"));
			draw.addProperty("bankaccountname", name);
			draw.addProperty("bankaccountnum", account);
			draw.addProperty("linkphone", req.get("linkphone"));
			draw.addProperty("status", 0);
			draw.addProperty("transferstatus", 0);
			for (String field : new String[] { "options", "errormessage", "transferdate", "transfertime" }) {
				draw.addProperty(field, "");
			}
			draw.addProperty("createdate", Store.date());
			draw.addProperty("createtime", Store.time());
			req.store.insert("drawcashes", draw);
			takeCash(req.store, member, money, "提现到" + req.get("bankname"));
			req.message = "提现申请已提交";
			return draw;
		});
		// a WeChat withdrawal goes to the WeChat account bound to the member; amount is the phone number typed
		server.route("pay/memberdrawcash/findMemberWechat.do", req -> {
			JsonObject member = req.member();
			String wechat = member.has("openwechatid") ? member.get("openwechatid").getAsString() : "";
			if (wechat.isEmpty()) {
				throw new Req.Fail(400, "该账号未绑定微信，请先用微信登录绑定");
			}
			if (!req.get("amount").trim().equals(Store.text(member.get("phonenum")))) {
				throw new Req.Fail(400, "请输入账号绑定的手机号码");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("wechatid", wechat);
			return reply;
		});
		// type: "" all, 1 earned, -1 spent
		server.route("pay/membercash/memberCreditflowlist.do", req -> {
			String type = req.get("type");
			JsonArray list = new JsonArray();
			for (JsonObject flow : newestFirst(req.store.findAll("creditflows", "memberid", memberId(req)))) {
				if (type.isEmpty() || Store.text(flow.get("type")).equals(type)) {
					list.add(flow);
				}
			}
			return list;
		});
		server.route("pay/coupon/listMemberCoupons.do", req -> coupons(req, false));
		server.route("pay/coupon/listMemberCouponsExpire.do", req -> coupons(req, true));
	}

	/** The member's unused coupons, or those used or past their expiry, with isexpire set */
	private static JsonArray coupons(Req req, boolean spent) throws Req.Fail {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonArray list = new JsonArray();
		for (JsonObject coupon : req.store.findAll("membercoupons", "memberid", memberId(req))) {
			boolean expired = Store.text(coupon.get("expiredatetime")).compareTo(now) < 0;
			boolean used = !Store.text(coupon.get("status")).equals("0");
			if (spent == (expired || used)) {
				JsonObject row = coupon.deepCopy();
				row.addProperty("isexpire", expired ? 1 : 0);
				list.add(row);
			}
		}
		return list;
	}

	private static String memberId(Req req) throws Req.Fail {
		return Store.text(req.member().get("id"));
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> list = new ArrayList<JsonObject>(rows);
		Collections.reverse(list);
		return list;
	}

	static double balance(Store store, JsonObject member) {
		JsonObject cash = store.find("membercash", "memberid", Store.text(member.get("id")));
		return cash == null ? 0 : cash.get("balance").getAsDouble();
	}

	/** Takes the amount off the member's balance and writes it in the wallet's history */
	private static void takeCash(Store store, JsonObject member, double amount, String title) {
		JsonObject cash = store.find("membercash", "memberid", Store.text(member.get("id")));
		double beginning = cash.get("balance").getAsDouble();
		cash.addProperty("balance", round(beginning - amount));
		JsonObject flow = new JsonObject();
		flow.add("memberid", member.get("id"));
		flow.add("membername", member.get("name"));
		flow.addProperty("title", title);
		flow.addProperty("beginning", beginning);
		flow.addProperty("increased", amount);
		flow.addProperty("ending", round(beginning - amount));
		flow.addProperty("status", 1);
		flow.addProperty("createdate", Store.date());
		flow.addProperty("createtime", Store.time());
		store.insert("cashflows", flow);
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	/** The date of a "yyyy-MM-dd..." text, or null */
	static Date day(String text) {
		try {
			return text.length() < 10 ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text.substring(0, 10));
		} catch (ParseException e) {
			return null;
		}
	}
}
