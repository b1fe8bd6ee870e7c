/*
 * Converts between JSON and objects through one shared Gson, which is thread-safe and so can be
 * held as a static field. Reading catches RuntimeException because Gson's parse errors are
 * unchecked.
 */
package com.telvirix.toolset.factory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * json与对象互转; 空串、null或不是所要类型的json都得到null, 不抛异常
 */
public class JsonFactory {
	private static final Gson GSON = new Gson();

	public static <T> T creatObject(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static <T> ArrayList<T> creatArray(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			if (!element.isJsonArray()) {
				return null;
			}
			ArrayList<T> list = new ArrayList<T>();
			// Each element is converted on its own with clazz, which avoids the erasure of the
			// list's element type; a JSON null element adds null.
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(GSON.fromJson(item, clazz));
			}
			return list;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String creatJsonString(Object obj) {
		return GSON.toJson(obj);
	}
}
