/*
 * Stand-in backend (not part of the app): team albums (我的活动). An album is a row of "teams" {id,
 * title, content, tags, isofficial, memberid (its admin, 0 for an official one), createdate,
 * createtime}; its members are "teammembers" {eventid, memberid, admin}; what a member posts is a
 * record of "teamrecords" {eventid, memberid, indexnum, note, device, ...} whose photos are rows of
 * "teamphotos" {eventid, recordid, url, vurl}; likes are "teamlikes" {recordid, memberid}. Official
 * albums (seed/team.json) are open to every member, who joins one on opening it; a member-made
 * album is seen by its members only.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TeamModule implements StandInServer.Module {
	@Override
	public void register(StandInServer server) {
		server.route("blv/event/listMemberActivityEvent.do", req -> {
			String me = Store.text(req.member().get("id"));
			// the official albums, then the member's own, the newest first
			List<JsonObject> official = new ArrayList<JsonObject>();
			List<JsonObject> own = new ArrayList<JsonObject>();
			for (JsonObject team : rows(req.store, "teams")) {
				if (official(team)) {
					official.add(team);
				} else if (member(req.store, team, me) != null) {
					own.add(team);
				}
			}
			Collections.reverse(official);
			Collections.reverse(own);
			official.addAll(own);
			JsonArray list = new JsonArray();
			for (JsonObject team : req.page(official)) {
				list.add(teamInfo(req.store, team));
			}
			return list;
		});
		server.route("blv/event/addEventActivity.do", req -> {
			JsonObject me = req.member();
			JsonObject team = new JsonObject();
			team.addProperty("title", req.need("name", "名称不能为空"));
			team.addProperty("content", "");
			team.addProperty("tags", "");
			team.addProperty("isofficial", false);
			team.add("memberid", me.get("id"));
			stamp(team);
			req.store.insert("teams", team);
			join(req.store, team, me, true);
			return teamInfo(req.store, team);
		});
		server.route("blv/event/addEventMember.do", req -> {
			JsonObject me = req.member();
			JsonObject team = team(req);
			if (member(req.store, team, Store.text(me.get("id"))) == null) {
				if (!official(team)) {
					throw new Req.Fail(403, "请由活动成员邀请加入");
				}
				join(req.store, team, me, false);
			}
			return new JsonObject();
		});
		server.route("blv/event/findEventRecode.do", req -> {
			JsonObject team = team(req);
			mine(req, team);
			String eventid = Store.text(team.get("id"));
			List<JsonObject> records = req.store.findAll("teamrecords", "eventid", eventid);
			Collections.reverse(records);
			JsonObject info = new JsonObject();
			info.add("title", team.get("title"));
			info.addProperty("eventmembersize", req.store.findAll("teammembers", "eventid", eventid).size());
			info.addProperty("eventgallerysize", req.store.findAll("teamphotos", "eventid", eventid).size());
			info.add("tags", team.get("tags"));
			info.add("isofficial", team.get("isofficial"));
			info.add("memberid", team.get("memberid"));
			JsonArray list = new JsonArray();
			for (JsonObject record : req.page(records)) {
				list.add(recordBean(req.store, record));
			}
			info.add("eventgalleryrecordlist", list);
			return info;
		});
		server.route("blv/event/addEventGalleryRecord.do", req -> {
			JsonObject team = team(req);
			String me = mine(req, team);
			List<JsonObject> uploads = new ArrayList<JsonObject>();
			for (String id : req.get("gallery").split(",")) {
				if (!id.trim().isEmpty()) {
					JsonObject upload = req.store.find("uploads", "id", id.trim());
					if (upload == null || !Store.text(upload.get("memberid")).equals(me)) {
						throw new Req.Fail(400, "图片不存在");
					}
					uploads.add(upload);
				}
			}
			if (uploads.isEmpty() && req.get("content").trim().isEmpty()) {
				throw new Req.Fail(400, "请上传图片或文字");
			}
			String eventid = Store.text(team.get("id"));
			int indexnum = 0;
			for (JsonObject other : req.store.findAll("teamrecords", "eventid", eventid)) {
				indexnum = Math.max(indexnum, other.get("indexnum").getAsInt());
			}
			JsonObject record = new JsonObject();
			record.add("eventid", team.get("id"));
			record.addProperty("memberid", Long.parseLong(me));
			record.addProperty("indexnum", indexnum + 1);
			record.addProperty("note", req.get("content"));
			JsonElement model = req.device().get("devicetype");
			record.addProperty("device", model == null ? "" : Store.text(model));
			stamp(record);
			req.store.insert("teamrecords", record);
			for (JsonObject upload : uploads) {
				JsonObject photo = new JsonObject();
				photo.add("eventid", team.get("id"));
				photo.add("recordid", record.get("id"));
				photo.add("url", upload.get("url"));
				photo.add("vurl", upload.get("url"));
				req.store.insert("teamphotos", photo);
			}
			return recordBean(req.store, record);
		});
		server.route("blv/event/deleteEventRecord.do", req -> {
			JsonObject record = record(req);
			JsonObject team = req.store.find("teams", "id", Store.text(record.get("eventid")));
			String me = mine(req, team);
			// the poster, or the album's admin
			if (!Store.text(record.get("memberid")).equals(me) && !Store.text(team.get("memberid")).equals(me)) {
				throw new Req.Fail(403, "只能删除自己发布的记录");
			}
			removeRecord(req.store, record);
			return new JsonObject();
		});
		server.route("blv/event/addRecordLike.do", req -> {
			JsonObject record = record(req);
			String me = mine(req, req.store.find("teams", "id", Store.text(record.get("eventid"))));
			String recordid = Store.text(record.get("id"));
			for (JsonObject like : req.store.findAll("teamlikes", "recordid", recordid)) {
				if (Store.text(like.get("memberid")).equals(me)) {
					throw new Req.Fail(400, "您已经喜欢过了");
				}
			}
			JsonObject like = new JsonObject();
			like.add("recordid", record.get("id"));
			like.addProperty("memberid", Long.parseLong(me));
			stamp(like);
			req.store.insert("teamlikes", like);
			JsonObject reply = new JsonObject();
			reply.addProperty("likenum", req.store.findAll("teamlikes", "recordid", recordid).size());
			return reply;
		});
		server.route("blv/event/listEventGallery.do", req -> {
			JsonObject team = team(req);
			mine(req, team);
			List<JsonObject> photos = req.store.findAll("teamphotos", "eventid", Store.text(team.get("id")));
			Collections.reverse(photos);
			JsonArray list = new JsonArray();
			for (JsonObject photo : photos) {
				JsonObject bean = new JsonObject();
				bean.add("id", photo.get("id"));
				bean.add("url", photo.get("url"));
				list.add(bean);
			}
			return list;
		});
		server.route("blv/event/listEventMember.do", req -> {
			JsonObject team = team(req);
			String me = mine(req, team);
			// the admin first, then the others as they joined
			List<JsonObject> members = req.store.findAll("teammembers", "eventid", Store.text(team.get("id")));
			List<JsonObject> ordered = new ArrayList<JsonObject>();
			for (JsonObject row : members) {
				if (row.get("admin").getAsBoolean()) {
					ordered.add(row);
				}
			}
			for (JsonObject row : members) {
				if (!row.get("admin").getAsBoolean()) {
					ordered.add(row);
				}
			}
			JsonObject info = new JsonObject();
			info.add("id", team.get("id"));
			info.add("title", team.get("title"));
			info.add("content", team.get("content"));
			info.addProperty("admin", Store.text(team.get("memberid")).equals(me));
			info.add("isofficial", team.get("isofficial"));
			JsonArray list = new JsonArray();
			for (JsonObject row : ordered) {
				JsonObject member = req.store.member(Store.text(row.get("memberid")));
				JsonObject bean = new JsonObject();
				bean.add("id", row.get("id"));
				bean.add("memberid", row.get("memberid"));
				bean.add("membername", member == null ? null : member.get("name"));
				bean.add("memberlogo", member == null ? null : member.get("logo"));
				bean.add("admin", row.get("admin"));
				list.add(bean);
			}
			info.add("eventmember", list);
			return info;
		});
		server.route("blv/event/updateActivity.do", req -> {
			JsonObject team = team(req);
			String me = mine(req, team);
			if (!Store.text(team.get("memberid")).equals(me)) {
				throw new Req.Fail(403, "只有管理员才能修改活动");
			}
			team.addProperty("title", req.need("title", "活动主题不能为空"));
			team.addProperty("content", req.get("content"));
			return new JsonObject();
		});
		server.route("blv/event/batchAddEventMember.do", req -> {
			JsonObject team = team(req);
			mine(req, team);
			List<JsonObject> invited = new ArrayList<JsonObject>();
			for (String id : req.need("memberids", "请选择成员").split(",")) {
				JsonObject member = req.store.member(id.trim());
				if (member == null) {
					throw new Req.Fail(404, "用户不存在");
				}
				invited.add(member);
			}
			for (JsonObject member : invited) {
				if (member(req.store, team, Store.text(member.get("id"))) == null) {
					join(req.store, team, member, false);
				}
			}
			return new JsonObject();
		});
		server.route("blv/event/quitEvent.do", req -> {
			JsonObject team = team(req);
			String me = mine(req, team);
			if (!req.get("memberid").equals(me)) {
				throw new Req.Fail(403, "只能退出自己参加的活动");
			}
			if (Store.text(team.get("memberid")).equals(me)) {
				// the admin leaving dissolves the album with all its records
				String eventid = Store.text(team.get("id"));
				for (JsonObject record : req.store.findAll("teamrecords", "eventid", eventid)) {
					removeRecord(req.store, record);
				}
				for (JsonObject row : req.store.findAll("teammembers", "eventid", eventid)) {
					req.store.remove("teammembers", row);
				}
				req.store.remove("teams", team);
			} else {
				req.store.remove("teammembers", member(req.store, team, me));
			}
			return new JsonObject();
		});
	}

	private static List<JsonObject> rows(Store store, String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : store.table(table)) {
			rows.add(row.getAsJsonObject());
		}
		return rows;
	}

	private static boolean official(JsonObject team) {
		return team.get("isofficial").getAsBoolean();
	}

	private static void stamp(JsonObject row) {
		row.addProperty("createdate", Store.date());
		row.addProperty("createtime", Store.time());
	}

	/** The album of the posted eventid */
	private static JsonObject team(Req req) throws Req.Fail {
		JsonObject team = req.store.find("teams", "id", req.get("eventid"));
		if (team == null) {
			throw new Req.Fail(404, "活动不存在");
		}
		return team;
	}

	private static JsonObject record(Req req) throws Req.Fail {
		JsonObject record = req.store.find("teamrecords", "id", req.get("recordid"));
		if (record == null) {
			throw new Req.Fail(404, "记录不存在");
		}
		return record;
	}

	/** The id of the requesting member, who must be a member of the album */
	private static String mine(Req req, JsonObject team) throws Req.Fail {
		String me = Store.text(req.member().get("id"));
		if (member(req.store, team, me) == null) {
			throw new Req.Fail(403, "您不是该活动的成员");
		}
		return me;
	}

	/** The member's row in "teammembers", null when not a member */
	private static JsonObject member(Store store, JsonObject team, String memberid) {
		for (JsonObject row : store.findAll("teammembers", "eventid", Store.text(team.get("id")))) {
			if (Store.text(row.get("memberid")).equals(memberid)) {
				return row;
			}
		}
		return null;
	}

	private static void join(Store store, JsonObject team, JsonObject member, boolean admin) {
		JsonObject row = new JsonObject();
		row.add("eventid", team.get("id"));
		row.add("memberid", member.get("id"));
		row.addProperty("admin", admin);
		stamp(row);
		store.insert("teammembers", row);
	}

	private static void removeRecord(Store store, JsonObject record) {
		String recordid = Store.text(record.get("id"));
		for (JsonObject photo : store.findAll("teamphotos", "recordid", recordid)) {
			store.remove("teamphotos", photo);
		}
		for (JsonObject like : store.findAll("teamlikes", "recordid", recordid)) {
			store.remove("teamlikes", like);
		}
		store.remove("teamrecords", record);
	}

	private static String timestr(JsonObject row) {
		return Store.text(row.get("createdate")) + " " + Store.text(row.get("createtime")).substring(0, 5);
	}

	/** An album as TeamInfo: its newest record and the members' logos */
	private static JsonObject teamInfo(Store store, JsonObject team) {
		String eventid = Store.text(team.get("id"));
		List<JsonObject> records = store.findAll("teamrecords", "eventid", eventid);
		JsonObject newest = records.isEmpty() ? null : records.get(records.size() - 1);
		JsonObject info = new JsonObject();
		info.add("id", team.get("id"));
		info.add("title", team.get("title"));
		info.add("isofficial", team.get("isofficial"));
		String firstrecord = "";
		if (newest != null) {
			JsonObject poster = store.member(Store.text(newest.get("memberid")));
			int photos = store.findAll("teamphotos", "recordid", Store.text(newest.get("id"))).size();
			firstrecord = (poster == null ? "" : Store.text(poster.get("name")))
					+ (photos > 0 ? "分享了" + photos + "张照片" : "：" + Store.text(newest.get("note")));
		}
		info.addProperty("firstrecord", firstrecord);
		info.addProperty("timestr", timestr(newest == null ? team : newest));
		JsonArray members = new JsonArray();
		for (JsonObject row : store.findAll("teammembers", "eventid", eventid)) {
			JsonObject member = store.member(Store.text(row.get("memberid")));
			JsonObject bean = new JsonObject();
			bean.add("memberid", row.get("memberid"));
			bean.add("memberlogo", member == null ? null : member.get("logo"));
			members.add(bean);
		}
		info.add("eventmember", members);
		return info;
	}

	/** A record as EventgalleryrecordlistBean, with its poster, photos and likes */
	private static JsonObject recordBean(Store store, JsonObject record) {
		String recordid = Store.text(record.get("id"));
		JsonObject poster = store.member(Store.text(record.get("memberid")));
		JsonObject bean = new JsonObject();
		bean.add("id", record.get("id"));
		bean.add("memberid", record.get("memberid"));
		bean.add("membername", poster == null ? null : poster.get("name"));
		bean.add("memberlogo", poster == null ? null : poster.get("logo"));
		bean.add("indexnum", record.get("indexnum"));
		bean.addProperty("timestr", timestr(record));
		bean.add("note", record.get("note"));
		bean.add("device", record.get("device"));
		List<JsonObject> likes = store.findAll("teamlikes", "recordid", recordid);
		bean.addProperty("likenum", likes.size());
		JsonArray photos = new JsonArray();
		for (JsonObject photo : store.findAll("teamphotos", "recordid", recordid)) {
			JsonObject one = new JsonObject();
			one.add("url", photo.get("url"));
			one.add("vurl", photo.get("vurl"));
			photos.add(one);
		}
		bean.addProperty("eventgalleryRecordsize", photos.size());
		bean.add("eventgalleryRecord", photos);
		return bean;
	}
}
