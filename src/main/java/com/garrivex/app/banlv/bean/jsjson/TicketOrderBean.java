/*
 * Plain holder of order fields: counts, a double price, traveler and contact strings, and two
 * booleans that start false. Every other field is null or 0 until assigned.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class TicketOrderBean {
	public int id;
	public int issingle;

	public int amount;
	public double price;

	public String city;

	public String datetime;

	public String district;

	public String note;

	public String orgid;

	public String province;

	public String travelername;

	public String travelerid;

	public String travelerphonenum;

	public String linkphone;

	public String address;

	public boolean needidcard = false;

	public boolean needcredit = false;

	public String ordertravelernames;

	public String ordertravelerids;
}
