/*
 * Stand-in backend (not part of the app): the member's money as the 我的 tab shows it: balance,
 * income and spending from "membercash" {memberid, balance, income, consume} (none: all 0), the
 * number of the member's coupons ("membercoupons") and the member's credits.
 */
package standin.server;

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
	}
}
