package com.garrivex.app.banlv.bean;

import java.io.Serializable;

// 旅程json
public class TravelsInfo implements Serializable {
    /**
     * ACCESSTYPE_PUBLIC is static, so it is not serialized with instances. memberid here is a
     * long.
     */
    public boolean isNative;//是否本地
    public long memberid;//用户ID
    public int id;//旅程ID
    public String title = "";//标题
    public String cover;//封面
    public int coverwidth;//封面宽
    public int coverheight;//封面高
    public int imagenum;//图片张数
    public String membername = "";//昵称
    public String memberlogo = "";//头像
    public String tags = "";//标签
    public static final String ACCESSTYPE_PUBLIC = "达人用户";
    public String membertype = "";//用户类型（普通用户 ，达人 ，官方）
}
