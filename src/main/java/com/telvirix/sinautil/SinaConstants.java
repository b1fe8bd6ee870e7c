/*
 * Sina Weibo app settings: both the login and share code build every AuthInfo from the activity,
 * the app key, the callback page and the scope.
 */
package com.telvirix.sinautil;

public class SinaConstants {

	/** 当前 应用的APP_KEY */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/** 当前 应用的回调页 */
	public static final String SINA_CALLBACK_URL = "http://sns.whalecloud.com/sina2/callback";

	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

	/**
	 * WEIBO_SCOPE：应用申请的高级权限
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
