package com.garrivex.app.banlv.bean;

public class LoginInfo {
    // *** 注册/登录
    public final static String LOGIN_TYPE_PHONENUM = "phonenum";
    public final static String LOGIN_TYPE_TOKEN = "token";

    /**
     * Compare with equals, not ==; nothing here limits it to the two constants.
     */
    public String logintype; //    登录类型 phonenum 或 token
    public String loginid; //    登录名
    public String passwd; //    密码
    public String devicesession;
}
