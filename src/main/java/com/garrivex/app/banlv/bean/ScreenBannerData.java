/*
 * Same fields as ScreenData plus a type string, with no behavior.
 */
package com.garrivex.app.banlv.bean;

public class ScreenBannerData {

    public int id;
    public String name;
    public String logo;
    public String banner;
    public int indexnum;
    public String notes;
    public String type;//类型
}
