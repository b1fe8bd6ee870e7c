package com.garrivex.app.banlv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.handler.BanlvMessageHandler;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;

import com.google.gson.JsonObject;

import standin.server.AccountModule;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * 测试用的服务器: starts the stand-in backend (stubs/server) once, on a free local port, and points
 * the app at it before the test runs: banlv.server.url for HttpUtil, banlv.im.host for the IM
 * connection, banlv.weibo.url for the Weibo API. Use it as a @Rule or @ClassRule; Result waits for
 * what HttpUtil hands its handler.
 */
public class ServerRule extends ExternalResource {
	private static StandInServer server;

	/** The running stand-in (started on first use) */
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException("stand-in backend did not start", e);
			}
			System.setProperty("banlv.server.url", server.baseUrl());
			System.setProperty("banlv.im.host", "127.0.0.1");
			System.setProperty("banlv.weibo.url", server.baseUrl() + "weibo/");
		}
		return server;
	}

	/** Takes the stand-in off line (the app's requests fail) or back on line on the same port */
	public static synchronized void online(boolean on) throws IOException {
		if (!on) {
			server().stop();
		} else {
			server = StandInServer.start(java.net.URI.create(server.baseUrl()).getPort());
		}
	}

	@Override
	protected void before() {
		server();
	}

	/** A new member in the stand-in's store, of the type the app spells (手机用户, 达人用户); password "secret1" */
	public static JsonObject newMember(String name, String membertype) {
		Store store = server().store();
		JsonObject member = AccountModule.newMember(store, String.format("137%08d", store.nextId("members")), name);
		member.addProperty("passwd", "secret1");
		member.addProperty("membertype", membertype);
		return member;
	}

	/** Registers the device as WelcomeActivity does; answers the Device_Session the server gives */
	public static String deviceSession(Context context) throws Exception {
		Result result = new Result();
		HttpUtil.registerDeviceSession(result, context, null);
		return new JSONObject(result.await().body).getString("Device_Session");
	}

	/**
	 * Leaves the app as its start and a login would: the device registered and, unless member is null,
	 * the member logged in (for tests that open a screen directly)
	 */
	public static void signIn(Context context, JsonObject member) throws Exception {
		BanlvApplication app = (BanlvApplication) context.getApplicationContext();
		app.getDeviceSeeionManger().setDeviceSession(deviceSession(app));
		if (member != null) {
			String info = AccountModule.userInfo(member, server().store().issueToken(member)).toString();
			new BanlvMessageHandler(app).handSuccessResult((UserInfo) JsonFactory.creatObject(info, UserInfo.class));
		}
	}

	/** A handler that keeps what HttpUtil hands it */
	public static class Result extends HttpRequestResultHandler {
		public String type;
		public String body;
		public String message;
		public Object object;
		public boolean mainThread;
		private boolean done;

		@Override
		public void handlerResult(String resultType, String resultBody, String throwable, Object objectData) {
			type = resultType;
			body = resultBody;
			message = throwable;
			object = objectData;
			mainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		/** Runs the main looper until the result has come, for at most 20 s */
		public Result await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (!done) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done) {
					break;
				}
				if (System.currentTimeMillis() > end) {
					fail("no result from HttpUtil");
				}
				Thread.sleep(10);
			}
			return this;
		}
	}
}
