/*
 * Data holder for a banner image, plus string constants that give possible values for its type
 * field.
 */
package com.garrivex.app.banlv.bean;

public class BannerData {
	/**
	 * Most constants equal their own names. ACTIVITYINDEX and VIPINDEX are the exceptions: they
	 * carry an APP prefix, so compare against the constants rather than against their names.
	 */
	public static final String PAGE = "PAGE";
	public static final String EVENT = "EVENT";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String WWWINDEX = "WWWINDEX";
	public static final String APPINDEX = "APPINDEX";
	public static final String ACTIVITYINDEX = "APPACTIVITYINDEX";//旅行活动首页推荐图数据
	public static final String VIPINDEX = "APPVIPINDEX";

	public int id;
	public String type;
	public String linktype;
	public String url;
	public String imgurl;
	public int indexnum;
	public int status;
	public String name;
	public String province;
	public String city;
	public String createdate;
	public String createtime;
	public long createtimestamp;
}
