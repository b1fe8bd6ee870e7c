package com.garrivex.app.banlv;

import android.app.Activity;

import com.garrivex.app.banlv.activity.LoginActivity;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.manger.UserInfoManger;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/** Footprints in the stand-in's store, and the way a member reaches them: logged in, on Home's 足迹 tab */
public class Footprints {
	/** Home, logged in through 我的 as the member (password "secret1"), back on the 足迹 tab */
	public static Activity home(AppDriver app, JsonObject member) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		if (app.current() instanceof LoginActivity) {
			app.logIn(member.get("phonenum").getAsString(), "secret1");
		}
		app.click(home, "足迹");
		return home;
	}

	/**
	 * For a screen started directly: the device registered and, unless member is null, the member
	 * logged in, as the welcome and login screens leave them
	 */
	public static void signIn(JsonObject member) throws Exception {
		BanlvApplication app = (BanlvApplication) RuntimeEnvironment.getApplication();
		app.getDeviceSeeionManger().setDeviceSession(ServerRule.deviceSession(app));
		if (member != null) {
			UserInfoManger user = app.getUserInfoManger();
			user.setMemberid(member.get("id").getAsString());
			user.setMemberNickName(member.get("name").getAsString());
			user.setMemberLogo(member.get("logo").getAsString());
			user.setTokenid(ServerRule.server().store().issueToken(member));
		}
	}

	/** A new footprint of the author: two days in 成都, a photo each, a note on the first */
	public static JsonObject travel(JsonObject author, String title) {
		Store store = ServerRule.server().store();
		JsonObject event = new JsonObject();
		event.add("memberid", author.get("id"));
		event.addProperty("title", title);
		event.addProperty("cover", store.baseUrl() + "files/seed/blue.png");
		event.addProperty("coverwidth", 320);
		event.addProperty("coverheight", 240);
		event.addProperty("tags", "美食");
		event.addProperty("createdate", "2016-06-03");
		store.insert("events", event);
		item(event, "IMAGE", "2016-06-01", "成都·锦里", 30.646, 104.049);
		item(event, "NOTE", "2016-06-01", "成都·锦里", 30.646, 104.049).addProperty("content", "第一天逛锦里");
		item(event, "IMAGE", "2016-06-02", "成都·宽窄巷子", 30.664, 104.056);
		return event;
	}

	private static JsonObject item(JsonObject event, String type, String day, String place, double lat, double lng) {
		Store store = ServerRule.server().store();
		JsonObject row = new JsonObject();
		row.add("eventid", event.get("id"));
		row.add("memberid", event.get("memberid"));
		row.addProperty("mediatype", type);
		if (type.equals("IMAGE")) {
			row.addProperty("url", store.baseUrl() + "files/seed/red.png");
		}
		row.addProperty("timeline", day);
		row.addProperty("locline", place);
		row.addProperty("latitude", lat);
		row.addProperty("longtitude", lng);
		return store.insert("eventgallery", row);
	}

	/** A comment of the member on the footprint (a reply when refid is a comment's id) */
	public static JsonObject comment(JsonObject event, JsonObject member, String content, long refid) {
		JsonObject row = new JsonObject();
		row.add("eventid", event.get("id"));
		row.add("memberid", member.get("id"));
		row.addProperty("content", content);
		row.addProperty("refid", refid);
		row.addProperty("type", refid == 0 ? "COMMENT" : "REPLY");
		row.addProperty("createdate", "2016-06-04");
		return ServerRule.server().store().insert("eventcomments", row);
	}
}
