/*
 * Stand-in backend (not part of the app): chat. The IM relay (friend and group talk, each answered to
 * its sender with system/message), the friend list (the members one follows), the groups
 * ("groups" {id, name, logo, note, memberid = owner}, "groupmembers" {groupid, memberid}) with the
 * relation pushes their changes send, and the location thumbnail and coordinate conversion that the
 * chat screens ask for. Relayed talk is kept in "messages".
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ChatModule implements StandInServer.Module {
	private ImServer im;
	private Store store;

	@Override
	public void register(StandInServer server) {
		im = server.im();
		store = server.store();
		im.on("talk/friend", this::friendTalk);
		im.on("talk/group", this::groupTalk);
		server.route("crm/relation/listfriends.do", req -> {
			String me = Store.text(req.member().get("id"));
			JsonArray list = new JsonArray();
			for (JsonObject follow : req.store.findAll("follows", "memberid", me)) {
				JsonObject friend = req.store.member(Store.text(follow.get("followid")));
				if (friend != null) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Store.text(follow.get("id")));
					row.addProperty("memberid", me);
					row.addProperty("friendid", Store.text(friend.get("id")));
					row.addProperty("friendname", Store.text(friend.get("name")));
					row.addProperty("friendlogo", Store.text(friend.get("logo")));
					row.addProperty("friendphonenum", Store.text(friend.get("phonenum")));
					row.addProperty("remark", "");
					row.addProperty("createdate", Store.text(follow.get("createdate")));
					row.addProperty("createtime", Store.text(follow.get("createtime")));
					list.add(row);
				}
			}
			return list;
		});
		server.route("crm/relation/listmembergroups.do", req -> {
			String me = Store.text(req.member().get("id"));
			JsonArray list = new JsonArray();
			for (JsonObject membership : req.store.findAll("groupmembers", "memberid", me)) {
				JsonObject group = req.store.find("groups", "id", Store.text(membership.get("groupid")));
				if (group != null) {
					JsonObject row = groupRow(req.store, group);
					row.remove("groupid");
					row.remove("groupname");
					list.add(row);
				}
			}
			return list;
		});
		server.route("crm/relation/findgroupinfo.do", req -> {
			JsonObject group = myGroup(req);
			JsonObject info = groupRow(req.store, group);
			JsonArray members = new JsonArray();
			for (String id : memberids(req.store, group)) {
				JsonObject member = req.store.member(id);
				JsonObject simple = new JsonObject();
				simple.addProperty("memberid", id);
				simple.addProperty("membername", Store.text(member.get("name")));
				simple.addProperty("memberlogo", Store.text(member.get("logo")));
				members.add(simple);
			}
			info.add("memberGroupArray", members);
			return info;
		});
		server.route("crm/relation/addgroupandmember.do", req -> {
			JsonObject me = req.member();
			Set<String> ids = new LinkedHashSet<String>();
			ids.add(Store.text(me.get("id")));
			ids.addAll(members(req));
			if (ids.size() < 2) {
				throw new Req.Fail(400, "请至少选择一个好友");
			}
			String name = req.get("name").trim();
			if (name.isEmpty()) {
				// no name given: the members' names, as the group is first shown
				List<String> names = new ArrayList<String>();
				for (String id : ids) {
					names.add(Store.text(req.store.member(id).get("name")));
				}
				name = String.join("、", names);
			}
			JsonObject group = new JsonObject();
			group.addProperty("name", name);
			group.addProperty("logo", "");
			group.addProperty("note", "");
			group.add("memberid", me.get("id"));
			group.addProperty("createdate", Store.date());
			group.addProperty("createtime", Store.time());
			req.store.insert("groups", group);
			join(req.store, group, ids);
			JsonObject reply = new JsonObject();
			reply.addProperty("id", Store.text(group.get("id")));
			return reply;
		});
		server.route("crm/relation/addmembergroups.do", req -> {
			JsonObject group = myGroup(req);
			Set<String> ids = members(req);
			ids.removeAll(memberids(req.store, group));
			if (ids.isEmpty()) {
				throw new Req.Fail(400, "所选好友已在圈子中");
			}
			join(req.store, group, ids);
			return new JsonObject();
		});
		server.route("crm/relation/deletemembergroups.do", req -> {
			JsonObject group = myGroup(req);
			String me = Store.text(req.member().get("id"));
			if (!Store.text(group.get("memberid")).equals(me)) {
				throw new Req.Fail(403, "只有圈主可以移除成员");
			}
			String memberid = req.get("memberid");
			if (memberid.equals(me) || !memberids(req.store, group).contains(memberid)) {
				throw new Req.Fail(400, "该用户不在圈子中");
			}
			leave(req.store, group, memberid);
			im.send(memberid, dissolved(group));
			return new JsonObject();
		});
		server.route("crm/relation/outgroup.do", req -> {
			JsonObject group = myGroup(req);
			String me = Store.text(req.member().get("id"));
			if (Store.text(group.get("memberid")).equals(me)) {
				// the owner leaving dissolves the group
				for (String id : memberids(req.store, group)) {
					leave(req.store, group, id);
					if (!id.equals(me)) {
						im.send(id, dissolved(group));
					}
				}
				req.store.remove("groups", group);
			} else {
				leave(req.store, group, me);
			}
			return new JsonObject();
		});
		server.route("crm/relation/updategroupname.do", req -> {
			JsonObject group = myGroup(req);
			group.addProperty("name", req.need("name", "请输入圈子名称"));
			return new JsonObject();
		});
		server.route("toolkit/baidu/locationthumb.do", req -> {
			req.member();
			double latitude = coordinate(req, "latitude", 90);
			double longitude = coordinate(req, "longitude", 180);
			JsonObject upload = req.store.saveUpload("image", "location_" + latitude + "_" + longitude + ".png",
					thumb(latitude, longitude));
			JsonObject reply = new JsonObject();
			reply.add("thumb", upload.get("url"));
			return reply;
		});
		// the chat screens post no token or session here
		server.route("toolkit/baidu/convert.do", req -> {
			double[] bd = wgsToBd(coordinate(req, "latitude", 90), coordinate(req, "longitude", 180));
			JsonObject reply = new JsonObject();
			reply.addProperty("x", bd[1]);
			reply.addProperty("y", bd[0]);
			return reply;
		});
	}

	/*************************** IM relay ***************************/

	/** A member's name or logo changed: the members who have them as a friend get relation/friend_setup */
	static void profileChanged(ImServer im, Store store, JsonObject member) {
		JsonObject data = new JsonObject();
		data.addProperty("friendid", Store.text(member.get("id")));
		data.addProperty("friendname", Store.text(member.get("name")));
		data.addProperty("friendlogo", Store.text(member.get("logo")));
		data.addProperty("friendphonenum", Store.text(member.get("phonenum")));
		JsonObject frame = ImServer.frame("relation", "friend_setup");
		frame.add("data", data);
		for (JsonObject follow : store.findAll("follows", "followid", Store.text(member.get("id")))) {
			im.send(Store.text(follow.get("memberid")), frame);
		}
	}

	/** To the receiver's connections, with the sender's fields; only to a member one follows */
	private void friendTalk(ImServer.Connection from, JsonObject frame) throws IOException {
		JsonObject data = data(frame);
		JsonObject sender = from.memberid == null ? null : store.member(from.memberid);
		JsonObject receiver = store.member(ImServer.text(data, "receiverid"));
		if (sender == null || receiver == null || !RelationModule.follows(store, from.memberid,
				Store.text(receiver.get("id")))) {
			from.send(ack(data, false));
			return;
		}
		JsonObject talk = talk(store, sender, data);
		talk.addProperty("receivername", Store.text(receiver.get("name")));
		talk.addProperty("receiverlogo", Store.text(receiver.get("logo")));
		keep(store, "friend", talk);
		from.send(ack(data, true));
		im.send(Store.text(receiver.get("id")), received("friend", talk));
	}

	/** To every member of the group but the sender, named as the group */
	private void groupTalk(ImServer.Connection from, JsonObject frame) throws IOException {
		JsonObject data = data(frame);
		JsonObject sender = from.memberid == null ? null : store.member(from.memberid);
		JsonObject group = store.find("groups", "id", ImServer.text(data, "receiverid"));
		if (sender == null || group == null || !memberids(store, group).contains(from.memberid)) {
			from.send(ack(data, false));
			return;
		}
		JsonObject talk = talk(store, sender, data);
		talk.addProperty("receiverid", Store.text(group.get("id")));
		talk.addProperty("receivername", Store.text(group.get("name")));
		talk.addProperty("receiverlogo", Store.text(group.get("logo")));
		keep(store, "group", talk);
		from.send(ack(data, true));
		for (String id : memberids(store, group)) {
			if (!id.equals(from.memberid)) {
				im.send(id, received("group", talk));
			}
		}
	}

	private static JsonObject data(JsonObject frame) {
		return frame.has("data") && frame.get("data").isJsonObject() ? frame.getAsJsonObject("data")
				: new JsonObject();
	}

	/** The talk as the receivers get it: the sender's own fields and the time the server took it */
	private static JsonObject talk(Store store, JsonObject sender, JsonObject data) {
		JsonObject talk = new JsonObject();
		talk.addProperty("id", ImServer.text(data, "id"));
		talk.addProperty("senderid", Store.text(sender.get("id")));
		talk.addProperty("sendername", Store.text(sender.get("name")));
		talk.addProperty("senderlogo", Store.text(sender.get("logo")));
		talk.addProperty("receiverid", ImServer.text(data, "receiverid"));
		for (String field : new String[] { "content", "msgtype", "msgdesc" }) {
			talk.addProperty(field, ImServer.text(data, field));
		}
		talk.addProperty("senddate", Store.date());
		talk.addProperty("sendtime", Store.time());
		return talk;
	}

	private static void keep(Store store, String biz, JsonObject talk) {
		JsonObject row = talk.deepCopy();
		row.add("msgid", row.remove("id"));
		row.addProperty("biz", biz);
		store.insert("messages", row);
	}

	private static JsonObject ack(JsonObject data, boolean sent) {
		JsonObject ack = ImServer.frame("system", "message");
		ack.addProperty("status", String.valueOf(sent));
		ack.addProperty("msg", sent ? "" : "发送失败");
		JsonObject id = new JsonObject();
		id.addProperty("id", ImServer.text(data, "id"));
		ack.add("data", id);
		return ack;
	}

	private static JsonObject received(String biz, JsonObject talk) {
		JsonObject frame = ImServer.frame("talk_receive", biz);
		frame.add("data", talk);
		return frame;
	}

	/*************************** groups ***************************/

	/** The group of the posted groupid, of which the member of the token is a member */
	private static JsonObject myGroup(Req req) throws Req.Fail {
		String me = Store.text(req.member().get("id"));
		JsonObject group = req.store.find("groups", "id", req.get("groupid"));
		if (group == null) {
			throw new Req.Fail(404, "圈子不存在");
		}
		if (!memberids(req.store, group).contains(me)) {
			throw new Req.Fail(403, "你不在该圈子中");
		}
		return group;
	}

	/** The posted memberids (comma separated) that are members */
	private static Set<String> members(Req req) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : req.get("memberids").split(",")) {
			if (req.store.member(id.trim()) != null) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	static List<String> memberids(Store store, JsonObject group) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject row : store.findAll("groupmembers", "groupid", Store.text(group.get("id")))) {
			ids.add(Store.text(row.get("memberid")));
		}
		return ids;
	}

	/** Adds the members; each is told it joined (relation/group_member_join) */
	private void join(Store store, JsonObject group, Set<String> ids) {
		for (String id : ids) {
			JsonObject row = new JsonObject();
			row.add("groupid", group.get("id"));
			row.addProperty("memberid", id);
			row.addProperty("createdate", Store.date());
			row.addProperty("createtime", Store.time());
			store.insert("groupmembers", row);
		}
		JsonObject frame = ImServer.frame("relation", "group_member_join");
		frame.add("data", groupRow(store, group));
		for (String id : ids) {
			im.send(id, frame);
		}
	}

	private static void leave(Store store, JsonObject group, String memberid) {
		for (JsonObject row : store.findAll("groupmembers", "groupid", Store.text(group.get("id")))) {
			if (Store.text(row.get("memberid")).equals(memberid)) {
				store.remove("groupmembers", row);
			}
		}
	}

	/** The group as the lists and pushes give it: its owner as memberid/membername, the member count */
	private static JsonObject groupRow(Store store, JsonObject group) {
		JsonObject owner = store.member(Store.text(group.get("memberid")));
		JsonObject row = new JsonObject();
		row.addProperty("id", Store.text(group.get("id")));
		row.addProperty("groupid", Store.text(group.get("id")));
		row.addProperty("name", Store.text(group.get("name")));
		row.addProperty("groupname", Store.text(group.get("name")));
		row.addProperty("logo", Store.text(group.get("logo")));
		row.addProperty("note", Store.text(group.get("note")));
		row.addProperty("memberid", Store.text(group.get("memberid")));
		row.addProperty("membername", owner == null ? "" : Store.text(owner.get("name")));
		row.addProperty("membernum", String.valueOf(memberids(store, group).size()));
		row.addProperty("createdate", Store.text(group.get("createdate")));
		row.addProperty("createtime", Store.text(group.get("createtime")));
		return row;
	}

	private static JsonObject dissolved(JsonObject group) {
		JsonObject data = new JsonObject();
		data.addProperty("groupid", Store.text(group.get("id")));
		data.addProperty("groupname", Store.text(group.get("name")));
		JsonObject frame = ImServer.frame("relation", "group_dissolved");
		frame.add("data", data);
		return frame;
	}

	/*************************** location ***************************/

	private static double coordinate(Req req, String key, double limit) throws Req.Fail {
		double value = req.getDouble(key, Double.NaN);
		if (Double.isNaN(value) || Math.abs(value) > limit) {
			throw new Req.Fail(400, "坐标不正确");
		}
		return value;
	}

	/** A small picture of the place: a grid of 0.01° cells with a pin where the point lies in its cell */
	static byte[] thumb(double latitude, double longitude) throws IOException {
		int width = 240;
		int height = 160;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xf2efe9));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xd6d1c4));
		for (int x = 0; x < width; x += 40) {
			g.drawLine(x, 0, x, height);
		}
		for (int y = 0; y < height; y += 40) {
			g.drawLine(0, y, width, y);
		}
		int x = (int) (fraction(longitude * 100) * 40) + 100;
		int y = (int) ((1 - fraction(latitude * 100)) * 40) + 60;
		g.setColor(new Color(0xe53f39));
		g.fillOval(x - 6, y - 16, 12, 12);
		g.fillPolygon(new int[] { x - 5, x + 5, x }, new int[] { y - 8, y - 8, y }, 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static double fraction(double value) {
		return value - Math.floor(value);
	}

	/** WGS-84 to BD-09 (through GCJ-02), as the map SDK's coordinates are */
	static double[] wgsToBd(double lat, double lng) {
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		double x = lng - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		double gcjLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		double gcjLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * Math.PI * 3000.0 / 180.0);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}
}
