package com.garrivex.app.banlv.bean;

/**
 * Address and thumb strings, both starting empty rather than null, so they can be read without a
 * null check.
 */
public class CoordinateDescribe {
	public String address = "";
	public String thumb = "";
}
