package com.garrivex.app.banlv.bean;

/**
 * Holds a single tokenid string; there is no behaviour here.
 */
public class BindPhoneResult  {

    public String tokenid;
}
