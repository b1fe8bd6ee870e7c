/*
 * Data for one team list entry; the title starts empty and the member list starts as an empty list
 * instead of null.
 */
package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

// 我的活动(团队)列表的一项
public class TeamInfo {
	public int id;
	public String title = "";//标题
	public boolean isofficial;//是否官方
	public String firstrecord;//首条记录
	public String timestr;//时间
	public ArrayList<EventmemberBean> eventmember = new ArrayList<EventmemberBean>();//成员

	public static class EventmemberBean {
		public String memberlogo;

		public String getMemberlogo() {
			return memberlogo;
		}
	}
}
