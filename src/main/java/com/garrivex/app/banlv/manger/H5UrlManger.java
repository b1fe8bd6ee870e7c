/*
 * Collects the web page addresses the app opens. Each page constant is HEAD plus a relative path,
 * so changing HEAD moves them all, while MARK is a separate watermark string.
 */
package com.garrivex.app.banlv.manger;

public class H5UrlManger {

	/**水印*/
	public static final String MARK = "tripshare.example";
	
	public static final String HEAD = "https://h5.tripshare.example/";

	/** 行程条 */
	public static final String TRACK = HEAD + "index.html";

	/** 相簿册 */
	public static final String CAMPAIGN = HEAD + "activity/activityIndex.html";

	/** 搜索 */
	public static final String SEARCH_CAMPAIGN = HEAD + "activity/activitySearch.html";

	/** 我 */
	/** 我的相簿册 */
	public static final String MY_CAMPAIGN = HEAD + "personal/myActivity.html";

	/** 我的足迹 */
	public static final String MY_FOOTMARK = HEAD + "#!/mynote";

	/** 我的订单 */
	public static final String MY_ORDER = HEAD + "fund/orderList.html";

	/** 我的收藏 */
	public static final String MY_COLLECT = HEAD + "personal/myFavorite.html";

	/** 名片 */
	public static final String CALLINGCARD = HEAD + "personal/index.html?memberid=";

	/** 体验报价机构页面 */
	public static final String ORG_DETAILS = HEAD + "biz/agencyPage.html?orgid=";
	
	/** 文章详情 */
	public static final String ARTICLE_DETAILS = HEAD + "cms/articleDetail.html?id=";
	
	/** 相簿册详情保险 */
	public static final String INSURANCE_DETAILS = HEAD + "activity/insurance.html?id=";
	
	/** 服务及协议 */
	public static final String PROTOCOL = HEAD + "agreement.html";
}
