/*
 * Converts dp to pixels; adding 0.5 before the int cast rounds, e.g. 10 dp at density 1.5 gives
 * 15.
 */
package com.telvirix.toolset.util;

import android.content.Context;

/**
 * 单位换算
 */
public class DPUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
