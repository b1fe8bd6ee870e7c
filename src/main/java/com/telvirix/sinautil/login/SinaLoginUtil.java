/*
 * Starts Sina Weibo web authorization with the shared key, callback page and scope, and builds the
 * users/show request URL for a token and user ID.
 */
package com.telvirix.sinautil.login;

import android.app.Activity;

import com.telvirix.sinautil.SinaConstants;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * sina登录相关转换
 * 
 *
 */
public class SinaLoginUtil {


	public static void login(Activity activity, WeiboAuthListener listener) {
		AuthInfo authInfo = new AuthInfo(activity, SinaConstants.SINA_APP_KEY, SinaConstants.SINA_CALLBACK_URL,
				SinaConstants.SCOPE);
		SsoHandler sinaSsoHandler = new SsoHandler(activity, authInfo);
		sinaSsoHandler.authorizeWeb(listener);
	}
	
	/**
	 * 获得链接: the system property banlv.weibo.url, when set, replaces the API host
	 */
	public static String getGetSinaUserInfoUrl(String token, String openId) {
		// Example: token t and ID 5 give the default host followed by
		// 2/users/show.json?access_token=t&uid=5. An override must end with a slash, because the
		// path is appended directly.
		return System.getProperty("banlv.weibo.url", "https://api.weibo.com/") + "2/users/show.json?"
				+ "access_token=" + token + "&uid=" + openId;
	}
}
