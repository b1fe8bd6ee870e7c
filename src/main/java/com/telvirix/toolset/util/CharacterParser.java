/*
 * Turns Chinese text into pinyin with the platform ICU Transliterator, kept in a singleton created
 * lazily. Runs of Han characters are transliterated together and the whitespace inside them is
 * removed, while other runs are copied as they are.
 */
package com.telvirix.toolset.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音, 用于按拼音搜索和排序; 拼音不带声调, 直接连在一起, 其他字符不变
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator mTransliterator;

	private CharacterParser() {
		// 系统的ICU转换自Android 10起才有, 更早的系统保留原文
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Han-Latin gives pinyin with tone marks and spaces, and Latin-ASCII then removes the
			// tone marks.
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
		// 连续的汉字一起转换, 多音字按词读, 音节之间不留空格
		StringBuilder builder = new StringBuilder();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			boolean han = isHan(text, start);
			while (end < text.length() && isHan(text, end) == han) {
				// Advances by code point, so characters outside the basic plane stay whole.
				end += Character.charCount(text.codePointAt(end));
			}
			String part = text.substring(start, end);
			builder.append(han ? mTransliterator.transliterate(part).replaceAll("\\s", "") : part);
			start = end;
		}
		return builder.toString();
	}

	private static boolean isHan(String text, int index) {
		return Character.UnicodeScript.of(text.codePointAt(index)) == Character.UnicodeScript.HAN;
	}

	public String getFirstChar(String text) {
		// Returns the first UTF-16 char, or an empty string for null or empty text.
		return text == null || text.length() == 0 ? "" : text.substring(0, 1);
	}
}
