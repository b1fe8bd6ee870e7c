/*
 * String helpers for image URLs, keyword highlighting, HTML stripping, amount formatting, ID
 * masking and query lookup; phone and filter checks go to TelContactUtil.
 */
package com.garrivex.app.banlv.util;

import android.text.Html;
import android.text.Spanned;

import com.telvirix.toolset.util.TelContactUtil;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String appendString(String first, String separator, String last) {
		return first + separator + last;
	}

	/**
	 * 图片地址加尺寸后缀: "a/b.jpg" 加 "_S" 得 "a/b_S.jpg"; 没有扩展名时加在末尾
	 */
	public static String changeImageSize(String url, String size) {
		if (url == null || url.equals("")) {
			return url;
		}
		int dot = url.lastIndexOf('.');
		// A dot at or before the last slash belongs to a directory: "a.b/c" has dot 1 and slash 3,
		// so the size is appended at the end.
		if (dot <= url.lastIndexOf('/')) {
			return url + size;
		}
		return url.substring(0, dot) + size + url.substring(dot);
	}

	/**
	 * 关键字着色, 返回html; color 可带或不带 "#"
	 */
	public static String changKeyWordColor(String keyWord, String text, String color) {
		if (!color.startsWith("#")) {
			color = "#" + color;
		}
		return text.replace(keyWord, "<font color='" + color + "'>" + keyWord + "</font>");
	}

	public static Spanned FromHtml(String html) {
		return Html.fromHtml(html);
	}

	public static String filtString(String str, String filter) {
		return TelContactUtil.filtString(str, filter);
	}

	public static boolean isPhonenum(String phonenum) {
		return TelContactUtil.isPhonenum(phonenum);
	}

	/**
	 * 地址最后一个 "/" 之后的文件名
	 */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 金额小数超过两位时返回true
	 */
	public static boolean isTwo(String num) {
		int dot = num.indexOf('.');
		// Counts characters after the first dot: "1.234" gives 5 - 1 - 1 = 3 decimals, so true.
		return dot >= 0 && num.length() - dot - 1 > 2;
	}

	public static String removeHtmlTag(String html) {
		if (html.equals("")) {
			return "";
		}
		// Lazy .+? stops at the first '>', and DOTALL lets a tag span line breaks.
		String string = Pattern.compile("<.+?>", Pattern.DOTALL).matcher(html).replaceAll("");
		return string.replaceAll("&nbsp;", "");
	}

	/**
	 * 金额显示: 最多两位小数, 去掉末尾的0, 2.50 得 "2.5", 100.0 得 "100"
	 */
	public static String replaceNum(double num) {
		// Going through Double.toString avoids the double's binary expansion, so 2.675 rounds half
		// up to 2.68 rather than 2.67.
		BigDecimal value = new BigDecimal(Double.toString(num)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return value.stripTrailingZeros().toPlainString();
	}

	/**
	 * 证件号中间用*遮住, 只露前3位和后4位
	 */
	public static String replacePersonId(String personId) {
		if (personId == null || personId.length() <= 7) {
			return personId;
		}
		StringBuilder builder = new StringBuilder(personId.substring(0, 3));
		// Stars every index from 3 up to length minus 4, so an 18-character ID gets 11 stars.
		for (int i = 3; i < personId.length() - 4; i++) {
			builder.append('*');
		}
		return builder.append(personId.substring(personId.length() - 4)).toString();
	}

	public static String[] splitString(String str, String separator) {
		// Quoting makes the separator literal, so "." or "|" split as plain characters.
		return str.split(Pattern.quote(separator));
	}

	/**
	 * 取url中参数key的值, 没有时返回""
	 */
	public static String subString(String url, String key) {
		int start = url.indexOf('?');
		String query = start >= 0 ? url.substring(start + 1) : url;
		// Splitting on '#' as well keeps a fragment off the last value, and matching key plus "="
		// stops "id" from matching "idx=".
		for (String param : query.split("[&#]")) {
			if (param.startsWith(key + "=")) {
				return param.substring(key.length() + 1);
			}
		}
		return "";
	}
}
