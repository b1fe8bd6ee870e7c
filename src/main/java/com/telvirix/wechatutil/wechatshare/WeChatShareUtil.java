/*
 * Shares a web page link to a WeChat chat or to Moments. The four public entry points choose the
 * scene. They either pass a bitmap directly or first load one by URI with Universal Image Loader.
 * All of them end in share, which builds a WXWebpageObject message with an optional thumbnail and
 * sends it.
 */
package com.telvirix.wechatutil.wechatshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
		// WXSceneSession sends to a chat the user picks.
		share(activity, title, url, content, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈
	 */
	public static void shareToFriendCircle(Activity activity, String title, String url, String content, Bitmap bitmap) {
		// WXSceneTimeline posts to Moments.
		share(activity, title, url, content, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享给微信好友，缩略图由 imageUri 在后台加载
	 */
	public static void shareToWeChatWithImage(Activity activity, String title, String url, String content, String imageUri) {
		shareWithImage(activity, title, url, content, imageUri, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈，缩略图由 imageUri 在后台加载
	 */
	public static void shareToFriendCircleWithImage(Activity activity, String title, String url, String content, String imageUri) {
		shareWithImage(activity, title, url, content, imageUri, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * The parameters are final because the anonymous listener captures them.
	 */
	private static void shareWithImage(final Activity activity, final String title, final String url, final String content,
			String imageUri, final int scene) {
		// The share runs once the image has loaded, or without it when the load fails.
		ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
				share(activity, title, url, content, loadedImage, scene);
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason failReason) {
				share(activity, title, url, content, null, scene);
			}
		});
	}

	private static void share(Activity activity, String title, String url, String content, Bitmap bitmap, int scene) {
		final Context context = activity.getApplicationContext();
		// A new IWXAPI is created and registered on every share, so no state is kept between
		// calls.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WeChatConstants.WECHAT_APP_ID);
		api.registerApp(WeChatConstants.WECHAT_APP_ID);

		// The web page object carries only the url; the title and description go on the message.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = content;
		// The thumbnail is optional: an image that failed to load leaves it out.
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current milliseconds give each request its own transaction id, unless two requests
		// are made within the same millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// false means the request did not reach WeChat; a successful share is not reported here.
		if (!api.sendReq(req)) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
