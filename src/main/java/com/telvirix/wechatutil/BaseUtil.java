/*
 * Checks whether WeChat is installed by looking up its package; a NameNotFoundException means it
 * is absent.
 */
package com.telvirix.wechatutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信工具
 *
 */
public class BaseUtil {

	/**
	 * 微信是否已安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
