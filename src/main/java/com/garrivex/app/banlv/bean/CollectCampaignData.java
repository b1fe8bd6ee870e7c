package com.garrivex.app.banlv.bean;

/**
 * Data holder linking memberid and activityid, with display text, images and timestamps. isChecked
 * starts false.
 */
public class CollectCampaignData {
	public boolean isChecked;//是否选中
	public int activityid;
	public String memberlogo;
	public String membername;
	public String createdate;
	public String title;
	public String type;
	public String createtime;
	public long createtimestamp;
	public int id;
	public int memberid;
	public String summary;
	public String logo;
	public String banner;
}
