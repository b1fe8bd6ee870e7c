/*
 * Stores and reads strings, ints and longs in one private preferences file named banlv. Each save
 * opens an editor and commits, and reads return the type's default for missing keys.
 */
package com.garrivex.app.banlv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存, 未保存过的键读出 "" 或 0
 */
public class SharePreferenceUtil {
	private static final String NAME = "banlv";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so the value is persisted once this
		// method returns.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}
}
