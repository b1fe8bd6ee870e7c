package com.garrivex.app.banlv.bean;

/**
 * Comment record with refid, eventid and type alongside the author fields; there is no behaviour
 * here.
 */
public class CommentData {
	
	public String       content;
	public String       createdate;
	public int          eventid;
	public int          id;
	public int          memberid;
	public String membername;
	public int          refid;
	public String type;
	public String memberlogo;
}
