/*
 * Pairs a date string with a list of location strings.
 */
package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

public class LeftTravelBean {
    public String date;
    public ArrayList<String> loclist;
}
