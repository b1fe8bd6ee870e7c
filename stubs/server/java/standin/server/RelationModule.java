/*
 * Stand-in backend (not part of the app): the follow relation: following and unfollowing a member,
 * the members recommended to follow, finding members by name or phone, and a member's follows and
 * fans. Who follows whom is the "follows" table {memberid, followid}.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RelationModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("crm/relation/addFollowMember.do", req -> {
			JsonObject me = req.member();
			JsonObject target = req.store.member(req.get("memberid"));
			if (target == null) {
				throw new Req.Fail(404, "用户不存在");
			}
			String id = Store.text(me.get("id"));
			String followid = Store.text(target.get("id"));
			if (id.equals(followid)) {
				throw new Req.Fail(400, "不能关注自己");
			}
			if (follows(req.store, id, followid)) {
				throw new Req.Fail(400, "已关注");
			}
			JsonObject row = new JsonObject();
			row.add("memberid", me.get("id"));
			row.add("followid", target.get("id"));
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			req.store.insert("follows", row);
			// 0: followed, 1: both follow each other
			JsonObject reply = new JsonObject();
			reply.addProperty("status", follows(req.store, followid, id) ? 1 : 0);
			return reply;
		});
		server.route("crm/relation/recommendMemberList.do", req -> {
			String me = Store.text(req.member().get("id"));
			// experts first, then the other members; each with whether one follows them
			List<JsonObject> members = new ArrayList<JsonObject>();
			List<JsonObject> others = new ArrayList<JsonObject>();
			for (JsonElement row : req.store.table("members")) {
				JsonObject member = row.getAsJsonObject();
				if (!Store.text(member.get("id")).equals(me)) {
					boolean expert = TravelModule.EXPERT.equals(Store.text(member.get("membertype")));
					(expert ? members : others).add(member);
				}
			}
			members.addAll(others);
			return beans(req.store, members.subList(0, Math.min(Math.max(req.getInt("count", 20), 0), members.size())), me);
		});
		server.route("crm/relation/cancelfollowMember.do", req -> {
			String me = Store.text(req.member().get("id"));
			for (JsonObject row : req.store.findAll("follows", "memberid", me)) {
				if (Store.text(row.get("followid")).equals(req.get("memberid").trim())) {
					req.store.remove("follows", row);
					return new JsonObject();
				}
			}
			throw new Req.Fail(400, "未关注");
		});
		// members whose name holds the keyword, or whose phone number it is
		server.route("crm/relation/searchAllMember.do", req -> {
			String me = Store.text(req.member().get("id"));
			String keyword = req.need("keyword", "请输入用户名").toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement row : req.store.table("members")) {
				JsonObject member = row.getAsJsonObject();
				if (Store.text(member.get("name")).toLowerCase().contains(keyword)
						|| Store.text(member.get("phonenum")).equals(keyword)) {
					found.add(member);
				}
			}
			return beans(req.store, found, me);
		});
		// whom the member follows, and who follows the member; newest first, as the viewer sees them
		server.route("crm/relation/listMemberFollowByid.do", req -> list(req, "memberid", "followid"));
		server.route("crm/relation/listMemberFansByid.do", req -> list(req, "followid", "memberid"));
	}

	private static JsonArray list(Req req, String key, String other) throws Req.Fail {
		JsonObject viewer = req.memberOrNull();
		if (req.store.member(req.get("memberid").trim()) == null) {
			throw new Req.Fail(404, "用户不存在");
		}
		List<JsonObject> rows = req.store.findAll("follows", key, req.get("memberid").trim());
		Collections.reverse(rows);
		List<JsonObject> members = new ArrayList<JsonObject>();
		for (JsonObject row : req.page(rows)) {
			JsonObject member = req.store.member(Store.text(row.get(other)));
			if (member != null) {
				members.add(member);
			}
		}
		return beans(req.store, members, viewer == null ? "" : Store.text(viewer.get("id")));
	}

	/** The members as FollowsBean, as the member me sees them */
	static JsonArray beans(Store store, List<JsonObject> members, String me) {
		JsonArray list = new JsonArray();
		for (JsonObject member : members) {
			String id = Store.text(member.get("id"));
			boolean followed = follows(store, me, id);
			JsonObject bean = new JsonObject();
			bean.add("memberid", member.get("id"));
			bean.add("membername", member.get("name"));
			bean.add("memberlogo", member.get("logo"));
			bean.add("membersign", member.get("membersign"));
			bean.add("city", member.get("city"));
			bean.add("membertype", member.get("membertype"));
			bean.add("sex", member.get("sex"));
			bean.addProperty("isfriend", followed);
			// 0: not followed, 1: followed, 2: both follow each other
			bean.addProperty("status", !followed ? 0 : follows(store, id, me) ? 2 : 1);
			list.add(bean);
		}
		return list;
	}

	static boolean follows(Store store, String memberid, String followid) {
		for (JsonObject row : store.findAll("follows", "memberid", memberid)) {
			if (Store.text(row.get("followid")).equals(followid)) {
				return true;
			}
		}
		return false;
	}
}
