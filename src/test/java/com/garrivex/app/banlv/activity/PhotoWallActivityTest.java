/*
 * A new member opens a campaign's photo wall, selects the first photo and downloads it, then opens
 * the second photo in the viewer and saves it from there. The test checks four things: the copied
 * bytes under the member's sync folder, the download badge on the home screen, a non-empty second
 * file, and two finished download records in the member's own database. Every step goes through
 * one AppDriver, and its settle calls give the background downloads time to finish before any file
 * is read.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.google.gson.JsonObject;
import com.telvirix.downloadutil.DownLoadTask;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** An album's photo wall; chosen photos, or the one viewed, are saved to the phone */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberSavesChosenPhotosAndTheOneViewed() throws Exception {
		JsonObject me = ServerRule.newMember("存图的小林", "手机用户");
		AppDriver app = new AppDriver();
		app.click(MyCampaignActivityTest.myCampaigns(app, me), "斑驴官方·晒出你...");
		app.click(app.current(), "照片");
		Activity wall = app.current();
		assertTrue(wall instanceof PhotoWallActivity);
		GridView grid = wall.findViewById(R.id.photowall_gv);
		// The grid must show every stored photo of event "1", the campaign opened above, so the
		// two counts must be equal.
		assertEquals(ServerRule.server().store().findAll("teamphotos", "eventid", "1").size(), grid.getCount());

		// 选择 the newest photo and 下载 it into the folder "banlv"
		app.click(wall, "选择");
		// Selection mode is on at this point, so this tap marks the photo and does not open the
		// viewer.
		grid.getChildAt(0).findViewById(R.id.photo).performClick();
		app.click(wall, "下载");
		assertEquals("开始同步到手机相册", ShadowToast.getTextOfLatestToast());
		// This gives the download time to run before the badge and the file on disk are checked.
		app.settle(1500);
		// Home is still in the driver's screen list behind the wall, and its badge reports
		// download tasks.
		Activity home = app.screens.stream().filter(HomeActivity.class::isInstance).findFirst().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.downloadtask_count_view).getVisibility());
		// Saved files go under the sync folder and then the member's id: the grid download lands
		// in "banlv" and the viewer's save in "2_banlv".
		String folder = FilePathManger.SYNCPHOTOFOLDER + "/" + me.get("id").getAsString() + "/";
		// This is a byte-for-byte match against the seed image the server hands out.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/orange.png").toPath()),
				Files.readAllBytes(new File(folder + "banlv/orange.png").toPath()));

		// back to browsing: the second photo opens in the viewer, whose 保存 saves it too
		app.click(wall, "取消");
		// Selection mode is off after 取消, so the same kind of tap now opens the viewer.
		grid.getChildAt(1).findViewById(R.id.photo).performClick();
		Activity viewer = app.settle(1000);
		assertTrue(viewer instanceof PhotoWallViewActivity);
		app.click(viewer, "保存");
		app.settle(1500);
		// This check only proves the file is not empty; it is weaker than the byte match above.
		assertTrue(new File(folder + "2_banlv/green.png").length() > 0);
		List<DownLoadTask> records = ((BanlvApplication) wall.getApplication()).getDataBase(me.get("id").getAsString())
				.queryDownLoadRecord();
		// There is one record per save path, the grid download and the viewer save, and both must
		// end in the finished state.
		assertEquals(2, records.size());
		for (DownLoadTask record : records) {
			assertEquals(DownLoadTask.DOWN_STATUE_FINISH, record.getDowLoadStatue());
		}
	}
}
