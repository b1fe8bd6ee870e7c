/*
 * Holds the QQ app ID that each Tencent instance is created with, plus an app key.
 */
package com.telvirix.qqutil;

public class QQConstants {

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}
