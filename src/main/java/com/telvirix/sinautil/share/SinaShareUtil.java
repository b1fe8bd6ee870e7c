/*
 * Shares a text post to Sina Weibo. It registers the app with the share API, builds a text message
 * and request, then sends it with the auth settings and any token read through AccessTokenKeeper.
 * When the SDK completes authorization during the send, the callback parses the returned bundle
 * into a new token and writes it back through AccessTokenKeeper, so later shares read that token.
 */
package com.telvirix.sinautil.share;

import android.app.Activity;
import android.os.Bundle;

import com.telvirix.sinautil.AccessTokenKeeper;
import com.telvirix.sinautil.SinaConstants;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * sina 分享转换
 * 
 *
 */
public class SinaShareUtil {
	/**
	 * 分享到新浪
	 * shareName APP名
	 * shareTitle 分享标题
	 * shareUrl 分享链接
	 * content 内容描述
	 */
	public static void shareToSina(final Activity activity, String shareName, String shareTitle, String shareUrl,
			String content) {
		IWeiboShareAPI mSina = WeiboShareSDK.createWeiboAPI(activity, SinaConstants.SINA_APP_KEY);
		mSina.registerApp();

		TextObject textObject = new TextObject();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		textObject.identify = Utility.generateGUID();
		textObject.title = shareTitle;
		// 最终的分享内容，包含着APP名，分享标题，分享链接
		textObject.text = shareTitle + " " + shareUrl + " (@" + shareName + ")";
		// Example: app name App, title Hi and link u produce the text "Hi u (@App)".
		weiboMessage.textObject = textObject;

		SendMultiMessageToWeiboRequest toWeiBoRequest = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as this request's transaction ID.
		toWeiBoRequest.transaction = String.valueOf(System.currentTimeMillis());
		toWeiBoRequest.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(activity, SinaConstants.SINA_APP_KEY, SinaConstants.SINA_CALLBACK_URL,
				SinaConstants.SCOPE);

		Oauth2AccessToken accesstoken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
		// With no saved token, an empty string is passed in its place.
		String mToken = "";
		if (accesstoken != null) {
			mToken = accesstoken.getToken();
		}

		mSina.sendRequest(activity, toWeiBoRequest, authInfo, mToken, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), newToken);
			}

			@Override
			public void onCancel() {
			}
		});
	}

}
