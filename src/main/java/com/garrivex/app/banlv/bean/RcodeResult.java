/*
 * Pairs a phone number with an rcode string, both public, with no behavior.
 */
package com.garrivex.app.banlv.bean;

public class RcodeResult {
    public String phonenum;
    public String rcode;
}
