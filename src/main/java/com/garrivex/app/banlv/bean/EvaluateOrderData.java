package com.garrivex.app.banlv.bean;

/**
 * Evaluation record tied to an orderid and an activityid. It holds the text, a gallery string,
 * likenum and two int ratings, starlevel and servicelevel, with a long createtimestamp kept beside
 * the date and time strings.
 */
public class EvaluateOrderData {

	public int            activityid;
	public String         activityuuid;
	public String         content;
	public String         createdate;
	public String         createtime;
	public long           createtimestamp;
	public String         gallery;
	public int            id;
	public int            likenum;
	public int            memberid;
	public String         memberlogo;
	public String         membername;
	public int            orderid;
	public int servicelevel;
	public int starlevel;
}
