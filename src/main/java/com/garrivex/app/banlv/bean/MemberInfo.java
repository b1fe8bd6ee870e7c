/*
 * Serializable member profile, plus two friendship fields, friendstatus and isfriend.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class MemberInfo implements Serializable {
    public int id;
    public String phonenum;
    public String name;
    public int sex;
    public String membersign;
    public String province;
//    所在地区
    public String city;
    public String background;
//    粉丝数
    public String memberFansCount;
//    关注数
    public String memberFollowCount;
    public String logo;

    public int friendstatus;
    public boolean isfriend;
}
