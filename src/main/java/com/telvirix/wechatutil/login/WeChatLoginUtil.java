/*
 * Starts WeChat sign-in by registering the app id and sending a SendAuth request with the userinfo
 * scope.
 */
package com.telvirix.wechatutil.login;

import android.app.Activity;
import android.widget.Toast;

import com.telvirix.wechatutil.WeChatConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 *
 */
public class WeChatLoginUtil {

	/**
	 * Asks WeChat to sign in; WeChat itself answers a request it takes.
	 */
	public static void login(Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WeChatConstants.WECHAT_APP_ID);
		api.registerApp(WeChatConstants.WECHAT_APP_ID);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// state is a fixed marker that comes back with WeChat's response.
		req.state = "wechat_login";
		if (!api.sendReq(req)) {
			// Only a request that could not be sent is reported here.
			Toast.makeText(activity.getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
