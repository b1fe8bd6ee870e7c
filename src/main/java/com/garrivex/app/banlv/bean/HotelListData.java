/*
 * Hotel list row: a string id and minprice, double distance and coordinates, and strings for
 * address, star, area and source.
 */
package com.garrivex.app.banlv.bean;

public class HotelListData {

	public String id;
	public String hotelname;
	public String hotelno;
	public String address;
	public String outstar;
	public String city;
	public String province;
	public String cover;
	public double distance;
	public String minprice;
	public double longitude;
	public double latitude;
	public String area;
	public String source;
}
