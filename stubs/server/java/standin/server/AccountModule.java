/*
 * Stand-in backend (not part of the app): the account module: verify codes, register, log in,
 * password reset and change, own and other members' info, profile and background updates,
 * third-party login and phone binding. Members are rows of the "members" table; who follows whom is
 * the "follows" table {memberid, followid}.
 */
package standin.server;

import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountModule implements StandInServer.Module {
	/** Profile fields a member may change, as the app posts them */
	private static final String[] PROFILE = { "name", "realname", "personalid", "sex", "logo", "province", "city",
			"email", "cardtype", "firstname", "lastname", "membersign" };

	@Override
	public void register(StandInServer server) {
		server.route("crm/register/sendvcode.do", req -> {
			req.device();
			String phonenum = phone(req);
			String type = req.get("type");
			boolean known = req.store.find("members", "phonenum", phonenum) != null;
			if (type.equals("new") && known) {
				throw new Req.Fail(400, "该手机号已注册");
			}
			if (type.equals("reset") && !known) {
				throw new Req.Fail(400, "该手机号未注册");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("phonenum", phonenum);
			reply.addProperty("rcode", req.store.issueCode(phonenum)[1]);
			return reply;
		});
		server.route("crm/register/register.do", req -> {
			req.device();
			String phonenum = phone(req);
			String password = req.need("password", "请输入密码");
			if (req.store.find("members", "phonenum", phonenum) != null) {
				throw new Req.Fail(400, "该手机号已注册");
			}
			checkCode(req, phonenum);
			JsonObject member = newMember(req.store, phonenum, phonenum);
			member.addProperty("passwd", password);
			return userInfo(member, req.store.issueToken(member));
		});
		server.route("crm/security/login.do", req -> {
			req.device();
			JsonObject member = req.store.find("members", "phonenum", req.get("phonenum").trim());
			if (member == null || !member.has("passwd") || req.get("password").isEmpty()
					|| !member.get("passwd").getAsString().equals(req.get("password"))) {
				throw new Req.Fail(400, "用户名或密码错误");
			}
			return userInfo(member, req.store.issueToken(member));
		});
		server.route("crm/member/findpasswd.do", req -> {
			req.device();
			String phonenum = phone(req);
			String password = req.need("password", "请输入新密码");
			JsonObject member = req.store.find("members", "phonenum", phonenum);
			if (member == null) {
				throw new Req.Fail(400, "该手机号未注册");
			}
			checkCode(req, phonenum);
			member.addProperty("passwd", password);
			req.message = "密码已重置";
			return new JsonObject();
		});
		server.route("crm/member/resetpasswd.do", req -> {
			JsonObject member = req.member();
			member.addProperty("passwd", req.need("password", "请输入新密码"));
			req.message = "密码已修改";
			return new JsonObject();
		});
		server.route("crm/member/memberinfo.do", req -> userInfo(req.member(), req.token()));
		server.route("crm/member/memberinfobyid.do", req -> {
			JsonObject viewer = req.member();
			return memberInfo(req.store, target(req), viewer);
		});
		server.route("crm/member/publicmemberinfobyid.do", req -> {
			req.device();
			return memberInfo(req.store, target(req), null);
		});
		server.route("crm/member/updateinfo.do", req -> {
			JsonObject member = req.member();
			for (String field : PROFILE) {
				if (req.params.containsKey(field)) {
					if (field.equals("sex")) {
						member.addProperty(field, req.getInt(field, 0));
					} else {
						member.addProperty(field, req.get(field));
					}
				}
			}
			ChatModule.profileChanged(server.im(), req.store, member);
			return userInfo(member, req.token());
		});
		server.route("crm/member/updatebackground.do", req -> {
			JsonObject member = req.member();
			member.addProperty("background", req.need("background", "请选择背景图片"));
			return userInfo(member, req.token());
		});
		server.route("crm/security/loginbythirdpart.do", req -> {
			req.device();
			String openid = req.need("openid", "授权信息不完整");
			JsonObject member = req.store.find("members", openField(req.get("logintype")), openid);
			JsonObject reply = new JsonObject();
			if (member != null) {
				reply.addProperty("type", "login");
				reply.addProperty("uuid", "");
				reply.addProperty("tokenid", req.store.issueToken(member));
				return reply;
			}
			// not bound yet: the app binds a phone number to this authorisation next
			JsonObject pending = new JsonObject();
			pending.addProperty("uuid", UUID.randomUUID().toString());
			for (String field : new String[] { "openid", "logintype", "name", "province", "city", "headurl",
					"unionid" }) {
				pending.addProperty(field, req.get(field));
			}
			pending.addProperty("sex", req.getInt("sex", 0));
			req.store.insert("thirdparty", pending);
			reply.addProperty("type", "register");
			reply.addProperty("uuid", pending.get("uuid").getAsString());
			reply.addProperty("tokenid", "");
			return reply;
		});
		server.route("crm/security/bindPhonenum.do", req -> {
			req.device();
			JsonObject pending = req.store.find("thirdparty", "uuid", req.get("uuid"));
			if (pending == null) {
				throw new Req.Fail(400, "授权信息已失效，请重新登录");
			}
			String phonenum = phone(req);
			checkCode(req, phonenum);
			JsonObject member = req.store.find("members", "phonenum", phonenum);
			if (member == null) {
				member = newMember(req.store, phonenum, pending.get("name").getAsString());
				member.addProperty("logo", pending.get("headurl").getAsString());
				member.addProperty("sex", pending.get("sex").getAsInt());
				member.addProperty("province", pending.get("province").getAsString());
				member.addProperty("city", pending.get("city").getAsString());
			}
			String logintype = pending.get("logintype").getAsString();
			member.addProperty(openField(logintype), pending.get("openid").getAsString());
			if (logintype.equals("wechat") && !pending.get("unionid").getAsString().isEmpty()) {
				member.addProperty("wechatunionid", pending.get("unionid").getAsString());
			}
			req.store.remove("thirdparty", pending);
			JsonObject reply = new JsonObject();
			reply.addProperty("tokenid", req.store.issueToken(member));
			return reply;
		});
	}

	private static String phone(Req req) throws Req.Fail {
		String phonenum = req.get("phonenum").trim();
		if (!phonenum.matches("1\\d{10}")) {
			throw new Req.Fail(400, "请输入正确的手机号");
		}
		return phonenum;
	}

	private static void checkCode(Req req, String phonenum) throws Req.Fail {
		if (!req.store.useCode(phonenum, req.get("verifycode").trim(), req.get("rcode"))) {
			throw new Req.Fail(400, "验证码错误");
		}
	}

	/** qq, weibo or wechat: the member field holding that login's open id */
	private static String openField(String logintype) throws Req.Fail {
		if (logintype.equals("qq") || logintype.equals("weibo") || logintype.equals("wechat")) {
			return "open" + logintype + "id";
		}
		throw new Req.Fail(400, "不支持的登录方式");
	}

	public static JsonObject newMember(Store store, String phonenum, String name) {
		JsonObject member = new JsonObject();
		member.addProperty("phonenum", phonenum);
		member.addProperty("name", name);
		member.addProperty("sex", 0);
		member.addProperty("logo", "");
		member.addProperty("background", "");
		member.addProperty("membersign", "");
		member.addProperty("membertype", "手机用户");
		member.addProperty("credits", "0");
		member.addProperty("createdate", Store.date());
		member.addProperty("createtime", Store.time());
		return store.insert("members", member);
	}

	/** The member as UserInfo: every field but the password, with the token */
	public static JsonObject userInfo(JsonObject member, String tokenid) {
		JsonObject info = new JsonObject();
		for (Map.Entry<String, JsonElement> field : member.entrySet()) {
			if (!field.getKey().equals("passwd")) {
				info.add(field.getKey(), field.getValue());
			}
		}
		info.addProperty("tokenid", tokenid);
		return info;
	}

	private static JsonObject target(Req req) throws Req.Fail {
		JsonObject member = req.store.member(req.get("memberid"));
		if (member == null) {
			throw new Req.Fail(404, "用户不存在");
		}
		return member;
	}

	/** Another member as MemberInfo, seen by viewer (null when logged out) */
	static JsonObject memberInfo(Store store, JsonObject member, JsonObject viewer) {
		String id = Store.text(member.get("id"));
		JsonObject info = new JsonObject();
		info.add("id", member.get("id"));
		for (String field : new String[] { "name", "logo", "sex", "membersign", "province", "city", "background" }) {
			info.add(field, member.get(field));
		}
		info.addProperty("memberFansCount", String.valueOf(store.findAll("follows", "followid", id).size()));
		info.addProperty("memberFollowCount", String.valueOf(store.findAll("follows", "memberid", id).size()));
		boolean follows = false;
		boolean followed = false;
		if (viewer != null) {
			String me = Store.text(viewer.get("id"));
			for (JsonObject row : store.findAll("follows", "memberid", me)) {
				follows |= Store.text(row.get("followid")).equals(id);
			}
			for (JsonObject row : store.findAll("follows", "memberid", id)) {
				followed |= Store.text(row.get("followid")).equals(me);
			}
		}
		info.addProperty("isfriend", follows);
		info.addProperty("friendstatus", follows && followed ? 1 : 0);
		return info;
	}
}
