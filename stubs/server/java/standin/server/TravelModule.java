/*
 * Stand-in backend (not part of the app): footprints: the lists of Home's 足迹 tab (the experts'
 * footprints, 达人, and those of the members one follows, 好友), a member's own list, a footprint's
 * detail, its likes, comments and share link. Footprints are rows of the "events" table {id, memberid,
 * title, cover, coverwidth, coverheight, tags, fromdevice, ...}, newest first; their photos and notes
 * are rows of "eventgallery" {id, eventid, mediatype IMAGE|NOTE, url|content, timeline (the day),
 * locline, latitude, longtitude, ...}; likes are "eventlikes" {eventid, memberid}, comments
 * "eventcomments" {eventid, memberid, content, refid: 0 or the comment replied to}. The author's
 * name, logo and type come from "members".
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TravelModule implements StandInServer.Module {
	/** The member type of experts, as the app spells it */
	static final String EXPERT = "达人用户";

	@Override
	public void register(StandInServer server) {
		server.route("blv/event/listVipEventAndActivity.do", req -> {
			req.device();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject event : newestFirst(req.store)) {
				JsonObject member = req.store.member(Store.text(event.get("memberid")));
				if (member != null && EXPERT.equals(Store.text(member.get("membertype")))) {
					found.add(event);
				}
			}
			return travels(req.store, req.page(found));
		});
		server.route("blv/event/listEvent.do", req -> {
			String me = Store.text(req.member().get("id"));
			Set<String> follows = new HashSet<String>();
			for (JsonObject row : req.store.findAll("follows", "memberid", me)) {
				follows.add(Store.text(row.get("followid")));
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject event : newestFirst(req.store)) {
				if (follows.contains(Store.text(event.get("memberid")))) {
					found.add(event);
				}
			}
			return travels(req.store, req.page(found));
		});
		// a member's footprints: the own list, the member page (logged in or not), the three newest
		server.route("blv/event/listMemberEvent.do", req -> {
			req.member();
			return travels(req.store, req.page(memberEvents(req)));
		});
		server.route("blv/event/listOneMemberEvent.do", req -> {
			req.memberOrNull();
			return travels(req.store, req.page(memberEvents(req)));
		});
		server.route("blv/event/memberinfoPublicEventByid.do", req -> {
			req.device();
			List<JsonObject> events = memberEvents(req);
			return travels(req.store, events.subList(0, Math.min(3, events.size())));
		});
		server.route("blv/event/findEvent.do", req -> detail(req.store, event(req), req.memberOrNull()));
		server.route("blv/event/addEventLike.do", req -> {
			JsonObject me = req.member();
			JsonObject event = event(req);
			if (like(req.store, event, me) != null) {
				throw new Req.Fail(400, "已点赞");
			}
			JsonObject row = new JsonObject();
			row.add("eventid", event.get("id"));
			row.add("memberid", me.get("id"));
			row.addProperty("createdate", Store.date());
			return req.store.insert("eventlikes", row);
		});
		server.route("blv/event/deleteEventLike.do", req -> {
			JsonObject like = like(req.store, event(req), req.member());
			if (like == null) {
				throw new Req.Fail(400, "还没有点赞");
			}
			req.store.remove("eventlikes", like);
			return new JsonObject();
		});
		server.route("blv/event/eventLikeList.do", req -> {
			req.memberOrNull();
			List<JsonObject> likes = req.store.findAll("eventlikes", "eventid", Store.text(event(req).get("id")));
			Collections.reverse(likes);
			return likers(req.store, req.page(likes));
		});
		server.route("blv/event/addEventComment.do", req -> {
			JsonObject me = req.member();
			JsonObject event = event(req);
			String content = req.need("content", "评论内容不能为空");
			long refid = 0;
			if (!req.get("refid").trim().isEmpty()) {
				JsonObject ref = req.store.find("eventcomments", "id", req.get("refid").trim());
				if (ref == null || !Store.text(ref.get("eventid")).equals(Store.text(event.get("id")))) {
					throw new Req.Fail(404, "评论已删除");
				}
				// a reply to a reply joins the replies of the comment it answers
				refid = ref.get("refid").getAsLong() == 0 ? ref.get("id").getAsLong() : ref.get("refid").getAsLong();
			}
			JsonObject row = new JsonObject();
			row.add("eventid", event.get("id"));
			row.add("memberid", me.get("id"));
			row.addProperty("content", content);
			row.addProperty("refid", refid);
			row.addProperty("type", refid == 0 ? "COMMENT" : "REPLY");
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			req.store.insert("eventcomments", row);
			return comment(req.store, row);
		});
		server.route("blv/event/deleteEventComment.do", req -> {
			JsonObject me = req.member();
			JsonObject comment = req.store.find("eventcomments", "id", req.get("commentid").trim());
			if (comment == null) {
				throw new Req.Fail(404, "评论已删除");
			}
			JsonObject event = req.store.find("events", "id", Store.text(comment.get("eventid")));
			String id = Store.text(me.get("id"));
			// the comment's author or the footprint's author may delete it, with its replies
			if (!id.equals(Store.text(comment.get("memberid"))) && !id.equals(Store.text(event.get("memberid")))) {
				throw new Req.Fail(403, "只能删除自己的评论");
			}
			for (JsonObject reply : req.store.findAll("eventcomments", "refid", Store.text(comment.get("id")))) {
				req.store.remove("eventcomments", reply);
			}
			req.store.remove("eventcomments", comment);
			return new JsonObject();
		});
		server.route("blv/event/eventCommentList.do", req -> {
			req.memberOrNull();
			JsonArray list = new JsonArray();
			req.page(comments(req.store, event(req))).forEach(list::add);
			return list;
		});
		server.route("blv/shareevent/getShareUrl.do", req -> {
			JsonObject me = req.member();
			JsonObject share = new JsonObject();
			share.add("eventid", event(req).get("id"));
			share.add("memberid", me.get("id"));
			share.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
			share.addProperty("createdate", Store.date());
			req.store.insert("shares", share);
			JsonObject reply = new JsonObject();
			reply.addProperty("shareurl", req.store.baseUrl() + "share/event.html?code=" + share.get("code").getAsString());
			return reply;
		});
	}

	/** The footprint the posted eventid names; a missing one answers 404, which the app reads as deleted */
	static JsonObject event(Req req) throws Req.Fail {
		JsonObject event = req.store.find("events", "id", req.get("eventid").trim());
		if (event == null) {
			throw new Req.Fail(404, "足迹已删除");
		}
		return event;
	}

	private static List<JsonObject> memberEvents(Req req) throws Req.Fail {
		String memberid = req.need("memberid", "用户不存在");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject event : newestFirst(req.store)) {
			if (Store.text(event.get("memberid")).equals(memberid)) {
				found.add(event);
			}
		}
		return found;
	}

	private static JsonObject like(Store store, JsonObject event, JsonObject member) {
		for (JsonObject like : store.findAll("eventlikes", "eventid", Store.text(event.get("id")))) {
			if (Store.text(like.get("memberid")).equals(Store.text(member.get("id")))) {
				return like;
			}
		}
		return null;
	}

	/** Likes as EventlikeBean {id, memberid, membername, memberlogo} */
	private static JsonArray likers(Store store, List<JsonObject> likes) {
		JsonArray list = new JsonArray();
		for (JsonObject like : likes) {
			JsonObject liker = author(store, like);
			liker.add("id", like.get("id"));
			list.add(liker);
		}
		return list;
	}

	/** {memberid, membername, memberlogo} of the row's member */
	private static JsonObject author(Store store, JsonObject row) {
		JsonObject member = store.member(Store.text(row.get("memberid")));
		JsonObject author = new JsonObject();
		author.add("memberid", row.get("memberid"));
		author.addProperty("membername", member == null ? "" : Store.text(member.get("name")));
		author.addProperty("memberlogo", member == null ? "" : Store.text(member.get("logo")));
		return author;
	}

	/** A comment row as CommentData, with its author's name and logo */
	private static JsonObject comment(Store store, JsonObject row) {
		JsonObject comment = row.deepCopy();
		for (Map.Entry<String, JsonElement> field : author(store, row).entrySet()) {
			comment.add(field.getKey(), field.getValue());
		}
		return comment;
	}

	/** The comments of a footprint, newest first, each with its replies (oldest first) as commentreply */
	static List<JsonObject> comments(Store store, JsonObject event) {
		List<JsonObject> rows = store.findAll("eventcomments", "eventid", Store.text(event.get("id")));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).get("refid").getAsLong() == 0) {
				JsonObject comment = comment(store, rows.get(i));
				JsonArray replies = new JsonArray();
				for (JsonObject reply : rows) {
					if (Store.text(reply.get("refid")).equals(Store.text(rows.get(i).get("id")))) {
						replies.add(comment(store, reply));
					}
				}
				comment.add("commentreply", replies);
				list.add(comment);
			}
		}
		return list;
	}

	/** A footprint as TravelsTimeInfo, seen by viewer (null when logged out) */
	static JsonObject detail(Store store, JsonObject event, JsonObject viewer) {
		String id = Store.text(event.get("id"));
		JsonObject info = travels(store, Collections.singletonList(event)).get(0).getAsJsonObject();
		if (!info.has("fromdevice")) {
			info.addProperty("fromdevice", "");
		}
		// the days, each with its places in the order first met, each with its photos and notes
		Map<String, Map<String, JsonObject>> days = new TreeMap<String, Map<String, JsonObject>>();
		String content = "";
		for (JsonObject item : store.findAll("eventgallery", "eventid", id)) {
			Map<String, JsonObject> places = days.computeIfAbsent(Store.text(item.get("timeline")),
					day -> new LinkedHashMap<String, JsonObject>());
			JsonObject place = places.computeIfAbsent(Store.text(item.get("locline")), locline -> {
				JsonObject address = new JsonObject();
				address.addProperty("locline", locline);
				address.add("latitude", item.get("latitude"));
				address.add("longtitude", item.get("longtitude"));
				address.add("imagegallerylist", new JsonArray());
				address.add("textgallerylist", new JsonArray());
				return address;
			});
			boolean note = "NOTE".equals(Store.text(item.get("mediatype")));
			place.getAsJsonArray(note ? "textgallerylist" : "imagegallerylist").add(item);
			if (note && content.isEmpty()) {
				content = Store.text(item.get("content"));
			}
		}
		JsonArray timeList = new JsonArray();
		for (Map.Entry<String, Map<String, JsonObject>> day : days.entrySet()) {
			JsonObject timeline = new JsonObject();
			timeline.addProperty("timeline", day.getKey());
			JsonArray addresses = new JsonArray();
			day.getValue().values().forEach(addresses::add);
			timeline.add("eventAddressList", addresses);
			timeList.add(timeline);
		}
		info.add("eventTimeList", timeList);
		info.addProperty("timelines", String.join(",", days.keySet()));
		info.addProperty("content", content);
		List<JsonObject> likes = store.findAll("eventlikes", "eventid", id);
		Collections.reverse(likes);
		info.add("eventlike", likers(store, likes));
		info.addProperty("likenum", likes.size());
		JsonArray comments = new JsonArray();
		comments(store, event).forEach(comments::add);
		info.add("eventcomment", comments);
		info.addProperty("commentnum", store.findAll("eventcomments", "eventid", id).size());
		int favorites = 0;
		boolean mine = false;
		for (JsonObject favorite : store.findAll("favorites", "productid", id)) {
			if ("EVENT".equals(Store.text(favorite.get("type")))) {
				favorites++;
				mine |= viewer != null && Store.text(favorite.get("memberid")).equals(Store.text(viewer.get("id")));
			}
		}
		info.addProperty("favoritenum", favorites);
		info.addProperty("isfavorite", mine ? 1 : 0);
		info.addProperty("iseventlike", viewer != null && like(store, event, viewer) != null);
		return info;
	}

	static List<JsonObject> newestFirst(Store store) {
		List<JsonObject> events = new ArrayList<JsonObject>();
		for (JsonElement row : store.table("events")) {
			events.add(row.getAsJsonObject());
		}
		Collections.reverse(events);
		return events;
	}

	/** The footprints as TravelsInfo: the event's fields with its author's name, logo and type */
	static JsonArray travels(Store store, List<JsonObject> events) {
		JsonArray list = new JsonArray();
		for (JsonObject event : events) {
			JsonObject travel = event.deepCopy();
			JsonObject member = store.member(Store.text(event.get("memberid")));
			if (member != null) {
				travel.add("membername", member.get("name"));
				travel.add("memberlogo", member.get("logo"));
				travel.add("membertype", member.get("membertype"));
			}
			int images = 0;
			for (JsonObject item : store.findAll("eventgallery", "eventid", Store.text(event.get("id")))) {
				images += "IMAGE".equals(Store.text(item.get("mediatype"))) ? 1 : 0;
			}
			travel.addProperty("imagenum", images);
			list.add(travel);
		}
		return list;
	}
}
