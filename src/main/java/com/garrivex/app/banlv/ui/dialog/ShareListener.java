package com.garrivex.app.banlv.ui.dialog;

/**
 * 分享的监听
 */
public interface ShareListener {
	/**
	 * 新浪微博分享
	 * 
	 * @param appName
	 *            App 名称
	 * @param title
	 *            此次分享的内容所在活动标题
	 * @param targerUrl
	 *            此活动网页链接
	 * @param content
	 *            此次分享的内容
	 */
	void shareSina(String appName, String title, String targerUrl,
			String content);

	/**
	 * 微信分享
	 * 
	 * @param title
	 *            此次分享的标题
	 * @param targerUrl
	 *            此活动网页链接
	 * @param content
	 *            此次分享的内容
	 * @param imageUrl
	 *            分享的app封面
	 */
	void shareWeChat(String title, String targerUrl, String content,
			String imageUrl);

	/**
	 * 微信朋友圈分享
	 * 
	 * @param title
	 *            此次分享的标题
	 * @param targerUrl
	 *            此活动网页链接
	 * @param content
	 *            此次分享的内容
	 * @param imageUrl
	 *            分享的app封面
	 */
	void shareFriendCircle(String title, String targerUrl, String content,
			String imageUrl);

	/**
	 * QQ分享
	 * 
	 * @param appName
	 *            App 名称
	 * @param title
	 *            此次分享的标题
	 * @param targerUrl
	 *            此活动网页链接
	 * @param content
	 *            此次分享的内容
	 * @param imageUrl
	 *            分享的app封面
	 */
	void shareQQ(String appName, String title, String targerUrl,
			String content, String imageUrl);
}
