/*
 * Tests the download manager screen, and then DownLoadManger without any screen. unfinished()
 * writes the first 100 bytes of a seed image into the member's photo folder and adds a matching
 * row to that member's download table, so the app finds half-done tasks when the member logs in.
 * network() sets the kind of connection the app sees, and that decides whether a task left running
 * goes on by itself. The tests cover resuming by hand and checking the file byte for byte, viewing
 * the photo, and selecting and deleting every row. They also cover resuming on Wi-Fi, a task that
 * is already whole, a paused task, and a server that ignores ranges.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.contentview.PicCheckActivity;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.google.gson.JsonObject;
import com.telvirix.downloadutil.DownLoadManger;
import com.telvirix.downloadutil.DownLoadTask;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** 我的 → 下载管理: photo downloads left unfinished, resumed by hand (or by themselves on Wi-Fi), viewed, deleted */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMangerActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void pausedDownloadResumesWhereItStoppedIsViewedAndDeleted() throws Exception {
		JsonObject me = ServerRule.newMember("下载达人", "手机用户");
		// On mobile data a task left running is not resumed at login, as the 100-byte check after
		// login shows.
		network(ConnectivityManager.TYPE_MOBILE);
		// the app was closed while saving blue.png (downloading, 100 bytes written): off Wi-Fi it waits
		File file = unfinished(me, "blue.png", DownLoadTask.DOWN_STATUE_START);
		File paused = unfinished(me, "red.png", DownLoadTask.DOWN_STATUE_STOP);
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "我的");
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		app.settle(1000);
		assertEquals(100, file.length());
		app.click(home, "下载管理");
		Activity manger = app.current();
		assertTrue(manger instanceof DownLoadMangerActivity);
		// Climbs from the file name's text view to the row layout, so the row's own buttons and
		// views can be found.
		View row = AppDriver.find(manger.getWindow().getDecorView(), "blue.png");
		while (row.getId() != R.id.layout_view) {
			row = (View) row.getParent();
		}
		assertTrue(AppDriver.texts(manger).contains("584B"));

		// 开始: the rest comes by range and the row shows it finished
		row.findViewById(R.id.star_download_view).performClick();
		app.settle(1500);
		// An exact match with the seed file shows that the fetched range was added after the 100
		// bytes already there.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/blue.png").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(View.VISIBLE, row.findViewById(R.id.finish_download_view).getVisibility());
		// blue.png's row was inserted first and is expected first in the table.
		assertEquals(DownLoadTask.DOWN_STATUE_FINISH, records(me).get(0).getDowLoadStatue());

		// Tapping a finished row opens it in the photo viewer.
		row.performClick();
		assertTrue(app.settle(1000) instanceof PicCheckActivity);
		app.current().finish();

		app.click(manger, "选择");
		// In select mode a tap marks the row, and the delete label counts the marked rows.
		row.performClick();
		assertTrue(AppDriver.texts(manger).contains("删除(1)"));
		// Select all also marks the paused red.png row, so the count becomes 2.
		app.click(manger, "全选");
		app.click(manger, "删除(2)");
		// Deleting asks for confirmation first; the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(500);
		assertTrue(records(me).isEmpty());
		// Deleting removes the files on disk as well as the table rows.
		assertFalse(file.exists() || paused.exists());
		assertTrue(AppDriver.texts(manger).contains("暂无下载"));
	}

	@Test
	public void onWifiAnUnfinishedDownloadGoesOnByItself() throws Exception {
		JsonObject me = ServerRule.newMember("用无线的人", "手机用户");
		network(ConnectivityManager.TYPE_WIFI);
		File started = unfinished(me, "green.png", DownLoadTask.DOWN_STATUE_START);
		File paused = unfinished(me, "red.png", DownLoadTask.DOWN_STATUE_STOP);
		AppDriver app = new AppDriver();
		app.click(app.home(), "我的");
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		app.settle(1500);
		// On Wi-Fi the task left at START grows to the full seed length without a tap.
		assertEquals(new File("stubs/server/seed/green.png").length(), started.length());
		// The stopped task is left at its 100 bytes.
		assertEquals(100, paused.length());
	}

	@Test
	public void aWholeFileIsDoneAtOnceAndAPausedTaskIsNotRun() throws Exception {
		File dir = Files.createTempDirectory("download").toFile();
		byte[] whole = Files.readAllBytes(new File("stubs/server/seed/green.png").toPath());
		Files.write(new File(dir, "green.png").toPath(), whole);
		String url = ServerRule.server().baseUrl() + "files/seed/";
		// the server answers that nothing is left past the end (416); the size the table keeps says it is whole
		DownLoadTask done = new DownLoadTask("g", dir + "/", "green.png", url + "green.png",
				DownLoadTask.DOWN_STATUE_START, 0, whole.length);
		DownLoadTask paused = new DownLoadTask("g", dir + "/", "red.png", url + "red.png", DownLoadTask.DOWN_STATUE_STOP);
		// No handler is set, so these tasks run with nothing to notify.
		DownLoadManger.getInstance().setDownLoadHandler(null);
		// The paused task is handed over as well, and the file check at the end shows that nothing
		// was written for it.
		DownLoadManger.getInstance().startDownLoad(paused);
		DownLoadManger.getInstance().startDownLoad(done);
		// Polls for up to 100 × 50 ms = 5 s while the task still reads START.
		for (int i = 0; i < 100 && done.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_START; i++) {
			Thread.sleep(50);
		}
		assertEquals(DownLoadTask.DOWN_STATUE_FINISH, done.getDowLoadStatue());
		assertArrayEquals(whole, Files.readAllBytes(new File(dir, "green.png").toPath()));
		assertFalse(new File(dir, "red.png").exists());

		// a server that ignores the range sends the whole file: it is written from the start
		byte[] blue = Files.readAllBytes(new File("stubs/server/seed/blue.png").toPath());
		// 100 bytes are already on disk, but this server answers every request with 200 and the
		// whole body, whatever Range is asked for.
		Files.write(new File(dir, "blue.png").toPath(), Arrays.copyOf(blue, 100));
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, blue.length);
			exchange.getResponseBody().write(blue);
			exchange.close();
		});
		plain.start();
		try {
			DownLoadTask resumed = new DownLoadTask("b", dir + "/", "blue.png",
					"http://127.0.0.1:" + plain.getAddress().getPort() + "/blue.png", DownLoadTask.DOWN_STATUE_START);
			DownLoadManger.getInstance().startDownLoad(resumed);
			for (int i = 0; i < 100 && resumed.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_START; i++) {
				Thread.sleep(50);
			}
			assertEquals(DownLoadTask.DOWN_STATUE_FINISH, resumed.getDowLoadStatue());
			// A body that came with 200 replaces the partial bytes instead of being added after
			// them, so the file equals the source exactly.
			assertArrayEquals(blue, Files.readAllBytes(new File(dir, "blue.png").toPath()));
		} finally {
			// Stopping in finally with no delay frees the port even when an assertion fails.
			plain.stop(0);
		}
	}

	/**
	 * Makes Robolectric's ConnectivityManager report a connected active network of the given type.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** A photo of the official album saved in part (its first 100 bytes), as the download table keeps it */
	private static File unfinished(JsonObject me, String name, int statue) throws Exception {
		String id = me.get("id").getAsString();
		// Uses the member's own folder under the sync-photo path, where the app looks for that
		// member's downloads.
		String dir = FilePathManger.SYNCPHOTOFOLDER + "/" + id + "/banlv/";
		File file = new File(dir + name);
		file.getParentFile().mkdirs();
		byte[] whole = Files.readAllBytes(new File("stubs/server/seed/" + name).toPath());
		Files.write(file.toPath(), Arrays.copyOf(whole, 100));
		// The table row gives the group, folder, name, full path and URL, then 100 bytes done out
		// of the seed file's full length, then the status.
		String url = ServerRule.server().baseUrl() + "files/seed/" + name;
		((BanlvApplication) RuntimeEnvironment.getApplication()).getDataBase(id).insertDownRecord(new Object[] { "banlv",
				dir, name, dir + name, url, 100, whole.length, statue });
		return file;
	}

	/**
	 * Reads the member's download table back as tasks, so the tests can see the status and whether
	 * any rows are left.
	 */
	private static List<DownLoadTask> records(JsonObject me) {
		return ((BanlvApplication) RuntimeEnvironment.getApplication()).getDataBase(me.get("id").getAsString())
				.queryDownLoadRecord();
	}
}
