/*
 * Plays the default notification sound once; if no ringtone resolves, nothing happens.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 提示音
 */
public class RingUtil {

	public static void playRing(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
