/*
 * Opens the default camera and releases it at once; the result is true only if opening succeeded
 * without a runtime exception.
 */
package com.garrivex.app.banlv.util;

import android.hardware.Camera;

/**
 * 相机是否能打开
 */
public class CameraCanUseUtils {

	public static boolean isCameraCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
			return camera != null;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}
}
