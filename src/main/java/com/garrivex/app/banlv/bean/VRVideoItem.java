/*
 * Plain data holder with public fields for one item: counters, column and creator details, title,
 * url and status. It has no methods, and its int counters are 0 until assigned.
 */
package com.garrivex.app.banlv.bean;

public class VRVideoItem {
	public int commentnum;
	public int columnid;
	public String columnname;
	public String columnuuidkey;
	public String content;
	public String createdate;
	public String createtime;
	public int creatorid;
	public String creatorname;

	public int id;
	public String logo;
	public String searchkeywords;
	public String searchtag;
	public int sharenum;
	public int status;
	public String summary;
	public String title;
	public String type;
	public String url;
	public int viewnum;
}
