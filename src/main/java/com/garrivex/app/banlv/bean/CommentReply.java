/*
 * Serializable reply under a comment; its memberid is a String, unlike EventcommentItem's long.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class CommentReply implements Serializable{
	public long id;
	public String content;
	public String membername;
	public String memberid;
	public int refid;
}
