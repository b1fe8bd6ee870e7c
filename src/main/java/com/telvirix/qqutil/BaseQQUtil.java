/*
 * Checks whether QQ is installed by asking the PackageManager for its package; a
 * NameNotFoundException means it is absent.
 */
package com.telvirix.qqutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * QQ工具
 *
 */
public class BaseQQUtil {

	/**
	 * QQ是否已安装
	 */
	public static boolean isQQClientAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
