/*
 * Third-party sign-in result. TYPE_LOGIN and TYPE_REGISTER name the two string values of type.
 */
package com.garrivex.app.banlv.bean;

public class ThirdPartLoginResult {
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_REGISTER = "register";

    public String uuid;
    public String type;
    public String tokenid;
}
