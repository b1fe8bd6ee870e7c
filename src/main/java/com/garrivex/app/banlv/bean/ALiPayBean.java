/*
 * Holds one signurl string and nothing else; there is no logic here.
 */
package com.garrivex.app.banlv.bean;

public class ALiPayBean{
    public String signurl;
}
