/*
 * JsonFactory builds this from the get_image_comment response body, and the whole object goes to
 * ImageCommentContentView. The view reads url, membername, timeline, eventlike (each like's
 * memberlogo) and eventcomment. Both lists must be non-null there, because their size is read
 * directly.
 */
package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

public class ImageCommentResult {

	public long id;
	public String title;
	public long eventid;
	public String tags;
	public String timeline;
	public String createdate;
	public String createtime;
	public String viewtype;
	public String locline;
	public String shootingdate;
	public String shootingtime;
	public String device;
	public String fromdevice;
	public String accesstype;
	public double longtitude;
	public double latitude;

	public int likenum;
	public int commentnum;
	public long imgid;
	public String url;
	public String imgname;
	public long memberid;
	public String searchkeywords;
	public String location;
	public String membername;
	public String devicesession;
	public String manufacturer;
	public String memberlogo;
	public String eventtype;

	public boolean iseventlike;
	public ArrayList<EventlikeItem> eventlike;
	public ArrayList<EventcommentItem> eventcomment;

}
