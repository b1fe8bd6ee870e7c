/*
 * Holds one image's date, lat and lng coordinates and location text.
 */
package com.garrivex.app.banlv.bean;

public class ImageInfoBean {
    public String date;
    public double lat;
    public double lng;
    public String location;
}
