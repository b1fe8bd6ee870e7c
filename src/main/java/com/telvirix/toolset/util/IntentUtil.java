/*
 * Builds intents for the camera, the dialer and map apps.
 */
package com.telvirix.toolset.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、拨号、地图的Intent
 */
public class IntentUtil {

	public static Intent createCameraIntent(Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full photo to imageUri instead of returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return intent;
	}

	/**
	 * 打开拨号界面, 由用户确认拨出
	 */
	public static void phoneCall(Activity activity, String phonenum) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum)));
	}

	/**
	 * 用地图应用打开WGS-84坐标
	 */
	public static void openMap(Activity activity, double lat, double lon) {
		// The geo URI centres the map on the point, and the q parameter marks it there.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
	}
}
