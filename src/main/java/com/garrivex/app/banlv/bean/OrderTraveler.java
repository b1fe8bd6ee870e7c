/*
 * Plain holder for one traveler's name, phone number and ID number.
 */
package com.garrivex.app.banlv.bean;

public class OrderTraveler {
     public String realname;//姓名
     public String phonenum;//手机号
     public String personalid;//身份证证件号
}
