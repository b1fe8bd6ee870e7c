/*
 * Data holder for one content item: column and identity fields, text and image strings, and int
 * counters for views, likes, shares, comments and favorites. It has no methods, so callers assign
 * the values directly.
 */
package com.garrivex.app.banlv.bean;

public class AboutUsData {

	public int status;
	public String type;
	public int columnid;
	public String columnname;
	public String columnuuidkey;
	public String title;
	public String logo;
	public String banner;
	public String url;
	public String summary;
	public String searchkeywords;
	public String searchtag;
	public String loctag;
	public int viewnum;
	public int likenum;
	public int sharenum;
	public int commentnum;
	public int favoritenum;
	public int indexnum;
	public String gallery;
	public String content;
	public String createdate;
	public String createtime;
	public int id;
	public String creatorname;
	public int creatorid;
}
