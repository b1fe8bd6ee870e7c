/*
 * Hotel detail record: identity, address and coordinates, contact numbers, descriptive text,
 * policy and date strings, and a nested type grouping three amenity strings. Prices such as
 * minprice, minoriginalprice and minsettlementprice are strings and need parsing before
 * comparison. Id is a string, while roomtotalnum and imgArraySize are ints.
 */
package com.garrivex.app.banlv.bean;

public class HotelDetailInfoData {

	public String hotelname;
	public int status;
	public String id;
	public String address;
	public String city;
	public String country;
	public double latitude;
	public double longitude;
	public String phone;
	public String cover;
	public String description;
	public String arrivalanddepartuer;
	public String availpolicy;
	public String brandname;
	public String brandno;
	public String brandtype;
	public String builddate;
	public String businesszone;
	public String district;
	public String establishmentdate;
	public String fax;
	public String helpfultips;
	public String hotelno;
	public String lastbookingtime;
	public String outstar;
	public String minoriginalprice;
	public String minsettlementprice;
	public String minprice;
	public String opentime;
	public String postcode;
	public String province;
	public String qrcode;
	public String renovationdate;
	public int roomtotalnum;
	public String searchkeywords;

	public ServicefacilitiesBean servicefacilities;
	public String shortintro;
	public String source;
	public String star;
	public String themes;
	public String area;
	public int imgArraySize;
	public String traffic;

	/**
	 * Its field names start with capitals, unlike the rest of this type, so any mapping by field
	 * name must match that case exactly.
	 */
	public static class ServicefacilitiesBean {
		public String GeneralAmenities;
		public String ServiceAmenities;
		public String RecreationAmenities;
	}
}
