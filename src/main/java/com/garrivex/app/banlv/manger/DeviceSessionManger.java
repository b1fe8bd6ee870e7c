/*
 * Stores one device session string in the "deviceSession" preferences file under the key
 * "session". setDeviceSession writes it through a single shared editor and commits synchronously,
 * and getDeviceSession returns an empty string if nothing was saved.
 */
package com.garrivex.app.banlv.manger;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSessionManger {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;

	public DeviceSessionManger(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("deviceSession", Context.MODE_APPEND);
		editor = preferences.edit();
	}

	public void setDeviceSession(String deviceSession) {
		editor.putString("session", deviceSession);
		editor.commit();
	}

	public String getDeviceSession() {
		return preferences.getString("session", "");
	}

}
