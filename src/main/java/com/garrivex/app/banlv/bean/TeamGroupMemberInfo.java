/*
 * Group record with a title, summary text, two flags and a member list. Each EventmemberBean has
 * its own admin flag, separate from the group-level admin flag.
 */
package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

// 团队信息
public class TeamGroupMemberInfo {
    public String title;//标题
    public String content;//内容简介

    public int id;

    public boolean admin;
    public boolean isofficial;

    public ArrayList<EventmemberBean> eventmember;

    public static class EventmemberBean {
        public String memberlogo;
        public String membername;
        public int id;
        public int memberid;
        public boolean admin;
    }
}
