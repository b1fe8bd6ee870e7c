package com.telvirix.wechatutil.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvirix.wechatutil.WeChatConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 *
 */
public class WeChatPayUtil {

	/**
	 * order is the server's signed app-pay order (appid, partnerid, prepayid, package, noncestr,
	 * timestamp, sign). A request WeChat does not take is broadcast as <package>_cancel_pay, the
	 * action the pay screens listen for; WeChat itself answers a request it takes.
	 */
	public static void pay(Activity activity, String order) {
		PayReq req = new PayReq();
		try {
			JSONObject json = new JSONObject(order);
			req.appId = json.optString("appid", WeChatConstants.WECHAT_APP_ID);
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.packageValue = json.optString("package", "Sign=WXPay");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.sign = json.optString("sign");
		} catch (JSONException e) {
			cancelPay(activity);
			return;
		}

		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		if (!api.sendReq(req)) {
			cancelPay(activity);
		}
	}

	private static void cancelPay(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + "_cancel_pay");
		context.sendBroadcast(intent);
	}
}
