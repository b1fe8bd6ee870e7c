// Stand-in for the WeChat open SDK's WXAPIFactory. Its WeChat answers on the main thread: a sign-in completes
// with the account this app (app id and package) is signed in with; a share is done (its message goes to the
// log); a payment is never made: the user cancels it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		final String packageName = context.getPackageName();
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req, final IWXAPIEventHandler handler) {
				final BaseResp resp = answer(req, appId + "/" + packageName);
				if (resp == null) {
					return false;
				}
				resp.transaction = req.transaction;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}

	private static BaseResp answer(BaseReq req, String seed) {
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			resp.openId = "o" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
			return resp;
		}
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req share = (SendMessageToWX.Req) req;
			Log.i("WXAPI", "shared to scene " + share.scene + ": " + share.message.title + " "
					+ ((WXWebpageObject) share.message.mediaObject).webpageUrl);
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			return resp;
		}
		if (req instanceof PayReq) {
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			return resp;
		}
		return null;
	}
}
