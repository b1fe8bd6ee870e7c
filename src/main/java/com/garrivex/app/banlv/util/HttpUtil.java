/*
 * Wraps the app's server calls around one shared AsyncHttpClient. Each public method picks a
 * UrlManger address and an HttpResultTypeManger type, and passes its arguments as name/value pairs
 * to post, postForStatus or upload, which build RequestParams and call send. send moves the
 * address onto BASE, posts it, and on the main thread unpacks the reply envelope before calling
 * the handler. download fetches into a temporary file and renames it onto the target. Each method
 * returns at once, and the handler's object argument carries the caller's value back unchanged
 * except where postForStatus swaps it for the status.
 */
package com.garrivex.app.banlv.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.HttpResultTypeManger;
import com.garrivex.app.banlv.manger.UrlManger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvirix.toolset.util.PhoneInfoUtil;

/**
 * 网络请求: every method posts its arguments as form fields (plus tokenid and devicesession where it
 * takes them) to its UrlManger address and hands the handler, on the main thread, the result type,
 * the body (the data of the server's {status, message, data} reply as JSON text; "" on failure),
 * the server's message (never null) and the caller's object.
 */
public class HttpUtil {
	/** UrlManger's own server address, the part every UrlManger constant starts with */
	private static final String HEAD = UrlManger.GETDEVICESESSION.substring(0,
			UrlManger.GETDEVICESESSION.indexOf("app/device/"));
	/** 服务器地址: the system property banlv.server.url replaces HEAD when it is set */
	private static final String BASE = System.getProperty("banlv.server.url", HEAD).replaceFirst("/*$", "/");
	/**
	 * Given to the handler when no server message is available.
	 */
	private static final String NET_ERROR = "网络连接失败，请检查网络并重试";
	/**
	 * One client for every request, so all requests share its settings.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Swaps the HEAD prefix for BASE; an address without that prefix, such as a download address,
	 * goes out unchanged.
	 */
	private static String url(String url) {
		// BASE always ends in one slash because of replaceFirst: a property ending in two slashes
		// keeps one, and one ending in none gains one; the part after HEAD is appended as it is.
		return url.startsWith(HEAD) ? BASE + url.substring(HEAD.length()) : url;
	}

