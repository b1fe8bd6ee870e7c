/*
 * Plain holder of a user profile: id, name, gender, location and avatar URL.
 */
package com.garrivex.app.banlv.bean;

public class SinaUserInfoData {
    public String id;
    public String name;//名字
    public String gender;//性别
    public String location;//地址
    public String profile_image_url;//头像
}
