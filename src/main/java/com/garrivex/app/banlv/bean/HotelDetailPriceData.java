/*
 * Price breakdown for a booking: order amount, room count, totals, discount, coupon, credits and
 * balance used, all as strings, plus a list of per-entry prices. Every amount needs parsing before
 * arithmetic, and the list is null until it is assigned.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class HotelDetailPriceData {

	public String                   orderamount;
	public String                   roomnum;
	public String                   totaldiscount;
	public String                   totalprice;
	public String                   useqoupon;
	public String                   breakfast;
	public String                   usedcredits;
	public String                   usedbanlance;
	public List<UnquePriceArrayBean> unquePriceArray;

	/**
	 * Every field here is a string except updatetimestamp. That field is typed as Object, so it
	 * keeps whatever value is mapped in and must be cast before use.
	 */
	public static class UnquePriceArrayBean {

		public String breakfastname;
		public String roomid;
		public String currencyunit;
		public String inventory;
		public String addbedprice;
		public String originalprice;
		public String breakfastcount;
		public String hotelno;
		public String productid;
		public String id;
		public String status;
		public String roomcode;
		public String hotelcode;
		public String settlementprice;
		public String productno;
		public String saleprice;
		public String saledate;
		public String hotelid;
		public Object updatetimestamp;
		public String source;
		public String roomno;
	}
}