	/** Form fields: tokenid and devicesession when given, then key/value pairs; null values are left out */
	private static RequestParams params(String tokenid, String devicesession, Object... fields) {
		// Example: params("t", null, "pagenum", 2, "city", null) gives the fields tokenid=t and
		// pagenum=2.
		RequestParams params = new RequestParams();
		if (tokenid != null) {
			params.put("tokenid", tokenid);
		}
		if (devicesession != null) {
			params.put("devicesession", devicesession);
		}
		// Walks the key/value pairs; an odd trailing key without a value is skipped.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				// Keys must be Strings; values become text through String.valueOf, so 2 becomes
				// "2" and 30.5 becomes "30.5".
				params.put((String) fields[i], String.valueOf(fields[i + 1]));
			}
		}
		return params;
	}

	private static void post(String url, String type, HttpRequestResultHandler h, Object o,
			String tokenid, String devicesession, Object... fields) {
		// A plain form post; the handler's object is always the caller's o.
		send(url, type, h, o, false, params(tokenid, devicesession, fields));
	}

	/** As post, but on failure the object is the reply's status, which these callers compare with 404 or 405 */
	private static void postForStatus(String url, String type, HttpRequestResultHandler h, Object o,
			String tokenid, String devicesession, Object... fields) {
		send(url, type, h, o, true, params(tokenid, devicesession, fields));
	}

	private static void send(String url, final String type, final HttpRequestResultHandler h,
			final Object o, final boolean statusOnFailure, RequestParams params) {
		// The main looper makes the library run onSuccess and onFailure on the main thread.
		client.post(url(url), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				reply(statusCode, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Both outcomes go through reply, so an HTTP error whose body is the envelope is
				// read the same way as a success.
				reply(statusCode, responseBody);
			}

			private void reply(int statusCode, byte[] responseBody) {
				// Starts as the HTTP code and is replaced by the envelope's status once the body
				// parses.
				int status = statusCode;
				// Stays null when the body is not a readable envelope, which later selects
				// NET_ERROR.
				String message = null;
				String body = "";
				try {
					// A null body, as on a connection failure, throws here and lands in the catch.
					JsonObject reply = JsonParser.parseString(new String(responseBody, "UTF-8")).getAsJsonObject();
					// A missing status throws too, leaving status as the HTTP code.
					status = reply.get("status").getAsInt();
					message = reply.has("message") && !reply.get("message").isJsonNull()
							? reply.get("message").getAsString() : "";
					// Only status 200 yields a body; any other status leaves "", which callers
					// take as failure.
					if (status == 200) {
						JsonElement data = reply.get("data");
						// Null or JSON null data gives "{}", a string or number gives its plain
						// text without quotes, and an object or array gives its JSON text; for
						// example data 5 gives "5", and data "" also leaves body "".
						body = data == null || data.isJsonNull() ? "{}"
								: data.isJsonPrimitive() ? data.getAsString() : data.toString();
					}
				} catch (Exception e) {
					// no reply from the server, or not its envelope
					if (status == 200) {
						// A failed parse never reports 200, so a 200 that reaches a handler always
						// comes from a parsed envelope.
						status = 0;
					}
				}
				// Example: {"status":500} with no message gives message "" and body "", so the
				// caller sees NET_ERROR; a 200 reply with data keeps an empty message.
				if (message == null || (body.equals("") && message.equals(""))) {
					message = NET_ERROR;
				}
				if (h != null) {
					// Failure here means a body of "": a connection failure with status 0 reaches
					// postForStatus callers as Integer 0.
					h.handlerResult(type, body, message,
							body.equals("") && statusOnFailure ? Integer.valueOf(status) : o);
				}
			}
		});
	}

	/** Multipart post of one file under "file", with its name and the given fields */
	private static void upload(String url, String type, HttpRequestResultHandler h, Object o,
			String tokenid, String devicesession, File file, String fileName, Object... fields)
			throws FileNotFoundException {
		// The fields come first, then the file part, which throws FileNotFoundException before
		// anything is sent if the file can't be opened.
		RequestParams params = params(tokenid, devicesession, fields);
		params.put("file", file, null, fileName);
		// A null name adds no filename field.
		if (fileName != null) {
			params.put("filename", fileName);
		}
		// Uploads always hand back the caller's object, never the status.
		send(url, type, h, o, false, params);
	}

	/**
	 * GET of an absolute address into target. The handler, if any, gets the file's path as body on
	 * success; on failure "" (download_file) or null (download_video, whose caller tests null).
	 * Callers take a file at target as downloaded, so target holds only a finished download: the
	 * body goes to a file of its own beside it, which takes target's name at the end.
	 */
	private static void download(final String type, final HttpRequestResultHandler h,
			String tokenid, String devicesession, String url, final File target, final Object o) {
		// Delivery is posted here, so the handler runs on the main thread whichever thread the
		// file callbacks use.
		final Handler main = new Handler(Looper.getMainLooper());
		// Any old file at the target is removed first, so a failed download leaves nothing there.
		target.delete();
		// nanoTime gives each download its own temporary file beside the target.
		File part = new File(target.getPath() + "." + System.nanoTime() + ".part");
		// A GET whose only query fields are tokenid and devicesession.
		client.get(url(url), params(tokenid, devicesession), new FileAsyncHttpResponseHandler(part) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final File file) {
				// Only after the rename does the target hold the file; the path reported is the
				// target's, not the temporary one.
				file.renameTo(target);
				deliver(target.getAbsolutePath(), "");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// The partial file is removed, leaving neither it nor the target.
				file.delete();
				// The message is the error's own text, or NET_ERROR when it has none.
				deliver(HttpResultTypeManger.DOWNLOADVIDEO.equals(type) ? null : "",
						throwable != null && throwable.getMessage() != null ? throwable.getMessage() : NET_ERROR);
			}

			private void deliver(final String body, final String message) {
				// downLoadFile without a handler only stores the file.
				if (h == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						h.handlerResult(type, body, message, o);
					}
				});
			}
		});
	}

	/*************************** 设备/app ***************************/

	/** Posts the device fields PhoneInfoUtil reads; the reply carries Device_Session */
	public static void registerDeviceSession(HttpRequestResultHandler h, Context context, Object o) {
		// Sends only the device fields, with no tokenid or devicesession; null values are left
		// out.
		RequestParams params = new RequestParams();
		HashMap<String, String> fields = PhoneInfoUtil.getTelePhoneMessage(context);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() != null) {
				params.put(field.getKey(), field.getValue());
			}
		}
		// Calls send directly because the fields come as a map rather than as pairs.
		send(UrlManger.GETDEVICESESSION, HttpResultTypeManger.GETDEVICESESSION, h, o, false, params);
	}

	public static void getAppVersion(String devicesession, HttpRequestResultHandler h, String apptype, Object o) {
		// Sent with the device session only; a null apptype is left out.
		post(UrlManger.GETNESTVERSION, HttpResultTypeManger.GETNESTVERSION, h, o, null, devicesession, "apptype", apptype);
	}

	public static void feedBack(String tokenid, String devicesession, HttpRequestResultHandler h, String content,
			String phone, Object o) {
		// A null phone leaves that field out, so the post carries only the content beside the
		// session values.
		post(UrlManger.FEEDBACK, HttpResultTypeManger.FEEDBACK, h, o, tokenid, devicesession,
				"content", content, "phone", phone);
	}

	public static void reportLocation(String tokenid, String devicesession, HttpRequestResultHandler h,
			double latitude, double longitude, Object o) {
		// Coordinates go as String.valueOf text, for example 31.23 as "31.23"; both are always
		// sent, since doubles can't be null.
		post(UrlManger.REPORTLOCATION, HttpResultTypeManger.REPORTLOCATION, h, o, tokenid, devicesession,
				"latitude", latitude, "longitude", longitude);
	}

	public static void getShareInfo(String devicesession, HttpRequestResultHandler h, String typekey, Object o) {
		// No token: only devicesession and typekey.
		post(UrlManger.GETSHARE, HttpResultTypeManger.GETSHARE, h, o, null, devicesession, "typekey", typekey);
	}

	/*************************** 上传/下载 ***************************/

	public static void upLoadImage(String tokenid, String devicesession, File file, String fileName,
			HttpRequestResultHandler h, String flag, Object o) throws FileNotFoundException {
		// flag is the one extra field beside the file and its name.
		upload(UrlManger.UPLOADIMAGE, HttpResultTypeManger.UPLOADIMAGE, h, o, tokenid, devicesession, file, fileName,
				"flag", flag);
	}

	public static void upLoadImageWithLocTime(String tokenid, String devicesession, File file, String fileName,
			HttpRequestResultHandler h, String flag, String date, String time, String location, String latitude,
			String longitude, Object o) throws FileNotFoundException {
		// Posts to the same address as upLoadImage but reports UPLOADIMAGEWITHINFO, so the handler
		// can tell the two uploads apart; each null detail is left out.
		upload(UrlManger.UPLOADIMAGE, HttpResultTypeManger.UPLOADIMAGEWITHINFO, h, o, tokenid, devicesession, file,
				fileName, "flag", flag, "date", date, "time", time, "location", location, "latitude", latitude,
				"longitude", longitude);
	}

	public static void upLoadVoice(HttpRequestResultHandler h, String tokenid, String devicesession, String fileName,
			File file, Object o) throws FileNotFoundException {
		// No fields beyond the file and its name; the voice, video and file uploads differ only in
		// address and result type.
		upload(UrlManger.UPLOADVOICE, HttpResultTypeManger.SENDVOICE, h, o, tokenid, devicesession, file, fileName);
	}

	public static void upLoadVideo(HttpRequestResultHandler h, String tokenid, String devicesession, String fileName,
			File file, Object o) throws FileNotFoundException {
		upload(UrlManger.UPLOADVIDEO, HttpResultTypeManger.SENDVIDEO, h, o, tokenid, devicesession, file, fileName);
	}

	public static void upLoadFile(HttpRequestResultHandler h, String tokenid, String devicesession, String fileName,
			File file, Object o) throws FileNotFoundException {
		upload(UrlManger.UPLOADFILE, HttpResultTypeManger.SENDFILE, h, o, tokenid, devicesession, file, fileName);
	}

	public static void downLoadFile(String tokenid, String devicesession, String url, File file, Object o) {
		// No handler, so nothing is reported; on success the file simply appears at the target.
		download(HttpResultTypeManger.DOWNLOADFILE, null, tokenid, devicesession, url, file, o);
	}

	public static void downLoadFile(HttpRequestResultHandler h, String tokenid, String devicesession, String url,
			File file, Object o) {
		// The handler gets the target's path as body on success, and "" on failure.
		download(HttpResultTypeManger.DOWNLOADFILE, h, tokenid, devicesession, url, file, o);
	}

	public static void downLoadVideo(HttpRequestResultHandler h, String tokenid, String devicesession, String url,
			File file, Object o) {
		// On failure the body is null rather than "", which download chooses by this result type.
		download(HttpResultTypeManger.DOWNLOADVIDEO, h, tokenid, devicesession, url, file, o);
	}

	/*************************** 地图/地区 ***************************/

	public static void getSearchLocation(String tokenid, String devicesession, HttpRequestResultHandler h, String city,
			String keyword, Object o) {
		// city and keyword are each left out when null.
		post(UrlManger.SEARCHLOCATION, HttpResultTypeManger.SEARCHLOCATION, h, o, tokenid, devicesession,
				"city", city, "keyword", keyword);
	}

	public static void getNearbyLoction(String devicesession, HttpRequestResultHandler h, double longitude,
			double latitude, Object o) {
		// Longitude comes before latitude in the arguments; both are always sent.
		post(UrlManger.SEARCHNEARBYLOCATION, HttpResultTypeManger.SEARCHNEARBYLOCATION, h, o, null, devicesession,
				"longitude", longitude, "latitude", latitude);
	}

	public static void getLocationThumb(HttpRequestResultHandler h, String tokenid, String devicesession,
			String latitude, String longitude, Object o) {
		// The coordinates arrive as text and are sent as given.
		post(UrlManger.GETLOACTIONTHUM, HttpResultTypeManger.GETLOCATIONTHUMB, h, o, tokenid, devicesession,
				"latitude", latitude, "longitude", longitude);
	}

	public static void getLatLng(String tokenid, String devicesession, HttpRequestResultHandler h, String latitude,
			String longitude, Object o) {
		// The same fields as getLocationThumb, with another address and result type.
		post(UrlManger.GETLATLNG, HttpResultTypeManger.GETLATLNG, h, o, tokenid, devicesession,
				"latitude", latitude, "longitude", longitude);
	}

	public static void getLocationByName(String devicesession, HttpRequestResultHandler h, String name, Object o) {
		// Device session only, plus name when given.
		post(UrlManger.SEARCHPOSITIONBYNAME, HttpResultTypeManger.SEARCHPOSITIONBYNAME, h, o, null, devicesession,
				"name", name);
	}

	public static void getCitys(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// No extra fields: tokenid and devicesession make up the whole request.
		post(UrlManger.GETCITYS, HttpResultTypeManger.GETCITYS, h, o, tokenid, devicesession);
	}

	public static void getHotCity(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// As getCitys, with its own address and result type.
		post(UrlManger.GETHOTCITY, HttpResultTypeManger.GETHOTCITY, h, o, tokenid, devicesession);
	}

	/*************************** 会员/账号 ***************************/

	public static void getVerifycode(String devicesession, HttpRequestResultHandler h, String phonenum, String type,
			Object o) {
		// No token; phonenum and type are each left out when null.
		post(UrlManger.GETVERIFYCODE, HttpResultTypeManger.GETVERIFYCODE, h, o, null, devicesession,
				"phonenum", phonenum, "type", type);
	}

	public static void register(String devicesession, HttpRequestResultHandler h, String phonenum, String password,
			String verifycode, String rcode, Object o) {
		// A null rcode leaves that field out.
		post(UrlManger.REGISTER, HttpResultTypeManger.REGISTER, h, o, null, devicesession,
				"phonenum", phonenum, "password", password, "verifycode", verifycode, "rcode", rcode);
	}

	public static void login(String phonenum, String password, String devicesession, HttpRequestResultHandler h,
			Object o) {
		// The phone and password come first in the arguments and the session later, unlike most
		// methods here.
		post(UrlManger.LOGIN, HttpResultTypeManger.LOGIN, h, o, null, devicesession,
				"phonenum", phonenum, "password", password);
	}

	public static void loginByThirdPart(String openid, String logintype, String name, int sex, String province,
			String city, String headurl, String unionid, String devicesession, HttpRequestResultHandler h, Object o) {
		// sex is an int and always sent; the string fields drop out when null.
		post(UrlManger.LOGINBYTHIRDPART, HttpResultTypeManger.LOGINBYTHIRDPART, h, o, null, devicesession,
				"openid", openid, "logintype", logintype, "name", name, "sex", sex, "province", province,
				"city", city, "headurl", headurl, "unionid", unionid);
	}

	public static void bindPhoneNum(String uuid, String phonenum, String verifycode, String rcode,
			String devicesession, HttpRequestResultHandler h, Object o) {
		// Names the account by uuid rather than by a token.
		post(UrlManger.BINDPHONENUM, HttpResultTypeManger.BINDPHONENUM, h, o, null, devicesession,
				"uuid", uuid, "phonenum", phonenum, "verifycode", verifycode, "rcode", rcode);
	}

	public static void findPassWord(String devicesession, HttpRequestResultHandler h, String phonenum,
			String password, String verifycode, String rcode, Object o) {
		// The same fields as register, posted to the password-reset address.
		post(UrlManger.FINDPASSWORD, HttpResultTypeManger.FINDPASSWORD, h, o, null, devicesession,
				"phonenum", phonenum, "password", password, "verifycode", verifycode, "rcode", rcode);
	}

	public static void modifyPassWord(String tokenid, String devicesession, String password,
			HttpRequestResultHandler h, Object o) {
		// Only the new password goes beside the session values.
		post(UrlManger.MODIFYPASSWORD, HttpResultTypeManger.MODIFYPASSWORD, h, o, tokenid, devicesession,
				"password", password);
	}

	/** 自己的资料 */
	public static void getMemberInfo(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// No memberid is sent, only the token and the session.
		post(UrlManger.GETUSERINFO, HttpResultTypeManger.GETUSERINFO, h, o, tokenid, devicesession);
	}

	/** 他人的资料 */
	public static void getMemberInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			String memberid, Object o) {
		// This overload adds memberid and reports GETMEMBERINFO.
		post(UrlManger.GETMEMBERINFO, HttpResultTypeManger.GETMEMBERINFO, h, o, tokenid, devicesession,
				"memberid", memberid);
	}

	public static void getPublicMemberInfo(String devicesession, HttpRequestResultHandler h, String memberid,
			Object o) {
		// No token, but the same GETMEMBERINFO result type as the token overload, so one handler
		// can take both replies.
		post(UrlManger.GETPUBLICMEMBERINFO, HttpResultTypeManger.GETMEMBERINFO, h, o, null, devicesession,
				"memberid", memberid);
	}

	public static void modifyPerSonalData(String tokenid, String devicesession, HttpRequestResultHandler h,
			String name, String realname, String personalid, int sex, String logo, String province, String city,
			String email, String cardtype, String firstname, String lastname, String membersign, Object o) {
		// sex is always sent and each null string is left out, so a partial edit sends only the
		// fields given.
		post(UrlManger.UPDATAPERSONALDATA, HttpResultTypeManger.MODIFYPERSONALDATA, h, o, tokenid, devicesession,
				"name", name, "realname", realname, "personalid", personalid, "sex", sex, "logo", logo,
				"province", province, "city", city, "email", email, "cardtype", cardtype, "firstname", firstname,
				"lastname", lastname, "membersign", membersign);
	}

	public static void upDataBackGroundUrl(String tokenid, String devicesession, HttpRequestResultHandler h,
			String background, Object o) {
		// One field, background, beside the session values.
		post(UrlManger.UPDATABACKGROUND, HttpResultTypeManger.UPDATABACKGROUND, h, o, tokenid, devicesession,
				"background", background);
	}

	public static void reportMember(String tokenid, String devicesession, HttpRequestResultHandler h, String targetid,
			String type, String content, Object o) {
		// targetid, type and content are each dropped when null.
		post(UrlManger.REPORT, HttpResultTypeManger.REPORT, h, o, tokenid, devicesession,
				"targetid", targetid, "type", type, "content", content);
	}

	/*************************** 好友/关注 ***************************/

	public static void searchFriend(String tokenid, String devicesession, HttpRequestResultHandler h, String keyword,
			Object o) {
		// Reports ADDFRIEND, as addFriends and addFriendById do, so the handler tells them apart
		// by o.
		post(UrlManger.ADDFRIEND, HttpResultTypeManger.ADDFRIEND, h, o, tokenid, devicesession, "keyword", keyword);
	}

	/** contacts: "name|phone,name|phone" */
	public static void addFriends(String tokenid, String devicesession, HttpRequestResultHandler h, String contacts,
			Object o) {
		// contacts is sent as one string field in the format above.
		post(UrlManger.ADDFRIENDS, HttpResultTypeManger.ADDFRIEND, h, o, tokenid, devicesession, "contacts", contacts);
	}

	public static void addFriendById(String tokenid, String devicesession, HttpRequestResultHandler h,
			String memberid, Object o) {
		// Also reports ADDFRIEND.
		post(UrlManger.ADDFRIENDBYID, HttpResultTypeManger.ADDFRIEND, h, o, tokenid, devicesession,
				"memberid", memberid);
	}

	public static void deleteFriend(String tokenid, String devicesession, HttpRequestResultHandler h, String id,
			Object o) {
		// Reports DELETEFRIENDLIST.
		post(UrlManger.DELETEFRIENDBYFRIENDID, HttpResultTypeManger.DELETEFRIENDLIST, h, o, tokenid, devicesession,
				"id", id);
	}

	public static void getFriendList(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.GETFRIENDLIST, HttpResultTypeManger.GETFRIENDLIST, h, o, tokenid, devicesession);
	}

	public static void followed(String tokenid, String devicesession, HttpRequestResultHandler h, String memberid,
			Object o) {
		// followed and cancelFollowed send the same memberid field to different addresses.
		post(UrlManger.FOLLOWED, HttpResultTypeManger.FOLLOWED, h, o, tokenid, devicesession, "memberid", memberid);
	}

	public static void cancelFollowed(String tokenid, String devicesession, HttpRequestResultHandler h,
			String memberid, Object o) {
		post(UrlManger.CANCELFOLLOWED, HttpResultTypeManger.CANCELFOLLOWED, h, o, tokenid, devicesession,
				"memberid", memberid);
	}

	public static void getFollowsList(String tokenid, String devicesession, HttpRequestResultHandler h,
			String memberid, int pagenum, int pagesize, Object o) {
		// pagenum and pagesize are ints and always sent; memberid drops out when null.
		post(UrlManger.GETFOLLOWSLIST, HttpResultTypeManger.GETFOLLOWSLIST, h, o, tokenid, devicesession,
				"memberid", memberid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getFansList(String tokenid, String devicesession, HttpRequestResultHandler h, String memberid,
			int pagenum, int pagesize, Object o) {
		// The same fields as getFollowsList.
		post(UrlManger.GETFANSLIST, HttpResultTypeManger.GETFANSLIST, h, o, tokenid, devicesession,
				"memberid", memberid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getRecommedList(String tokenid, String devicesession, HttpRequestResultHandler h, int count,
			Object o) {
		// count is always sent.
		post(UrlManger.GETRECOMMEDLIST, HttpResultTypeManger.GETRECOMMEDLIST, h, o, tokenid, devicesession,
				"count", count);
	}

	public static void getFriendInviteList(String tokenid, String devicesession, HttpRequestResultHandler h,
			Object o) {
		// Session values only.
		post(UrlManger.GETNEWFRIENDINVITELIST, HttpResultTypeManger.GETFRIENDINVITELIST, h, o, tokenid,
				devicesession);
	}

	public static void agressFriendInvite(String tokenid, String devicesession, HttpRequestResultHandler h,
			String uuid, Object item) {
		// The caller's object is named item here and comes back unchanged.
		post(UrlManger.AGRESSFRIENDINVITE, HttpResultTypeManger.AGRESSFRIENDINVITE, h, item, tokenid, devicesession,
				"uuid", uuid);
	}

	public static void getMemberEvent(String devicesession, HttpRequestResultHandler h, String memberid, Object o) {
		// No token; memberid only.
		post(UrlManger.GETMEMBERINFOEVENT, HttpResultTypeManger.GETMEMBERINFOEVENT, h, o, null, devicesession,
				"memberid", memberid);
	}

	public static void getMemberTravelAndActivity(String devicesession, HttpRequestResultHandler h, String memberid,
			int pagenum, int pagesize, Object type) {
		// Sent without a token; the overload below adds one, and both report the same type.
		post(UrlManger.GETMEMBERTRAVELANDACTIVITY, HttpResultTypeManger.GETMEMBERTRAVELANDACTIVITY, h, type, null,
				devicesession, "memberid", memberid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getMemberTravelAndActivity(String tokenid, String devicesession, HttpRequestResultHandler h,
			String memberid, int pagenum, int pagesize, Object type) {
		// With a null token this is the same request as the overload above.
		post(UrlManger.GETMEMBERTRAVELANDACTIVITY, HttpResultTypeManger.GETMEMBERTRAVELANDACTIVITY, h, type, tokenid,
				devicesession, "memberid", memberid, "pagenum", pagenum, "pagesize", pagesize);
	}

	/*************************** 群组 ***************************/

	public static void getGroupList(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.GETGROUPLIST, HttpResultTypeManger.GETGROUPLIST, h, o, tokenid, devicesession);
	}

	public static void getGroupInfo(HttpRequestResultHandler h, String tokenid, String devicesession, String groupid,
			Object o) {
		// groupid is dropped when null.
		post(UrlManger.GETGROUPINFO, HttpResultTypeManger.GETGROUPINFO, h, o, tokenid, devicesession,
				"groupid", groupid);
	}

	public static void creatGroup(HttpRequestResultHandler h, String tokenid, String devicesession, String name,
			String memberids, Object o) {
		// memberids goes as one string.
		post(UrlManger.CREATGROUP, HttpResultTypeManger.CREATEGROUP, h, o, tokenid, devicesession,
				"name", name, "memberids", memberids);
	}

	public static void addGroupMember(HttpRequestResultHandler h, String tokenid, String devicesession,
			String groupid, String memberids, Object o) {
		// As creatGroup, but it adds to an existing groupid.
		post(UrlManger.ADDGROUPMEMBER, HttpResultTypeManger.ADDGROUPMEMBER, h, o, tokenid, devicesession,
				"groupid", groupid, "memberids", memberids);
	}

	public static void removeGroupMember(HttpRequestResultHandler h, String tokenid, String devicesession,
			String memberid, String groupid, Object o) {
		// The arguments take memberid before groupid.
		post(UrlManger.REMOVEGROUPMEMBER, HttpResultTypeManger.REMOVEGROUPMEMBER, h, o, tokenid, devicesession,
				"memberid", memberid, "groupid", groupid);
	}

	public static void exitGroup(HttpRequestResultHandler h, String tokenid, String devicesession, String groupid,
			Object o) {
		// Only groupid.
		post(UrlManger.EXITGROUP, HttpResultTypeManger.EXITGROUP, h, o, tokenid, devicesession, "groupid", groupid);
	}

	public static void modifyGroupName(HttpRequestResultHandler h, String tokenid, String devicesession, String name,
			String groupid, Object o) {
		// name and groupid, each left out when null.
		post(UrlManger.MODIFYGROUPNAME, HttpResultTypeManger.MODIFYGROUPNAME, h, o, tokenid, devicesession,
				"name", name, "groupid", groupid);
	}

	/*************************** 足迹 ***************************/

	public static void getTravelList(Context context, String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, Object type) {
		// Only pagenum goes beside the session values; the result type is GETFOOTPRINTLIST.
		post(UrlManger.GETTRAVELLIST, HttpResultTypeManger.GETFOOTPRINTLIST, h, type, tokenid, devicesession,
				"pagenum", pagenum);
	}

	public static void getMaster(Context context, String devicesession, int pagenum, int pagesize,
			HttpRequestResultHandler h, Object type) {
		// No token; pagenum and pagesize are always sent.
		post(UrlManger.GETHOMEMASTERLIST, HttpResultTypeManger.GETHOMEMASTERNLIST, h, type, null, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getTravelInfo(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		// On failure the handler's object is the status, for example Integer 404, in place of o.
		postForStatus(UrlManger.GETTRAVELINFO, HttpResultTypeManger.GETTRAVELINFO, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	/** Shown by the same screen as getTravelInfo, so it reports the same result type */
	public static void getMasterInfo(String devicesession, HttpRequestResultHandler h, int eventid, Object o) {
		// No token; on failure the status is handed over as with getTravelInfo.
		postForStatus(UrlManger.GETMASTERINFO, HttpResultTypeManger.GETTRAVELINFO, h, o, null, devicesession,
				"eventid", eventid);
	}

	public static void getMasterInfo(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		// The token overload; otherwise the same request.
		postForStatus(UrlManger.GETMASTERINFO, HttpResultTypeManger.GETTRAVELINFO, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	public static void getMyTravel(String tokenid, String devicesession, HttpRequestResultHandler h, String memberid,
			int pagenum, int pagesize, Object type) {
		// memberid is dropped when null; the paging values are always sent.
		post(UrlManger.GETMYTRAVEL, HttpResultTypeManger.GETMYTRAVEL, h, type, tokenid, devicesession,
				"memberid", memberid, "pagenum", pagenum, "pagesize", pagesize);
	}

	/** gallery: the upload ids, comma separated */
	public static void releaseTravel(String tokenid, String devicesession, HttpRequestResultHandler h, String title,
			String cover, String gallery, String tags, String notejsonstr, Object o) {
		// notejsonstr goes as a single text field; null fields are left out.
		post(UrlManger.ADDEVENT, HttpResultTypeManger.RELEASETRAVEL, h, o, tokenid, devicesession,
				"title", title, "cover", cover, "gallery", gallery, "tags", tags, "notejsonstr", notejsonstr);
	}

	public static void editTravel(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			String title, String cover, String addids, String deleteids, String tags, String content, Object o) {
		// addids and deleteids carry the gallery changes as given strings.
		post(UrlManger.EDITORTRAVEL, HttpResultTypeManger.EDITORTRAVEL, h, o, tokenid, devicesession,
				"eventid", eventid, "title", title, "cover", cover, "addids", addids, "deleteids", deleteids,
				"tags", tags, "content", content);
	}

	public static void deleteEvent(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		// eventid is always sent.
		post(UrlManger.DELETEEVENT, HttpResultTypeManger.DELETEEVENT, h, o, tokenid, devicesession, "eventid", eventid);
	}

	public static void likeTravel(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		// likeTravel and cancelLikeTravel send the same field to different addresses.
		post(UrlManger.LIKETRAVEL, HttpResultTypeManger.LIKETRAVEL, h, o, tokenid, devicesession, "eventid", eventid);
	}

	public static void cancelLikeTravel(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		post(UrlManger.CANCELLIKETRAVEL, HttpResultTypeManger.CANCELLIKETRAVEL, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	public static void commentTravel(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			String content, String refid, Object mode) {
		// A null refid leaves that field out; the object is named mode.
		post(UrlManger.COMMENTTRAVEL, HttpResultTypeManger.COMMENTTRAVEL, h, mode, tokenid, devicesession,
				"eventid", eventid, "content", content, "refid", refid);
	}

	public static void deleteComment(String tokenid, String devicesession, HttpRequestResultHandler h, long commentid,
			Object o) {
		// commentid is a long and goes as its digits.
		post(UrlManger.DELETECOMMENT, HttpResultTypeManger.DELETECOMMENT, h, o, tokenid, devicesession,
				"commentid", commentid);
	}

	public static void getCommentList(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			int pagenum, int pagesize, Object o) {
		// The paging values are always sent.
		post(UrlManger.GETCOMMENTLIST, HttpResultTypeManger.GETCOMMENTLIST, h, o, tokenid, devicesession,
				"eventid", eventid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getLikeList(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			int pagenum, int pagesize, Object o) {
		// Reports GETCOMMENTLIST, as getCommentList does, so the handler tells likes from comments
		// by o.
		post(UrlManger.GETLIKELIST, HttpResultTypeManger.GETCOMMENTLIST, h, o, tokenid, devicesession,
				"eventid", eventid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getShareCode(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			Object o) {
		// Only eventid.
		post(UrlManger.GETSHARECODE, HttpResultTypeManger.GETSHARECODE, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	public static void updataUploadImageInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			long imageid, String location, String date, String type, double longtitude, double latitude, Object o) {
		// The longitude goes under the key "longtitude"; both doubles are always sent.
		post(UrlManger.UPDATAIMAGEINFO, HttpResultTypeManger.UPDATAIMAGEINFO, h, o, tokenid, devicesession,
				"imageid", imageid, "location", location, "date", date, "type", type, "longtitude", longtitude,
				"latitude", latitude);
	}

	public static void getImageComment(String tokenid, String devicesession, HttpRequestResultHandler h, long imageid,
			Object o) {
		// Only imageid.
		post(UrlManger.GETIMAGECOMMENT, HttpResultTypeManger.GETIMAGECOMMENT, h, o, tokenid, devicesession,
				"imageid", imageid);
	}

	public static void commentImage(String tokenid, String devicesession, HttpRequestResultHandler h, long imageid,
			String content, String replyid, Object o) {
		// A null replyid leaves that field out.
		post(UrlManger.COMMENTIMAGE, HttpResultTypeManger.COMMENTIMAGE, h, o, tokenid, devicesession,
				"imageid", imageid, "content", content, "replyid", replyid);
	}

	public static void deleteImageComment(String tokenid, String devicesession, HttpRequestResultHandler h,
			long commentid, Object o) {
		// commentid is a long.
		post(UrlManger.DELETEIMAGECOMMENT, HttpResultTypeManger.DELETEIMAGECOMMENT, h, o, tokenid, devicesession,
				"commentid", commentid);
	}

	/*************************** 组队 ***************************/

	public static void getMyCampaignMember(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Paging values only.
		post(UrlManger.GETMYCAMPAIGNMEMBER, HttpResultTypeManger.GETMYCAMPAIGNMEMBER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void releaseActivity(String tokenid, String devicesession, HttpRequestResultHandler h, String name,
			Object o) {
		// Only name.
		post(UrlManger.ADDACTIVITYEVENT, HttpResultTypeManger.RELEASEACTIVITY, h, o, tokenid, devicesession,
				"name", name);
	}

	public static void getTeamTravelInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int eventid, int pagenum, int pagesize, Object type) {
		// The object is named type and comes back unchanged.
		post(UrlManger.GETMYTEAMINFO, HttpResultTypeManger.GETTEAMTRAVEL, h, type, tokenid, devicesession,
				"eventid", eventid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void joinTeamTravelInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int eventid, Object o) {
		// Only eventid.
		post(UrlManger.JOINMYTEAMINFO, HttpResultTypeManger.JOINTEAMTRAVEL, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	public static void deleteCampaign(String tokenid, String devicesession, HttpRequestResultHandler h, int recordid,
			Object position) {
		// The object, named position, comes back unchanged.
		post(UrlManger.DELETECAMPAIGN, HttpResultTypeManger.DELETECAMPAIGN, h, position, tokenid, devicesession,
				"recordid", recordid);
	}

	public static void likeCampaign(String tokenid, String devicesession, HttpRequestResultHandler h, int recordid,
			Object position) {
		// Same shape as deleteCampaign, at another address.
		post(UrlManger.LIKECAMPAIGN, HttpResultTypeManger.LIKECAMPAIGN, h, position, tokenid, devicesession,
				"recordid", recordid);
	}

	public static void getTeamGroupMemberInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int eventid, Object o) {
		// Only eventid.
		post(UrlManger.GETMYTEAMGROUPMEMBER, HttpResultTypeManger.GETTEAMGROUPMEMBER, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	public static void getExitTeamGroupMemberInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int eventid, String memberid, Object o) {
		// memberid is dropped when null.
		post(UrlManger.EXITEAMGROUP, HttpResultTypeManger.EXITTEAMGROUP, h, o, tokenid, devicesession,
				"eventid", eventid, "memberid", memberid);
	}

	public static void reviseActivity(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			String title, String content, Object o) {
		// title and content are each left out when null.
		post(UrlManger.REVISEACTIVITY, HttpResultTypeManger.REVISEACTIVITY, h, o, tokenid, devicesession,
				"eventid", eventid, "title", title, "content", content);
	}

	public static void addMember(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			String memberids, Object o) {
		// memberids goes as one string.
		post(UrlManger.ADDMEMBERACTIVITY, HttpResultTypeManger.ADDMEMBERACTIVITY, h, o, tokenid, devicesession,
				"eventid", eventid, "memberids", memberids);
	}

	/** gallery: the upload ids, comma separated */
	public static void upLoadTeamInfo(String tokenid, String devicesession, HttpRequestResultHandler h, int eventid,
			String gallery, String content, Object o) {
		// gallery and content are sent as given.
		post(UrlManger.RELEASETEAMACTIVITY, HttpResultTypeManger.RELEASETEAMACTIVITY, h, o, tokenid, devicesession,
				"eventid", eventid, "gallery", gallery, "content", content);
	}

	public static void getCampaignPhotoWall(String tokenid, String devicesession, HttpRequestResultHandler h,
			int eventid, Object o) {
		// Only eventid.
		post(UrlManger.GETPHOTOWALL, HttpResultTypeManger.GETPHOTOWALL, h, o, tokenid, devicesession,
				"eventid", eventid);
	}

	/*************************** 活动/文章 ***************************/

	public static void getCampaignBanner(Context context, String tokenid, String devicesession, String position,
			HttpRequestResultHandler h, Object o) {
		// position here is a String field sent to the server, not the handler's object.
		post(UrlManger.GETBANNER, HttpResultTypeManger.GETBANNER, h, o, tokenid, devicesession, "position", position);
	}

	public static void getSearchCampaign(String tokenid, String devicesession, HttpRequestResultHandler h,
			Context context, int pagenum, int pagesize, String activitytype, String city, String keyword,
			Object loadtype) {
		// loadtype is the handler's object; the three string filters drop out when null.
		post(UrlManger.SEARCHCAMPAIGN, HttpResultTypeManger.SEARCHCAMPAIGN, h, loadtype, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize, "activitytype", activitytype, "city", city,
				"keyword", keyword);
	}

	public static void getScreenTypeCampaign(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, String keyword, String city, String activitytype, Object o) {
		// The same address, type and fields as getSearchCampaign, with the arguments in another
		// order.
		post(UrlManger.SEARCHCAMPAIGN, HttpResultTypeManger.SEARCHCAMPAIGN, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize, "keyword", keyword, "city", city,
				"activitytype", activitytype);
	}

	public static void getScreenBanner(String tokenid, String devicesession, HttpRequestResultHandler h,
			int activitytypeid, Object o) {
		// activitytypeid is always sent.
		post(UrlManger.SEARCHCAMPAIGNBANNER, HttpResultTypeManger.SEARCHCAMPAIGNBANNER, h, o, tokenid, devicesession,
				"activitytypeid", activitytypeid);
	}

	public static void getScreenData(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.SCREEN, HttpResultTypeManger.SCREEN, h, o, tokenid, devicesession);
	}

	public static void getCampaignType(String devicesession, HttpRequestResultHandler h, Object o) {
		// Device session only.
		post(UrlManger.GETCAMPAIGNTYPE, HttpResultTypeManger.GETCAMPAIGNTYPE, h, o, null, devicesession);
	}

	public static void getCampaignContent(String tokenid, String devicesession, HttpRequestResultHandler h,
			int activityid, Object action) {
		// On failure the object becomes the status, in place of action.
		postForStatus(UrlManger.GETCAMPAIGNCONTENT, HttpResultTypeManger.GETCAMPAIGNCONTENT, h, action, tokenid,
				devicesession, "activityid", activityid);
	}

	public static void getTicketContent(String tokenid, String devicesession, HttpRequestResultHandler h,
			int ticketid, Object action) {
		// Failure hands over the status, as in getCampaignContent.
		postForStatus(UrlManger.GETTICKETCONTENT, HttpResultTypeManger.GETTICKETCONTENT, h, action, tokenid,
				devicesession, "ticketid", ticketid);
	}

	public static void getSaleContent(String tokenid, String devicesession, HttpRequestResultHandler h, int saleid,
			Object action) {
		// Failure hands over the status here too.
		postForStatus(UrlManger.GETSALECONTENT, HttpResultTypeManger.GETSALECONTENT, h, action, tokenid,
				devicesession, "saleid", saleid);
	}

	public static void collectCampaign(String tokenid, String devicesession, HttpRequestResultHandler h, int id,
			String type, Object o) {
		// id is an int here; cancelCollectCampaign takes it as a String, and both go as text.
		post(UrlManger.COLLECTCAMPAIGN, HttpResultTypeManger.COLLECTCAMPAIGN, h, o, tokenid, devicesession,
				"id", id, "type", type);
	}

	public static void cancelCollectCampaign(String tokenid, String devicesession, HttpRequestResultHandler h,
			String id, String type, Object o) {
		// id and type are each left out when null.
		post(UrlManger.CANCELCOLLECTCAMPAIGN, HttpResultTypeManger.CANCELCOLLECTCAMPAIGN, h, o, tokenid,
				devicesession, "id", id, "type", type);
	}

	public static void cancelAllCollectCampaign(String tokenid, String devicesession, HttpRequestResultHandler h,
			String ids, Object o) {
		// ids goes as one string.
		post(UrlManger.CANCEALLCOLLECTCAMPAIGN, HttpResultTypeManger.CANCEALLCOLLECTCAMPAIGN, h, o, tokenid,
				devicesession, "ids", ids);
	}

	public static void getMyCollectCampaign(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Paging values only.
		post(UrlManger.GETMYCOLLECTCAMPAIGN, HttpResultTypeManger.GETMYCOLLECTCAMPAIGN, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	/** The caller reads the answer from the message (已收藏), not from the body */
	public static void getIsCollect(String tokenid, String devicesession, HttpRequestResultHandler h, String id,
			String type, Object o) {
		post(UrlManger.GETACTIVCLEDETAIL, HttpResultTypeManger.GETACTIVCLEDETAIL, h, o, tokenid, devicesession,
				"id", id, "type", type);
	}

	public static void getSearchAll(String devicesession, HttpRequestResultHandler h, int pagenum, int pagesize,
			String keyword, String city, String type, String lat, String lng, Object o) {
		// No token; lat and lng go as given strings.
		post(UrlManger.SEARCHALL, HttpResultTypeManger.SEARCHALL, h, o, null, devicesession,
				"pagenum", pagenum, "pagesize", pagesize, "keyword", keyword, "city", city, "type", type,
				"lat", lat, "lng", lng);
	}

	public static void submitCustomizeInfo(String devicesession, HttpRequestResultHandler h, int activityid,
			String name, String phone, String people, String date, String days, String info, Object o) {
		// No token; activityid is always sent and the other fields when not null.
		post(UrlManger.SUBMITCUSTOMIZEINFO, HttpResultTypeManger.SUBMITCUSTOMIZEINFO, h, o, null, devicesession,
				"activityid", activityid, "name", name, "phone", phone, "people", people, "date", date,
				"days", days, "info", info);
	}

	public static void getOrgInfo(String devicesession, HttpRequestResultHandler h, String orgid, Object o) {
		// Only orgid.
		post(UrlManger.GETORGINFO, HttpResultTypeManger.GETORGINFO, h, o, null, devicesession, "orgid", orgid);
	}

	public static void getArticleClassifyInfo(String devicesession, HttpRequestResultHandler h, Object o) {
		// Device session only.
		post(UrlManger.GETACTICLECLASSIFYLIST, HttpResultTypeManger.GETACTICLECLASSIFYLIST, h, o, null,
				devicesession);
	}

	public static void getArticleDataInfo(String devicesession, HttpRequestResultHandler h, Context context,
			String columnid, int pagenum, int pagesize, Object type) {
		// columnid is dropped when null; the object is named type.
		post(UrlManger.GETACTICLELIST, HttpResultTypeManger.GETACTICLELIST, h, type, null, devicesession,
				"columnid", columnid, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getAboutUstext(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.ABOUTUSTEXT, HttpResultTypeManger.ABOUTUSTEXT, h, o, tokenid, devicesession);
	}

	/*************************** 优惠券 ***************************/

	public static void getCoupon(String tokenid, String devicesession, HttpRequestResultHandler h, String couponid,
			Object position) {
		// The object, named position, comes back unchanged.
		post(UrlManger.GETCOUPON, HttpResultTypeManger.GETCOUPON, h, position, tokenid, devicesession,
				"couponid", couponid);
	}

	public static void getUsedCouponActivity(String tokenid, String devicesession, HttpRequestResultHandler h,
			Object o) {
		// Session values only; the unused-coupon list below has its own address and type.
		post(UrlManger.GETMYCOUPONLIST, HttpResultTypeManger.GETMYCOUPONLIST, h, o, tokenid, devicesession);
	}

	public static void getNotUsedCouponActivity(String tokenid, String devicesession, HttpRequestResultHandler h,
			Object o) {
		// Session values only.
		post(UrlManger.GETNOTMYCOUPONLIST, HttpResultTypeManger.GETNOTMYCOUPONLIST, h, o, tokenid, devicesession);
	}

	public static void getUsedforCouponActivity(String tokenid, String devicesession, HttpRequestResultHandler h,
			int productid, String producttype, double amount, Object o) {
		// Reports GETMYCOUPONLIST, as getUsedCouponActivity does; amount goes as decimal text, for
		// example 99.0 as "99.0".
		post(UrlManger.GETFORCOUPONLIST, HttpResultTypeManger.GETMYCOUPONLIST, h, o, tokenid, devicesession,
				"productid", productid, "producttype", producttype, "amount", amount);
	}

	/*************************** 门票 ***************************/

	public static void getTicketList(String tokenid, String devicesession, HttpRequestResultHandler h, int pagenum,
			int pagesize, String keyword, String city, Object o) {
		// Paging is always sent; keyword and city only when given.
		post(UrlManger.GETKICKETLIST, HttpResultTypeManger.GETKICKETLIST, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize, "keyword", keyword, "city", city);
	}

	public static void getTicketOrderInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int ticketid, Object o) {
		// Only ticketid.
		post(UrlManger.GETKICKETINFO, HttpResultTypeManger.GETKICKETINFO, h, o, tokenid, devicesession,
				"ticketid", ticketid);
	}

	public static void getQlvTicketOrderInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int productid, Object o) {
		// Sends productid to another address but reports GETKICKETINFO, as getTicketOrderInfo
		// does.
		post(UrlManger.GETQLVKICKETINFO, HttpResultTypeManger.GETKICKETINFO, h, o, tokenid, devicesession,
				"productid", productid);
	}

	public static void getSessionInfo(String tokenid, String devicesession, HttpRequestResultHandler h, int ticketid,
			String date, Object o) {
		// date is dropped when null.
		post(UrlManger.GETSESSIONINFO, HttpResultTypeManger.GETSESSIONINFO, h, o, tokenid, devicesession,
				"ticketid", ticketid, "date", date);
	}

	/** travelers: the travellers' JSON, or an order number */
	public static void getCheckStatue(String devicesession, HttpRequestResultHandler h, int productid, int quantity,
			String date, String travelers, String showid, String showbegintime, String showendtime, Object o) {
		// No token; showid and the show times drop out when null.
		post(UrlManger.CHECKORDERSTUTES, HttpResultTypeManger.CHECKORDERSTUTES, h, o, null, devicesession,
				"productid", productid, "quantity", quantity, "date", date, "travelers", travelers,
				"showid", showid, "showbegintime", showbegintime, "showendtime", showendtime);
	}

	public static void getCheckTikectStatue(String devicesession, HttpRequestResultHandler h, int productid,
			int quantity, String startdate, String enddate, Object o) {
		// Reports CHECKORDERSTUTES, as getCheckStatue does.
		post(UrlManger.CHECKTIKECTSTUTES, HttpResultTypeManger.CHECKORDERSTUTES, h, o, null, devicesession,
				"productid", productid, "quantity", quantity, "startdate", startdate, "enddate", enddate);
	}

	public static void cheakSaleStutes(String devicesession, HttpRequestResultHandler h, int productid, Object o) {
		// Failure hands the status to the handler.
		postForStatus(UrlManger.CHECKSALESTUTES, HttpResultTypeManger.CHECKSALESTUTES, h, o, null, devicesession,
				"productid", productid);
	}

	/*************************** 酒店 ***************************/

	public static void getHotelList(String devicesession, HttpRequestResultHandler h, int pagenum, int pagesize,
			String sorttype, String startdate, String enddate, String resgradeid, String minprice, String maxprice,
			String longitude, String latitude, String keyword, String city, String area, String commercial,
			String landmark, String distance, Object flag) {
		// Only the paging values are always sent; the fourteen string filters each drop out when
		// null; the object is named flag.
		post(UrlManger.GETHOTELLIST, HttpResultTypeManger.GETHOTELLIST, h, flag, null, devicesession,
				"pagenum", pagenum, "pagesize", pagesize, "sorttype", sorttype, "startdate", startdate,
				"enddate", enddate, "resgradeid", resgradeid, "minprice", minprice, "maxprice", maxprice,
				"longitude", longitude, "latitude", latitude, "keyword", keyword, "city", city, "area", area,
				"commercial", commercial, "landmark", landmark, "distance", distance);
	}

	public static void getHotelDistrict(String devicesession, HttpRequestResultHandler h, String city, Object o) {
		// Only city.
		post(UrlManger.GETHOTELLISTDISTRICT, HttpResultTypeManger.GETHOTELLISTDISTRICT, h, o, null, devicesession,
				"city", city);
	}

	public static void getHotelInfo(String devicesession, HttpRequestResultHandler h, String hotelid, Object o) {
		// hotelid is a String here; getQHotelInfo takes an int.
		post(UrlManger.GETHOTELINFO, HttpResultTypeManger.GETHOTELINFO, h, o, null, devicesession, "hotelid", hotelid);
	}

	public static void getHotelTypeList(String devicesession, HttpRequestResultHandler h, String hotelid,
			String startdate, String enddate, Object o) {
		// The dates are each left out when null.
		post(UrlManger.GETHOTELINFOLIST, HttpResultTypeManger.GETHOTELINFOLIST, h, o, null, devicesession,
				"hotelid", hotelid, "startdate", startdate, "enddate", enddate);
	}

	public static void getHotelRoomList(String devicesession, HttpRequestResultHandler h, String roomid,
			String startdate, String enddate, Object o) {
		// roomid and the dates are each left out when null.
		post(UrlManger.GETHOTELROOMLIST, HttpResultTypeManger.GETHOTELROOMLIST, h, o, null, devicesession,
				"roomid", roomid, "startdate", startdate, "enddate", enddate);
	}

	public static void getProductUniqueDetail(String devicesession, HttpRequestResultHandler h, String productid,
			String startdate, String enddate, Object o) {
		// productid is a String here.
		post(UrlManger.GETHOTELINFOUNIQUE, HttpResultTypeManger.GETHOTELINFOUNIQUE, h, o, null, devicesession,
				"productid", productid, "startdate", startdate, "enddate", enddate);
	}

	public static void cheakBookStutes(String devicesession, HttpRequestResultHandler h, int productid,
			String startdate, String enddate, int quantity, Object o) {
		// productid and quantity are always sent.
		post(UrlManger.CHECKBOOKSTUTES, HttpResultTypeManger.CHECKBOOKSTUTES, h, o, null, devicesession,
				"productid", productid, "startdate", startdate, "enddate", enddate, "quantity", quantity);
	}

	public static void cheakQBookStutes(String devicesession, HttpRequestResultHandler h, String productid,
			String startdate, String enddate, int quantity, String price, Object o) {
		// Reports CHECKBOOKSTUTES, as cheakBookStutes does, with productid as text and an extra
		// price field.
		post(UrlManger.CHECKQBOOKSTUTES, HttpResultTypeManger.CHECKBOOKSTUTES, h, o, null, devicesession,
				"productid", productid, "startdate", startdate, "enddate", enddate, "quantity", quantity,
				"price", price);
	}

	public static void getQHotelInfo(String devicesession, HttpRequestResultHandler h, int hotelid, Object o) {
		// Sends an int hotelid to another address but reports GETHOTELINFO.
		post(UrlManger.GETQHOTELINFO, HttpResultTypeManger.GETHOTELINFO, h, o, null, devicesession, "hotelid", hotelid);
	}

	public static void getHotelQTypeList(String devicesession, HttpRequestResultHandler h, int hotelid,
			String startdate, String enddate, Object o) {
		// Reports GETHOTELINFOLIST, as getHotelTypeList does.
		post(UrlManger.GETQHOTELINFOLIST, HttpResultTypeManger.GETHOTELINFOLIST, h, o, null, devicesession,
				"hotelid", hotelid, "startdate", startdate, "enddate", enddate);
	}

	/*************************** 订单/支付 ***************************/

	public static void creatOrder(String tokenid, String devicesession, HttpRequestResultHandler h, int productid,
			double amount, int quantity, String credit, String discount, String payamount, String couponid,
			String travelerids, String policyholdername, String policyholderpersonalid, String policyholderemail,
			String withdrawal, String policyholdercardtype, String policyholderbirthday, String policyholdersex,
			String note, String firstname, String lastname, String startdate, String enddate, String producttype,
			String des, String promotionid, String province, String city, String district, String address,
			String travelernames, String linkphone, String email, String showid, String showbegintime,
			String showendtime, Object o) {
		// Only productid, amount and quantity are primitives and always sent, amount as decimal
		// text such as 128.5 as "128.5"; every string field drops out when null.
		post(UrlManger.CREATCAMPAIGNORDER, HttpResultTypeManger.CREATCAMPAIGNORDER, h, o, tokenid, devicesession,
				"productid", productid, "amount", amount, "quantity", quantity, "credit", credit,
				"discount", discount, "payamount", payamount, "couponid", couponid, "travelerids", travelerids,
				"policyholdername", policyholdername, "policyholderpersonalid", policyholderpersonalid,
				"policyholderemail", policyholderemail, "withdrawal", withdrawal,
				"policyholdercardtype", policyholdercardtype, "policyholderbirthday", policyholderbirthday,
				"policyholdersex", policyholdersex, "note", note, "firstname", firstname, "lastname", lastname,
				"startdate", startdate, "enddate", enddate, "producttype", producttype, "des", des,
				"promotionid", promotionid, "province", province, "city", city, "district", district,
				"address", address, "travelernames", travelernames, "linkphone", linkphone, "email", email,
				"showid", showid, "showbegintime", showbegintime, "showendtime", showendtime);
	}

	public static void getMyOrder(String tokenid, String devicesession, HttpRequestResultHandler h, int pagenum,
			int pagesize, Object o) {
		// Paging values only.
		post(UrlManger.GETMYORDER, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getMyWaitPayOrder(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Reports GETMYORDER, as the other order lists do; only the address differs.
		post(UrlManger.GETMYWAITPAYORDER, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getMyWaitTravelOrder(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Also GETMYORDER.
		post(UrlManger.GETMYWAITTRAVELORDER, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getMyCommentOrder(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Also GETMYORDER.
		post(UrlManger.GETMYWAITCOMMENTORDER, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getMyRefundOrder(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Also GETMYORDER.
		post(UrlManger.GETMYREFUNDPAYORDER, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getOrderInfo(String tokenid, String devicesession, HttpRequestResultHandler h, int orderid,
			Object o) {
		// Only orderid.
		post(UrlManger.GETORDERINFO, HttpResultTypeManger.GETORDERINFO, h, o, tokenid, devicesession,
				"orderid", orderid);
	}

	public static void cancelOrder(String tokenid, String devicesession, HttpRequestResultHandler h, int orderid,
			Object o) {
		// Only orderid.
		post(UrlManger.CANCELORDER, HttpResultTypeManger.CANCELORDER, h, o, tokenid, devicesession,
				"orderid", orderid);
	}

	public static void deleteOrder(String tokenid, String devicesession, HttpRequestResultHandler h, int orderid,
			Object o) {
		// Only orderid.
		post(UrlManger.DELETEORDER, HttpResultTypeManger.DELETEORDER, h, o, tokenid, devicesession,
				"orderid", orderid);
	}

	public static void refunedOrder(String tokenid, String devicesession, HttpRequestResultHandler h, String orderno,
			Object o) {
		// The order is named by orderno, a string.
		post(UrlManger.REFUNDORDER, HttpResultTypeManger.REFUNDORDER, h, o, tokenid, devicesession,
				"orderno", orderno);
	}

	public static void refunedOrderByTime(String tokenid, String devicesession, HttpRequestResultHandler h,
			String orderno, Object o) {
		// Only orderno.
		post(UrlManger.REFUNDORDERBYTIME, HttpResultTypeManger.REFUNDORDERBYTIME, h, o, tokenid, devicesession,
				"orderno", orderno);
	}

	/** gallery: the image addresses, comma separated */
	public static void evaluateOrder(String tokenid, String devicesession, HttpRequestResultHandler h, int orderid,
			String content, int starlevel, int servicelevel, String gallery, Object o) {
		// starlevel and servicelevel are always sent.
		post(UrlManger.EVALUATEMYORDER, HttpResultTypeManger.EVALUATEMYORDER, h, o, tokenid, devicesession,
				"orderid", orderid, "content", content, "starlevel", starlevel, "servicelevel", servicelevel,
				"gallery", gallery);
	}

	public static void getEvaluateOrderInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int orderid, Object o) {
		// Reports GETMYORDER rather than an evaluation type.
		post(UrlManger.GETEVALUATEMYORDERINFO, HttpResultTypeManger.GETMYORDER, h, o, tokenid, devicesession,
				"orderid", orderid);
	}

	public static void getAliOrder(String tokenid, String devicesession, HttpRequestResultHandler h, String orderno,
			Object o) {
		// Only orderno.
		post(UrlManger.GETALIPAYORDER, HttpResultTypeManger.GETALIPAYORDER, h, o, tokenid, devicesession,
				"orderno", orderno);
	}

	public static void getWeChatOrder(String tokenid, String devicesession, HttpRequestResultHandler h,
			String orderno, Object o) {
		// Only orderno.
		post(UrlManger.GETWECHATPAYORDER, HttpResultTypeManger.GETWECHATPAYORDER, h, o, tokenid, devicesession,
				"orderno", orderno);
	}

	public static void getPayResult(String tokenid, String devicesession, HttpRequestResultHandler h, String orderno,
			Object o) {
		// Only orderno.
		post(UrlManger.GETPAYRESULT, HttpResultTypeManger.GETPAYRESULT, h, o, tokenid, devicesession,
				"orderno", orderno);
	}

	/*************************** 保险 ***************************/

	public static void getMyInsurance(String tokenid, String devicesession, HttpRequestResultHandler h, int pagenum,
			int pagesize, Object o) {
		// Paging values only.
		post(UrlManger.GETMYINSURANCE, HttpResultTypeManger.GETMYINSURANCE, h, o, tokenid, devicesession,
				"pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getInsuranceList(String devicesession, HttpRequestResultHandler h, Object o) {
		// Reports GETMYINSURANCE, as getMyInsurance does, and sends no token.
		post(UrlManger.GETINSURANCELIST, HttpResultTypeManger.GETMYINSURANCE, h, o, null, devicesession);
	}

	public static void getInsuranceData(String devicesession, int insuranceid, HttpRequestResultHandler h, Object o) {
		// insuranceid is always sent.
		post(UrlManger.GETINSURANCEDETAIL, HttpResultTypeManger.GETINSURANCEDETAIL, h, o, null, devicesession,
				"insuranceid", insuranceid);
	}

	public static void getInsurancePrice(String devicesession, int insuranceid, String casecode, String startdate,
			String enddate, HttpRequestResultHandler h, Object o) {
		// casecode and the dates are each left out when null.
		post(UrlManger.GETINSURANCEPRICE, HttpResultTypeManger.GETINSURANCEPRICE, h, o, null, devicesession,
				"insuranceid", insuranceid, "casecode", casecode, "startdate", startdate, "enddate", enddate);
	}

	/*************************** 钱包/积分 ***************************/

	public static void getCashSum(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.PAYMERBERCASH, HttpResultTypeManger.PAYMERBERCASH, h, o, tokenid, devicesession);
	}

	public static void getCashflowlistSum(String tokenid, String devicesession, HttpRequestResultHandler h,
			String type, Object o) {
		// type is dropped when null.
		post(UrlManger.PAYMERBERCASHFLOWLIST, HttpResultTypeManger.PAYMERBERCASHFLOWLIST, h, o, tokenid,
				devicesession, "type", type);
	}

	public static void getApplyCashflowlistSum(String tokenid, String devicesession, HttpRequestResultHandler h,
			int pagenum, int pagesize, Object o) {
		// Paging values only.
		post(UrlManger.APPLYPAYMERBERCASHFLOWLIST, HttpResultTypeManger.APPLYPAYMERBERCASHFLOWLIST, h, o, tokenid,
				devicesession, "pagenum", pagenum, "pagesize", pagesize);
	}

	public static void getApplyCashflowResult(String tokenid, String devicesession, HttpRequestResultHandler h,
			int id, Object o) {
		// id is always sent.
		post(UrlManger.APPLYPAYMERBERCASHFLOW, HttpResultTypeManger.APPLYPAYMERBERCASHFLOW, h, o, tokenid,
				devicesession, "id", id);
	}

	public static void ApplymemberDrawCash(String tokenid, String devicesession, HttpRequestResultHandler h,
			String bankname, String money, String bankaccountname, String bankaccountnum, String linkphone, Object o) {
		// money goes as given text; each null field is left out.
		post(UrlManger.APPLYPAYMERBERCASH, HttpResultTypeManger.APPLYPAYMERBERCASH, h, o, tokenid, devicesession,
				"bankname", bankname, "money", money, "bankaccountname", bankaccountname,
				"bankaccountnum", bankaccountnum, "linkphone", linkphone);
	}

	public static void isBindWeChat(String tokenid, String devicesession, HttpRequestResultHandler h, String amount,
			Object o) {
		// amount is a string here.
		post(UrlManger.ISBINDWECHAT, HttpResultTypeManger.ISBINDWECHAT, h, o, tokenid, devicesession,
				"amount", amount);
	}

	public static void getCreditListData(String tokenid, String devicesession, HttpRequestResultHandler h,
			String type, Object o) {
		// Only type.
		post(UrlManger.GETCREDITLIST, HttpResultTypeManger.GETCREDITLIST, h, o, tokenid, devicesession, "type", type);
	}

	/*************************** 出行人 ***************************/

	public static void getCampaignMember(String tokenid, String devicesession, HttpRequestResultHandler h, Object o) {
		// Session values only.
		post(UrlManger.GETCAMPAIGNMEMBERLIST, HttpResultTypeManger.GETCAMPAIGNMEMBERLIST, h, o, tokenid,
				devicesession);
	}

	public static void creatCampaignMember(String tokenid, String devicesession, HttpRequestResultHandler h,
			String realname, String personalid, String phonenum, String relationship, String company, String organ,
			String cardtype, int sex, String birthday, String firstname, String lastname, String email, Object o) {
		// sex is always sent; each null string is left out.
		post(UrlManger.CREATCAMPAIGNMEMBER, HttpResultTypeManger.CREATCAMPAIGNMEMBER, h, o, tokenid, devicesession,
				"realname", realname, "personalid", personalid, "phonenum", phonenum, "relationship", relationship,
				"company", company, "organ", organ, "cardtype", cardtype, "sex", sex, "birthday", birthday,
				"firstname", firstname, "lastname", lastname, "email", email);
	}

	public static void creatCampaignFirstMember(String tokenid, String devicesession, HttpRequestResultHandler h,
			String realname, String cardtype, String personalid, String birthday, int sex, String firstname,
			String lastname, String email, Object o) {
		// sex is always sent.
		post(UrlManger.FRISTCREATCAMPAIGNMEMBER, HttpResultTypeManger.FRISTCREATCAMPAIGNMEMBER, h, o, tokenid,
				devicesession, "realname", realname, "cardtype", cardtype, "personalid", personalid,
				"birthday", birthday, "sex", sex, "firstname", firstname, "lastname", lastname, "email", email);
	}

	public static void modifyMemberInfo(String tokenid, String devicesession, HttpRequestResultHandler h,
			int travelerid, String realname, String personalid, String phonenum, String relationship, String logo,
			String groups, String cardtype, int sex, String birthday, String firstname, String lastname,
			String email, Object o) {
		// travelerid and sex are always sent.
		post(UrlManger.MODIFYCAMPAIGNMEMBERINFO, HttpResultTypeManger.MODIFYCAMPAIGNMEMBERINFO, h, o, tokenid,
				devicesession, "travelerid", travelerid, "realname", realname, "personalid", personalid,
				"phonenum", phonenum, "relationship", relationship, "logo", logo, "groups", groups,
				"cardtype", cardtype, "sex", sex, "birthday", birthday, "firstname", firstname,
				"lastname", lastname, "email", email);
	}

	public static void deleteCampaignMember(String tokenid, String devicesession, HttpRequestResultHandler h,
			int travelerid, Object o) {
		// Only travelerid.
		post(UrlManger.DELETECAMPAIGNMEMBER, HttpResultTypeManger.DELETECAMPAIGNMEMBER, h, o, tokenid, devicesession,
				"travelerid", travelerid);
	}
}
