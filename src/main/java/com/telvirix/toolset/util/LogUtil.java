/*
 * Prints info lines to standard output and error lines to standard error, each gated by its own
 * static flag that starts true.
 */
package com.telvirix.toolset.util;

public class LogUtil {
	private static boolean showInfo = true;
	private static boolean showErro = true;
	
	public static void printInfoLog(String log) {
		if (showInfo) {
			System.out.println(log);
		}
	}

	public static void printErroLog(String log) {
		if (showErro) {
			System.err.println(log);
		}
	}

	public static void setIsShowInfo(boolean isShow) {
		showInfo = isShow;
	}
	public static void setIsShowErro(boolean isShow) {
		showErro = isShow;
	}
}
