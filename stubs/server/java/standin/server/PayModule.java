/*
 * Stand-in backend (not part of the app): the pay orders the app hands to the Alipay and WeChat
 * SDKs, for an unpaid order of the member. The stand-in holds no merchant key, so the orders carry
 * no signature; no payment comes back from either SDK here, and nothing in this module marks an
 * order paid.
 */
package standin.server;

import java.util.UUID;

import com.google.gson.JsonObject;

public class PayModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("pay/alipay/apppay.do", req -> {
			JsonObject order = unpaid(req);
			JsonObject reply = new JsonObject();
			reply.addProperty("signurl", "out_trade_no=" + Store.text(order.get("orderno")) + "&total_amount="
					+ String.format("%.2f", order.get("payamount").getAsDouble()) + "&subject="
					+ java.net.URLEncoder.encode(Store.text(order.get("title")), "UTF-8"));
			return reply;
		});
		server.route("pay/wechat/apppay.do", req -> {
			JsonObject order = unpaid(req);
			JsonObject reply = new JsonObject();
			reply.addProperty("partnerid", "");
			reply.addProperty("prepayid", "wx" + Store.text(order.get("orderno")));
			reply.addProperty("package", "Sign=WXPay");
			reply.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			reply.addProperty("sign", "");
			return reply;
		});
	}

	/** The member's order of the posted number, while it waits for payment */
	private static JsonObject unpaid(Req req) throws Req.Fail {
		JsonObject order = OrderModule.own(req, req.get("orderno"));
		if (order.get("orderstatus").getAsInt() != 0) {
			throw new Req.Fail(400, order.get("paystatus").getAsInt() == 1 ? "订单已支付" : "订单不可支付");
		}
		return order;
	}
}
