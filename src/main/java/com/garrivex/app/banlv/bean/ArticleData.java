/*
 * Data holder for an article list entry. It holds a subset of the content fields in AboutUsData
 * and lacks the url, gallery, content and creator fields.
 */
package com.garrivex.app.banlv.bean;

public class ArticleData {

	public int status;
	public String type;
	public int columnid;
	public String columnuuidkey;
	public String title;
	public String logo;
	public String banner;
	public String summary;
	public String searchtag;
	public int viewnum;
	public int likenum;
	public int sharenum;
	public int commentnum;
	public int favoritenum;
	public int indexnum;
	public int id;
	public String createdate;
	public String createtime;

	public String columnname;
}
