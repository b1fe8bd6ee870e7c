package com.telvirix.toolset.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音, 用于按拼音搜索和排序; 每个汉字的拼音不带声调, 直接连在一起, 其他字符不变
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator mTransliterator;

	private CharacterParser() {
		// 系统的ICU转换自Android 10起才有, 更早的系统保留原文
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String text) {
		if (text == null || mTransliterator == null) {
			return text;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			String ch = new String(Character.toChars(codePoint));
			if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
				builder.append(mTransliterator.transliterate(ch).trim());
			} else {
				builder.append(ch);
			}
			i += ch.length();
		}
		return builder.toString();
	}

	public String getFirstChar(String text) {
		return text == null || text.length() == 0 ? "" : text.substring(0, 1);
	}
}
