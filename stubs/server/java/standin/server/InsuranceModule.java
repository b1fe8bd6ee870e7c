/*
 * Stand-in backend (not part of the app): travel insurance: the products on sale ("insurances",
 * InsuranceDetailData rows with their insurancetype), one product's detail, the price of a cover
 * period (a product's price buys policydays days; a longer trip buys more of them) and the member's
 * policies ("insurancepolicies", InsuranceData rows; url is the policy PDF once it is issued).
 */
package standin.server;

import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InsuranceModule implements StandInServer.Module {
	private static final long DAY = 24 * 3600 * 1000L;

	@Override
	public void register(StandInServer server) {
		server.route("blv/activity/listInsurance.do", req -> {
			req.device();
			JsonArray list = new JsonArray();
			for (JsonObject product : CampaignModule.byIndex(req.store, "insurances")) {
				JsonObject row = product.deepCopy();
				row.remove("content");
				row.remove("destination");
				list.add(row);
			}
			return list;
		});
		server.route("blv/activity/findInsurance.do", req -> product(req));
		server.route("pay/insurance/orderTrial.do", req -> {
			JsonObject product = product(req);
			JsonObject reply = new JsonObject();
			reply.addProperty("caseCode", req.get("casecode"));
			reply.addProperty("startDate", req.get("startdate"));
			reply.addProperty("endDate", req.get("enddate"));
			Date start = WalletModule.day(req.get("startdate"));
			Date end = WalletModule.day(req.get("enddate"));
			Date today = WalletModule.day(Store.date());
			String fault = !req.get("casecode").equals(MyOrderModule.text(product, "casecode")) ? "保险产品代码不符"
					: start == null || end == null || end.before(start) ? "请选择正确的投保日期"
					: !start.after(today) ? "起保日期须晚于今天" : null;
			if (fault != null) {
				reply.addProperty("respCode", 1);
				reply.addProperty("respMsg", fault);
				return reply;
			}
			long days = (end.getTime() - start.getTime()) / DAY + 1;
			long period = Math.max(1, (long) MyOrderModule.money(product, "policydays"));
			reply.addProperty("respCode", 0);
			reply.addProperty("respMsg", "");
			reply.addProperty("buyQuota", 1);
			reply.addProperty("singlePrice",
					WalletModule.round(MyOrderModule.money(product, "price") * ((days + period - 1) / period)));
			return reply;
		});
		server.route("blv/activity/memberInsurance.do", req -> {
			JsonArray list = new JsonArray();
			req.page(WalletModule.newestFirst(
					req.store.findAll("insurancepolicies", "memberid", Store.text(req.member().get("id")))))
					.forEach(list::add);
			return list;
		});
	}

	private static JsonObject product(Req req) throws Req.Fail {
		req.device();
		JsonObject product = req.store.find("insurances", "id", req.get("insuranceid"));
		if (product == null) {
			throw new Req.Fail(404, "保险产品不存在");
		}
		return product;
	}
}
