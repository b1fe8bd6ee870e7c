/*
 * Stand-in backend (not part of the app): the footprint lists of Home's 足迹 tab: the experts'
 * footprints (达人) and the footprints of the members one follows (好友). Footprints are rows of the
 * "events" table {id, memberid, title, cover, coverwidth, coverheight, imagenum, tags, ...}, newest
 * first; the author's name, logo and type come from "members".
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
			list.add(travel);
		}
		return list;
	}
}
