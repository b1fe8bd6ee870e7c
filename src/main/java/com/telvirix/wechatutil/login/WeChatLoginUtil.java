package com.telvirix.wechatutil.login;

import android.widget.Toast;

import com.garrivex.app.banlv.activity.LoginActivity;
import com.telvirix.wechatutil.WeChatConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 *
 */
public class WeChatLoginUtil {

	/**
	 * Asks WeChat to sign in. The openid of its answer goes straight to the activity's third-party
	 * login, as the QQ and Weibo sign-ins end; no WeChat profile is fetched.
	 */
	public static void login(final LoginActivity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WeChatConstants.WECHAT_APP_ID);
		api.registerApp(WeChatConstants.WECHAT_APP_ID);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_login";
		boolean sent = api.sendReq(req, new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq baseReq) {
			}

			@Override
			public void onResp(BaseResp resp) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					activity.loginByThirdPart(resp.openId, "wechat", "", 0, "", "", "", "");
				} else {
					Toast.makeText(activity.getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
				}
			}
		});
		if (!sent) {
			Toast.makeText(activity.getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
