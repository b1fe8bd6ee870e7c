/*
 * Minimal member record. memberid is a string here, and memberlogo starts empty rather than null.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class SimpleMemberInfo implements Serializable {
    public String memberid;
    public String memberlogo = "";//logo
    public String membername;//名字
}
