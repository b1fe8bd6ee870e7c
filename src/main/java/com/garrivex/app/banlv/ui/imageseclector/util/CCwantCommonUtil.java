/*
 * Chooses a root directory for files, always ending in "/": the external storage root when it is
 * mounted, otherwise the app's private files directory.
 */
package com.garrivex.app.banlv.ui.imageseclector.util;

import android.content.Context;
import android.os.Environment;

/**
 * 存储相关的工具
 */
public class CCwantCommonUtil {

	/**
	 * 是否挂载了SD卡
	 */
	public static boolean hasSDCard() {
		// A read-only mount is a different state and gives false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件根目录(以"/"结尾)：有SD卡时为SD卡根目录，否则为应用的私有文件目录
	 */
	public static String getRootFilePath(Context pContext) {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return pContext.getFilesDir().getAbsolutePath() + "/";
	}
}
