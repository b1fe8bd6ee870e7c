/*
 * Holds a name, its parent's name and an int id.
 */
package com.garrivex.app.banlv.bean;

public class LocationBean {
    public String name;
    public String parentname;
    public int id;
}
