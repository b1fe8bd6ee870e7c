/*
 * Subclasses the library's system bar tint manager so it can be used from this package; the
 * constructor only passes the activity on.
 */
package com.garrivex.app.banlv.manger;

import android.app.Activity;

/**
 * 半透明状态栏下, 在状态栏位置铺一层着色的View (readystatesoftware SystemBarTint)
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
