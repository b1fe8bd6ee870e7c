/*
 * Stand-in backend (not part of the app): a member's favourites ("favorites" {memberid, productid,
 * type}): collecting and uncollecting a trip, ticket, footprint, article or hotel, and asking whether
 * something is collected (answered in the message, 已收藏 or 未收藏, as the app reads it).
 */
package standin.server;

import com.google.gson.JsonObject;

public class FavoriteModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("blv/activity/addActivityFavorite.do", req -> {
			JsonObject member = req.member();
			String type = req.get("type");
			String id = req.get("id");
			if (!exists(req.store, type, id)) {
				throw new Req.Fail(404, "收藏的内容不存在");
			}
			if (find(req.store, member, type, id) != null) {
				throw new Req.Fail(400, "已收藏");
			}
			JsonObject row = new JsonObject();
			row.add("memberid", member.get("id"));
			row.addProperty("productid", id);
			row.addProperty("type", type);
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			return req.store.insert("favorites", row);
		});
		server.route("blv/activity/deleteActivityFavorite.do", req -> {
			JsonObject row = find(req.store, req.member(), req.get("type"), req.get("id"));
			if (row == null) {
				throw new Req.Fail(404, "未收藏");
			}
			req.store.remove("favorites", row);
			return row;
		});
		server.route("blv/activity/isFavorite.do", req -> {
			JsonObject member = req.memberOrNull();
			boolean collected = member != null && find(req.store, member, req.get("type"), req.get("id")) != null;
			req.message = collected ? "已收藏" : "未收藏";
			return new JsonObject();
		});
	}

	/** The member's favourite of this type and id, or null */
	static JsonObject find(Store store, JsonObject member, String type, String id) {
		for (JsonObject row : store.findAll("favorites", "memberid", Store.text(member.get("id")))) {
			if (Store.text(row.get("type")).equals(type) && Store.text(row.get("productid")).equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** Whether the table of the type holds the id */
	private static boolean exists(Store store, String type, String id) {
		String table = type.equals("ACTIVITY") ? "campaigns" : type.equals("TICKET") ? "tickets"
				: type.equals("EVENT") ? "events" : type.equals("ARTICLE") ? "articles" : type.equals("HOTEL") ? "hotels" : null;
		return table != null && store.find(table, "id", id) != null;
	}
}
