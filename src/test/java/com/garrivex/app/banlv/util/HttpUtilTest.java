/*
 * Calls HttpUtil against the ServerRule server and waits on a ServerRule.Result handler to see
 * what each call reports: the request type, the body, the message, the caller's object, and
 * whether the callback ran on the main thread. registerDevice grants the phone-state permission
 * and sets a device id before asking for the device session, so ServerRule and the app's own
 * session computation see the same phone state. login is the shared helper returning the token of
 * a successful log in. The tests cover a failed log in, a token replaced by a newer log in, an
 * upload and its download, an image upload, and register, log in and member info in turn.
 */
package com.garrivex.app.banlv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ServerRule.Result;
import com.garrivex.app.banlv.bean.RcodeResult;
import com.garrivex.app.banlv.bean.UserInfo;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.PhoneInfoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * HttpUtil against the stand-in backend: what the handlers get on failure, for an expired token,
 * for an upload and its download, and for register, log in and member info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	private Application app;
	private String session;

	@Before
	public void registerDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Without this grant the app could not read phone state from TelephonyManager.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// This session is passed to every HttpUtil call below.
		session = ServerRule.deviceSession(app);
	}

	private String login(String phonenum, String password) throws Exception {
		Result r = new Result();
		// The last argument is the object handed back to the handler; here none is needed.
		HttpUtil.login(phonenum, password, session, r, null);
		// await blocks until the callback arrives; the body is parsed as UserInfo to take its
		// tokenid.
		return JsonFactory.creatObject(r.await().body, UserInfo.class).tokenid;
	}

	@Test
	public void deviceSessionIsTheOneTheAppComputes() {
		// The helper's session must equal the one the app computes itself for this device.
		assertEquals(PhoneInfoUtil.convertLocaltionDeviceSession(app), session);
	}

	@Test
	public void failureGivesEmptyBodyAndTheServersMessage() throws Exception {
		Result r = new Result();
		HttpUtil.login("13800000001", "wrong", session, r, "echo");
		r.await();
		assertEquals("login", r.type);
		// On failure the body is the empty string and the server's text goes to message.
		assertEquals("", r.body);
		assertEquals("用户名或密码错误", r.message);
		assertEquals("echo", r.object);
		// The handler is called on the main thread.
		assertTrue(r.mainThread);
	}

	@Test
	public void expiredTokenSaysUserUnknown() throws Exception {
		String first = login("13800000001", "banlv123");
		// A second log in issues a new token; the test expects the first one to stop working.
		String second = login("13800000001", "banlv123");
		Result r = new Result();
		// The new password is the old one; what matters is that the call with the first token is
		// refused.
		HttpUtil.modifyPassWord(first, session, "banlv123", r, null);
		assertEquals("", r.await().body);
		assertEquals("无法确定用户身份", r.message);
		r = new Result();
		HttpUtil.getMemberInfo(second, session, r, null);
		// The newer token still works and reads back the member.
		assertEquals("13800000001", JsonFactory.creatObject(r.await().body, UserInfo.class).phonenum);
	}

	@Test
	public void uploadComesBackByItsUrl() throws Exception {
		String token = login("13800000002", "banlv456");
		File file = File.createTempFile("upload", ".txt");
		// Text with Chinese characters, encoded as UTF-8, checks that the content survives byte
		// for byte.
		byte[] bytes = "行程单 2016-05-01".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);

		Result r = new Result();
		HttpUtil.upLoadFile(r, token, session, "行程单.txt", file, null);
		// The upload answer is a JSON array whose first element carries source_name and
		// download_url.
		JSONObject sent = new JSONArray(r.await().body).getJSONObject(0);
		assertEquals("send_file", r.type);
		assertEquals("行程单.txt", sent.getString("source_name"));

		File target = File.createTempFile("download", ".txt");
		r = new Result();
		HttpUtil.downLoadFile(r, token, session, sent.getString("download_url"), target, null);
		// On success the download body is the target file's absolute path, and the file holds
		// exactly the uploaded bytes.
		assertEquals(target.getAbsolutePath(), r.await().body);
		assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));

		r = new Result();
		// The same text file goes up as an image named cover.jpg; the trailing 2 is the object
		// handed back.
		HttpUtil.upLoadImage(token, session, file, "cover.jpg", r, "false", 2);
		JSONObject image = new JSONArray(r.await().body).getJSONObject(0);
		assertEquals(2, r.object);
		assertTrue(image.getLong("id") > 0);
		// For an image the source and download URLs are expected to be the same.
		assertEquals(image.getString("source_url"), image.getString("download_url"));
	}

	@Test
	public void registerThenLogInThenReadMemberInfo() throws Exception {
		// "139" plus eight digits from nanoTime modulo 10^8, zero-padded; a remainder of 1234
		// becomes 00001234.
		String phonenum = String.format("139%08d", System.nanoTime() % 100000000L);
		Result r = new Result();
		HttpUtil.getVerifycode(session, r, phonenum, "new", null);
		RcodeResult rcode = JsonFactory.creatObject(r.await().body, RcodeResult.class);
		// The code is taken from the server's store, since no message reaches the test.
		String code = ServerRule.server().store().lastCode(phonenum);

		r = new Result();
		// register needs both the emailed code and the rcode from the verification-code answer.
		HttpUtil.register(session, r, phonenum, "secret1", code, rcode.rcode, null);
		UserInfo registered = JsonFactory.creatObject(r.await().body, UserInfo.class);
		assertEquals("register", r.type);
		assertEquals(phonenum, registered.phonenum);

		String token = login(phonenum, "secret1");
		r = new Result();
		HttpUtil.getMemberInfo(token, session, r, null);
		UserInfo info = JsonFactory.creatObject(r.await().body, UserInfo.class);
		assertEquals("get_userinfo", r.type);
		assertEquals(registered.id, info.id);
		assertEquals(phonenum, info.phonenum);
		// Member info carries the current token in tokenid.
		assertEquals(token, info.tokenid);
	}
}
