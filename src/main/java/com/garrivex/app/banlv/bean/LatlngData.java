/*
 * Holds one point as lat and lng doubles, both 0.0 until set.
 */
package com.garrivex.app.banlv.bean;

public class LatlngData {

    /*纬度*/
    public double lat;
    /*经度*/
    public double lng;
}
