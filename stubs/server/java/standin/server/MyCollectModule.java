/*
 * Stand-in backend (not part of the app): 我的收藏, the member's favourites (the "favorites" rows of
 * FavoriteModule: productid and type ACTIVITY|TICKET|HOTEL|ARTICLE|EVENT), listed newest first with
 * the title and pictures of what they point at (its id as activityid), and taken away several at
 * once by their own ids.
 */
package standin.server;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MyCollectModule implements StandInServer.Module {
	/** The table of each kind of favourite */
	private static final List<String> TYPES = Arrays.asList("ACTIVITY", "TICKET", "HOTEL", "ARTICLE", "EVENT");
	private static final List<String> TABLES = Arrays.asList("campaigns", "tickets", "hotels", "articles", "events");
	private static final String[][] FIELDS = { { "title", "hotelname", "name" }, { "summary", "shortintro" },
			{ "logo", "cover" }, { "banner", "cover" } };

	@Override
	public void register(StandInServer server) {
		server.route("blv/activity/listActivityFavorite.do", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject favorite : req.page(WalletModule.newestFirst(
					req.store.findAll("favorites", "memberid", Store.text(req.member().get("id")))))) {
				list.add(shown(req.store, favorite));
			}
			return list;
		});
		server.route("blv/activity/deleteListActivityFavorite.do", req -> {
			String me = Store.text(req.member().get("id"));
			int removed = 0;
			for (String id : req.need("ids", "请至少选择一个取消收藏").split(",")) {
				JsonObject favorite = req.store.find("favorites", "id", id.trim());
				if (favorite != null && Store.text(favorite.get("memberid")).equals(me)) {
					removed += req.store.remove("favorites", favorite) ? 1 : 0;
				}
			}
			if (removed == 0) {
				throw new Req.Fail(404, "收藏不存在");
			}
			req.message = "已取消收藏";
			return null;
		});
	}

	/** The favourite with the title, summary and pictures of its product */
	private static JsonObject shown(Store store, JsonObject favorite) {
		JsonObject row = favorite.deepCopy();
		row.addProperty("activityid", favorite.get("productid").getAsInt());
		int kind = TYPES.indexOf(MyOrderModule.text(favorite, "type"));
		JsonObject product = kind < 0 ? null
				: store.find(TABLES.get(kind), "id", MyOrderModule.text(favorite, "productid"));
		// each field, then where a product of another kind keeps it
		for (String[] field : FIELDS) {
			for (int i = 0; i < field.length && product != null && MyOrderModule.text(row, field[0]).isEmpty(); i++) {
				row.addProperty(field[0], MyOrderModule.text(product, field[i]));
			}
		}
		return row;
	}
}
