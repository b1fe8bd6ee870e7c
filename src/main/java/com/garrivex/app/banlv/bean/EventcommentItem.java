/*
 * Serializable top-level image comment holding its replies; the view reads id and memberid, and
 * uses the size of commentreply as the delete count.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventcommentItem implements Serializable{
	public long id;
	public String content;
	public String membername;
	public long memberid;
	public int refid;
	public String type;
	public String memberlogo;
	public ArrayList<CommentReply> commentreply;
}
