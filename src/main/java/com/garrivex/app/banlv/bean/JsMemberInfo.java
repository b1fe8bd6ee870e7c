/*
 * Holds a member's id, name, phone number, sex and logo.
 */
package com.garrivex.app.banlv.bean;

public class JsMemberInfo{

    public int id;
    public String phonenum;
    public String name;
    public int sex;
    public String logo;


    /**
     * name precedes phonenum here, the reverse of the field order.
     */
    public JsMemberInfo(int id, String name, String phonenum, int sex, String logo) {
        this.id = id;
        this.name = name;
        this.phonenum = phonenum;
        this.sex = sex;
        this.logo = logo;
    }

}
