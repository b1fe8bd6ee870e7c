package com.telvirix.wechatutil.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvirix.wechatutil.WeChatConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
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
	 * timestamp, sign). The outcome is broadcast as <package>_finish_pay or <package>_cancel_pay, the
	 * actions the pay screens listen for.
	 */
	public static void pay(final Activity activity, String order) {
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
			sendPayResult(activity, false);
			return;
		}

		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		boolean sent = api.sendReq(req, new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq baseReq) {
			}

			@Override
			public void onResp(BaseResp resp) {
				sendPayResult(activity, resp.errCode == BaseResp.ErrCode.ERR_OK);
			}
		});
		if (!sent) {
			sendPayResult(activity, false);
		}
	}

	private static void sendPayResult(Context context, boolean paid) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + (paid ? "_finish_pay" : "_cancel_pay"));
		context.sendBroadcast(intent);
	}
}
