/*
 * Plain holder of three public strings, logo, name and summary, with no behavior.
 */
package com.garrivex.app.banlv.bean;

public class OrginInfo {

    public String logo;
    public String name;
    public String summary;
}
