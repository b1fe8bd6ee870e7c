/*
 * Reviews an order through the app and then reads the review back. MyOrderActivityTest.order makes
 * the order in the stub store with a given state. The first test reaches the review screen from 我的
 * → 待评价 and gives two star ratings and some text. It then adds one photo from the camera and one
 * from the album, takes the camera photo away, and submits. Finally it checks the stored review
 * and the order, and opens the review screen. The second test shows that submitting without
 * ratings, or for an order in state 1, leaves the screen open and stores nothing.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Reviewing a used order with photos from the camera and the album (one taken away), then reading the review */
@RunWith(RobolectricTestRunner.class)
public class EvaluateOrderActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void usedOrderIsReviewedWithPhotosAndTheReviewRead() throws Exception {
		JsonObject me = ServerRule.newMember("点评达人", "手机用户");
		// An order in state 3 is listed under 待评价.
		JsonObject order = MyOrderActivityTest.order(me, "青城山一日游", 3);
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "待评价");
		app.click(app.current(), "青城山一日游");
		Activity detail = app.current();
		app.click(detail, "去评价");
		Activity evaluate = app.current();
		assertTrue(evaluate instanceof EvaluateOrderActivity);

		star(evaluate, R.id.description_starView, 4);
		star(evaluate, R.id.service_starView, 5);
		((EditText) evaluate.findViewById(R.id.content_et)).setText("山清水幽，向导很专业");
		// a phone with its storage mounted, where the camera can put the photo
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		evaluate.findViewById(R.id.add_galley_iv).performClick();
		// Item 0 of the picker dialog is the camera, and item 1 below is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		app.settle(500);
		// app.outside keeps the intents sent out of the app; the last one is the camera request.
		Intent camera = app.outside.get(app.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// RESULT_OK comes with no data, so the screen has to read the photo from the output Uri it
		// passed in.
		shadowOf(evaluate).receiveResult(camera, Activity.RESULT_OK, null);
		app.settle(2000);
		assertEquals(1, ((LinearLayout) evaluate.findViewById(R.id.galley_view)).getChildCount());

		// and one chosen from the phone's album
		Footprints.album("red.png");
		evaluate.findViewById(R.id.add_galley_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity album = app.settle(1000);
		GridView photos = Footprints.find(album.getWindow().getDecorView(), GridView.class);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		// The label shows one photo chosen out of at most 3.
		app.click(album, "完成(1/3)");
		app.settle(2000);
		LinearLayout galley = evaluate.findViewById(R.id.galley_view);
		assertEquals(2, galley.getChildCount());

		// the camera's photo taken away again, from its full view
		galley.getChildAt(0).performClick();
		app.settle(1000);
		assertTrue(app.current() instanceof DeletePhotoActivity);
		app.current().findViewById(R.id.delete_btn).performClick();
		app.settle(1000);
		assertEquals(1, galley.getChildCount());

		evaluate.findViewById(R.id.submit_bu).performClick();
		app.settle(1500);
		assertTrue(evaluate.isFinishing());
		JsonObject review = Mine.store().find("activitycomments", "orderid", order.get("id").getAsString());
		assertEquals("山清水幽，向导很专业", review.get("content").getAsString());
		// Only the album photo is left, so the comma-separated gallery holds one URL, uploaded to
		// the stub server's files path.
		assertEquals(1, review.get("gallery").getAsString().split(",").length);
		assertTrue(review.get("gallery").getAsString().startsWith(ServerRule.server().baseUrl() + "files/"));
		// The server marks the same order object as commented.
		assertEquals(1, order.get("commentstatus").getAsInt());

		app.click(detail, "我的评价");
		Activity mine = app.current();
		assertTrue(mine instanceof EvaluateOrderInfoActivity);
		// Each rating bar's score is shown with its own label.
		assertTrue(AppDriver.texts(mine).containsAll(List.of("点评达人", "描述相符:4分", "商户服务:5分", "山清水幽，向导很专业")));
		assertEquals(1, ((LinearLayout) mine.findViewById(R.id.galley_view)).getChildCount());
	}

	@Test
	public void reviewWithoutRatingsSendsNothingAndAnUnusedOrderIsRefused() throws Exception {
		JsonObject me = ServerRule.newMember("点评新手", "手机用户");
		JsonObject order = MyOrderActivityTest.order(me, "从化温泉两日游", 1);
		Intent intent = Mine.intent(EvaluateOrderActivity.class).putExtra("orderId", order.get("id").getAsInt());
		AppDriver app = new AppDriver();
		Activity evaluate = Mine.open(app, me, intent);
		((EditText) evaluate.findViewById(R.id.content_et)).setText("还没去呢");
		evaluate.findViewById(R.id.submit_bu).performClick();
		app.settle(1000);
		// With no stars given, submitting keeps the screen open.
		assertTrue(!evaluate.isFinishing());

		star(evaluate, R.id.description_starView, 3);
		star(evaluate, R.id.service_starView, 3);
		evaluate.findViewById(R.id.submit_bu).performClick();
		app.settle(1500);
		assertTrue(!evaluate.isFinishing());
		// In state 1 the order gets no review row even with both ratings given.
		assertEquals(null, Mine.store().find("activitycomments", "orderid", order.get("id").getAsString()));
	}

	/**
	 * Score n taps child n-1, for example 4 taps index 3.
	 */
	private static void star(Activity screen, int bar, int score) {
		((ViewGroup) screen.findViewById(bar)).getChildAt(score - 1).performClick();
	}

	/** What the camera app does: writes the photo where it was asked to */
	private static void photo(Uri output) throws Exception {
		// The file goes to the path the camera intent asked for; its parent folders are made
		// first.
		File file = new File(output.getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Any small valid JPEG is enough to stand for the camera photo.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
