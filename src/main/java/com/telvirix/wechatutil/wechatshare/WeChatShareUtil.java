package com.telvirix.wechatutil.wechatshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.telvirix.wechatutil.WeChatConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享（网页）
 *
 */
public class WeChatShareUtil {

	/**
	 * 分享给微信好友
	 */
	public static void shareToWeChat(Activity activity, String title, String url, String content, Bitmap bitmap) {
		share(activity, title, url, content, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈
	 */
	public static void shareToFriendCircle(Activity activity, String title, String url, String content, Bitmap bitmap) {
		share(activity, title, url, content, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void share(Activity activity, String title, String url, String content, Bitmap bitmap, int scene) {
		final Context context = activity.getApplicationContext();
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WeChatConstants.WECHAT_APP_ID);
		api.registerApp(WeChatConstants.WECHAT_APP_ID);

		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = content;
		// The thumbnail is optional: an image that failed to load leaves it out.
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		if (!api.sendReq(req)) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
