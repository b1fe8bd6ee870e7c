/*
 * Stand-in backend (not part of the app): the device/app module: device registration, app version,
 * feedback, share info and location reports.
 */
package standin.server;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

public class DeviceModule implements StandInServer.Module {
	/** The fields the app's device session is the MD5 of, in sorted order */
	private static final List<String> SESSION_FIELDS = Arrays.asList("appname", "appversion", "deviceid",
			"devicetype", "osversion");

	@Override
	public void register(StandInServer server) {
		server.route("app/device/regdevice.do", DeviceModule::regDevice);
		server.route("app/device/getApp.do", req -> {
			req.device();
			String apptype = req.get("apptype").isEmpty() ? "ANDROID" : req.get("apptype");
			JsonObject app = req.store.find("apps", "apptype", apptype);
			if (app == null) {
				throw new Req.Fail(404, "暂无版本信息");
			}
			return app;
		});
		server.route("app/feedback/addFeedback.do", req -> {
			JsonObject member = req.memberOrNull();
			JsonObject row = new JsonObject();
			row.addProperty("content", req.need("content", "请输入反馈内容"));
			row.addProperty("phone", req.get("phone"));
			row.add("memberid", member == null ? null : member.get("id"));
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			return req.store.insert("feedback", row);
		});
		server.route("app/shareinfo/findShareInfo.do", req -> {
			req.device();
			JsonObject share = req.store.find("shareinfo", "typekey", req.get("typekey"));
			if (share == null) {
				throw new Req.Fail(404, "未找到分享信息");
			}
			return share;
		});
		server.route("app/memberlocation/reportlocation.do", req -> {
			JsonObject member = req.memberOrNull();
			JsonObject row = new JsonObject();
			row.add("memberid", member == null ? null : member.get("id"));
			row.addProperty("devicesession", req.get("devicesession"));
			row.addProperty("latitude", req.getDouble("latitude", 0));
			row.addProperty("longitude", req.getDouble("longitude", 0));
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			return req.store.insert("locations", row);
		});
	}

	/**
	 * The session is the lowercase hex MD5 of "appname=..&appversion=..&deviceid=..&devicetype=..&osversion=.."
	 * (a field not posted counts as the text null), as the app computes it to check its stored one.
	 */
	private static Object regDevice(Req req) throws Exception {
		StringBuilder text = new StringBuilder();
		JsonObject device = new JsonObject();
		for (String field : SESSION_FIELDS) {
			String value = req.params.get(field);
			text.append(text.length() == 0 ? "" : "&").append(field).append('=').append(value);
			device.addProperty(field, value);
		}
		device.addProperty("brand", req.params.get("brand"));
		StringBuilder session = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
			session.append(String.format("%02x", b & 0xff));
		}
		device.addProperty("Device_Session", session.toString());
		req.store.putDevice(session.toString(), device);
		JsonObject reply = new JsonObject();
		reply.addProperty("Device_Session", session.toString());
		return reply;
	}
}
