package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable comment linking memberid and activityid to the comment text and the author's
 * display fields.
 */
public class CampaignComment implements Serializable {

	public String content;
	public String memberlogo;
	public String membername;
	public int memberid;
	public int id;
	public int activityid;
}
