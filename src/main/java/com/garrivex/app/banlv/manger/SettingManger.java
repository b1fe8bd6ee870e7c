/*
 * Keeps three boolean settings in the "setting" preferences file: sound and shock default to
 * false, and isfirsttimemake defaults to true. Each setter writes through one shared editor and
 * commits at once, so a getter called afterwards sees the new value.
 */
package com.garrivex.app.banlv.manger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于保存一些设置选项
 */
public class SettingManger {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	public SettingManger(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("setting",
				Context.MODE_APPEND);
		// One editor is created here and reused by every setter for this instance's lifetime.
		editor = preferences.edit();
	}
	
	public void setSound(Boolean isSound){
		editor.putBoolean("sound", isSound);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
	
	public void setShock(Boolean isShock){
		editor.putBoolean("shock", isShock);
		editor.commit();
	}
	
	/**
	 * 是否播放声音
	 */
	public boolean getSound(){
		return preferences.getBoolean("sound", false);
	}
	
	/**
	 * 是否震动
	 */
	public boolean getShock(){
		return preferences.getBoolean("shock", false);
	}

	/**
	 * 是否首次制作，默认为true
	 */
	public boolean getIsFirstTimeMake(){
		// Returns true until setIsFirstTimeMake(false) has been stored.
		return preferences.getBoolean("isfirsttimemake", true);
	}

	public void setIsFirstTimeMake(boolean ismake){
		editor.putBoolean("isfirsttimemake", ismake);
		editor.commit();
	}

}
