/*
 * Generates random UUID strings, optionally prefixed with the current milliseconds and an
 * underscore.
 */
package com.telvirix.toolset.util;

import java.util.UUID;

/**
 * 唯一字符串, 用作消息id与文件名
 */
public class RandomStringUtil {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 时间戳在前, 按生成先后排序
	 */
	public static String getTimeStampUUID() {
		return System.currentTimeMillis() + "_" + getUUID();
	}
}
