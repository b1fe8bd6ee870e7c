/*
 * Holds a coordinate pair as two doubles named y and x.
 */
package com.garrivex.app.banlv.bean;

public class Latlng {

    public double y;
    public double x;

}
