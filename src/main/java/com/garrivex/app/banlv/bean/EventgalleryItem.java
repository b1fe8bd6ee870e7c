package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable photo entry with coordinates and counters. Url starts empty, timeline and locline
 * start with placeholder text for an unknown time and place, and likenum, commentnum and isimglike
 * start at 0 or false. A fresh instance can therefore be shown without null checks on those
 * fields.
 */
public class EventgalleryItem implements Serializable {
	public String      url                   = "";
	public long        id;
	public String   membername;
	public long        memberid;
	public String   device;
	public String      imgname;
	public String      timeline              = "未知拍摄时间";
	public String      locline               = "未知拍摄地点";
	public double      latitude;
	public double      longtitude;
	public int         likenum               = 0;
	public int         commentnum            = 0;
	public boolean     isimglike             = false;
}
