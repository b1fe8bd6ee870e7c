/*
 * Serializable place record with name and address text, x and y coordinates and an int type.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class LocationData implements Serializable {
    public String name;//    名称
    public String city;//   城市
    public String district;//    区
    public String addr; // 地址
    public double x; // 经度
    public double y;
    public int type;

    public LocationData() {}

    /**
     * Leaves type unset, so it stays 0; the no-argument form leaves every field at its default.
     */
    public LocationData(String name, String city, String district, String addr, double x, double y) {
        this.name = name;
        this.city = city;
        this.district = district;
        this.addr = addr;
        this.x = x;
        this.y = y;
    }
}
