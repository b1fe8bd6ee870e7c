package com.telvirix.wechatutil;

/**
 * 微信相关常量
 *
 */
public class WeChatConstants {

	/**
	 * APP_ID
	 */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * SECRET
	 */
	public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	
}
