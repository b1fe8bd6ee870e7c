/*
 * Stand-in backend (not part of the app): flash sales (特价抢购), rows of "panicbuyings" (SaleData),
 * each with maxNum for sale between buystartdatetime and buyenddatetime; what is left counts the
 * orders that hold it. productstatus is answered as 0 while some are left, 1 once sold out.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonObject;

public class SaleModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("blv/panicbuying/findPanicBuying.do", req -> {
			req.device();
			JsonObject sale = sale(req.store, req.get("saleid"));
			JsonObject reply = sale.deepCopy();
			reply.addProperty("productstatus", left(req.store, sale) > 0 ? 0 : 1);
			reply.addProperty("ticketCount", sale.get("maxNum").getAsInt() - left(req.store, sale));
			return reply;
		});
		server.route("blv/panicbuying/checkTicketNum.do", req -> {
			req.device();
			JsonObject sale = sale(req.store, req.get("productid"));
			int left = left(req.store, sale);
			if (left <= 0) {
				throw new Req.Fail(405, "已售罄");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("sale_price", Store.text(sale.get("price")));
			reply.addProperty("num", String.valueOf(left));
			return reply;
		});
	}

	private static JsonObject sale(Store store, String id) throws Req.Fail {
		JsonObject sale = store.find("panicbuyings", "id", id);
		if (sale == null) {
			throw new Req.Fail(404, "抢购不存在");
		}
		return sale;
	}

	private static int left(Store store, JsonObject sale) {
		return sale.get("maxNum").getAsInt() - OrderModule.sold(store, "PANICBUYING", Store.text(sale.get("id")), order -> true);
	}

	/** The sale of an order being made: in its buying time, enough left; answers its total */
	static double fill(Req req, JsonObject order) throws Req.Fail {
		JsonObject sale = sale(req.store, Store.text(order.get("productid")));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (now.compareTo(Store.text(sale.get("buystartdatetime"))) < 0
				|| now.compareTo(Store.text(sale.get("buyenddatetime"))) > 0) {
			throw new Req.Fail(400, "不在抢购时间内");
		}
		int quantity = order.get("quantity").getAsInt();
		if (left(req.store, sale) < quantity) {
			throw new Req.Fail(400, "库存不足");
		}
		OrderModule.describe(order, sale, Store.text(sale.get("title")));
		order.add("productprice", sale.get("price"));
		order.add("orgid", sale.get("orgid"));
		return sale.get("price").getAsDouble() * quantity;
	}
}
