/*
 * Runs CCwantSelectAlbumActivity on a fake media provider and reads its result the way a calling
 * screen would. MediaProvider answers every query with the same three images and fills each
 * requested column by name, so it serves whatever projection the activity asks for. The test
 * allows two picks, clicks three images, presses 完成, and checks that the result lists the two
 * accepted paths in click order and passes the type extra back.
 */
package com.garrivex.app.banlv.ui.imageseclector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garrivex.app.banlv.Footprints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 从媒体库选图，按调用方(如ReleaseTravelActivity)的方式读取返回结果
 */
@RunWith(RobolectricTestRunner.class)
public class CCwantSelectAlbumActivityTest {

	/** 媒体库：两个相册共三张图 */
	public static class MediaProvider extends Footprints.Album {
		/**
		 * Selection, arguments and sort order are ignored: rows always come as a, b, c, which is
		 * also newest first by DATE_MODIFIED (300, 200, 100).
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The first two rows share bucket b1 and form one album; the third is alone in b2.
			addRow(cursor, projection, 1, "/sdcard/DCIM/a.jpg", "Camera", "b1", "300");
			addRow(cursor, projection, 2, "/sdcard/DCIM/b.jpg", "Camera", "b1", "200");
			addRow(cursor, projection, 3, "/sdcard/Pictures/c.jpg", "Pictures", "b2", "100");
			return cursor;
		}

		private void addRow(MatrixCursor cursor, String[] projection, int id, String path, String album, String bucket, String date) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				// Any column not matched falls back to the file name after the last '/', so
				// "/sdcard/DCIM/a.jpg" gives "a.jpg"; the id goes in as an Integer and the date as
				// a String.
				row[i] = column.equals(Images.Media._ID) ? id : column.equals(Images.Media.DATA) ? path
						: column.equals(Images.Media.BUCKET_DISPLAY_NAME) ? album : column.equals(Images.Media.BUCKET_ID) ? bucket
						: column.equals(Images.Media.DATE_MODIFIED) ? date : path.substring(path.lastIndexOf('/') + 1);
			}
			cursor.addRow(row);
		}
	}

	@Test
	public void returnsChosenPathsAndTypeUpToTheLimit() {
		// Registered under the "media" authority, the one MediaStore image URIs use, so the
		// activity's image queries reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Intent intent = new Intent();
		// At most two images may be chosen.
		intent.putExtra("CCwantAlbumMaxImageNum", 2);
		intent.putExtra("type", 1);
		Activity activity = Robolectric.buildActivity(CCwantSelectAlbumActivity.class, intent).setup().get();
		// Lets work posted to the main looper finish before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		GridView grid = Footprints.find(root, GridView.class);
		// All three images of both albums are shown in the grid.
		assertEquals(3, grid.getCount());

		// 所有图片按时间从新到旧：a, b, c；点c、a，再点b超出上限被拒绝
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Footprints.find(root, TextView.class, "完成").performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		Bundle bundle = data.getExtras();
		// c comes before a, so the result keeps click order, not grid order.
		assertEquals(Arrays.asList("/sdcard/Pictures/c.jpg", "/sdcard/DCIM/a.jpg"), new ArrayList<>(bundle.getStringArrayList("result")));
		// The type given when starting the activity comes back unchanged in the result.
		assertEquals(1, data.getIntExtra("type", 0));
	}
}
