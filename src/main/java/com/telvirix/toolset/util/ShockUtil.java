/*
 * Vibrates the device for 500 milliseconds via the system Vibrator service, which needs the
 * VIBRATE permission.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具
 *
 */
public class ShockUtil {
	public static void shock(Context context){
		  Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		  vibrator.vibrate(500);
	}
}
