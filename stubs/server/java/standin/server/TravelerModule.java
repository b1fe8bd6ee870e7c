/*
 * Stand-in backend (not part of the app): a member's travellers (出行人, "travelers" {memberid,
 * realname, cardtype, personalid, phonenum, email, birthday, sex, firstname, lastname, relationship,
 * groups, logo, company, organ}): list, add, add oneself as the first, change and delete.
 */
package standin.server;

import java.util.ArrayList;

import com.google.gson.JsonObject;

public class TravelerModule implements StandInServer.Module {
	/** The fields the app posts, besides sex */
	private static final String[] FIELDS = { "realname", "cardtype", "personalid", "phonenum", "email", "birthday",
			"firstname", "lastname", "relationship", "groups", "logo", "company", "organ" };

	@Override
	public void register(StandInServer server) {
		server.route("crm/traveler/listMemberTravelers.do", req -> {
			return new ArrayList<JsonObject>(req.store.findAll("travelers", "memberid", Store.text(req.member().get("id"))));
		});
		server.route("crm/traveler/createMemberTraveler.do", req -> create(req, req.member(), req.get("relationship")));
		server.route("crm/traveler/firstAddMemberTraveler.do", req -> {
			JsonObject member = req.member();
			// oneself, as the insured of a first sign-up
			req.params.put("phonenum", Store.text(member.get("phonenum")));
			return create(req, member, "本人");
		});
		server.route("crm/traveler/updateMemberTraveler.do", req -> {
			JsonObject traveler = own(req);
			JsonObject changed = traveler.deepCopy();
			for (String field : FIELDS) {
				if (req.params.containsKey(field)) {
					changed.addProperty(field, req.get(field).trim());
				}
			}
			if (req.params.containsKey("sex")) {
				changed.addProperty("sex", req.getInt("sex", 0));
			}
			check(req.store, changed);
			for (String field : changed.keySet()) {
				traveler.add(field, changed.get(field));
			}
			return traveler;
		});
		server.route("crm/traveler/deleteMemberTraveler.do", req -> {
			JsonObject traveler = own(req);
			req.store.remove("travelers", traveler);
			return traveler;
		});
	}

	private static JsonObject create(Req req, JsonObject member, String relationship) throws Req.Fail {
		JsonObject traveler = new JsonObject();
		traveler.add("memberid", member.get("id"));
		for (String field : FIELDS) {
			traveler.addProperty(field, req.get(field).trim());
		}
		if (Store.text(traveler.get("cardtype")).isEmpty()) {
			traveler.addProperty("cardtype", "身份证");
		}
		traveler.addProperty("relationship", relationship.isEmpty() ? "其他" : relationship);
		traveler.addProperty("sex", req.getInt("sex", 0));
		check(req.store, traveler);
		traveler.addProperty("createdate", Store.date());
		traveler.addProperty("createtime", Store.time());
		return req.store.insert("travelers", traveler);
	}

	/** A name and a card number, the number once among the member's travellers */
	private static void check(Store store, JsonObject traveler) throws Req.Fail {
		if (Store.text(traveler.get("realname")).isEmpty()) {
			throw new Req.Fail(400, "出行人名字不能为空");
		}
		String personalid = Store.text(traveler.get("personalid"));
		if (personalid.isEmpty()) {
			throw new Req.Fail(400, "证件号码不能为空");
		}
		String id = traveler.has("id") ? Store.text(traveler.get("id")) : "";
		for (JsonObject row : store.findAll("travelers", "memberid", Store.text(traveler.get("memberid")))) {
			if (!Store.text(row.get("id")).equals(id) && Store.text(row.get("personalid")).equalsIgnoreCase(personalid)) {
				throw new Req.Fail(400, "该证件号码的出行人已存在");
			}
		}
	}

	/** The member's traveller of the posted travelerid */
	private static JsonObject own(Req req) throws Req.Fail {
		JsonObject member = req.member();
		JsonObject traveler = req.store.find("travelers", "id", req.get("travelerid"));
		if (traveler == null || !Store.text(traveler.get("memberid")).equals(Store.text(member.get("id")))) {
			throw new Req.Fail(404, "出行人不存在");
		}
		return traveler;
	}
}
