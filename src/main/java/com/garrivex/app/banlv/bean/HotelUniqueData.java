/*
 * Plain data holder for one room product with its list of per-date price entries, carrying the
 * fields of HotelRoomDatas.ProductlistBean except that it adds orderDesc and orderPolicy, drops
 * updatetimestamp and keeps mindays as a String. Fields are public with no methods, so nothing
 * derives unqueAvgPrice or settlementprice from the price list.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

/**
 * 房型
 */
public class HotelUniqueData {

    public List<BlHotelPriceListBean> blHotelPriceList;
    public String bookingrule;
    public int breakfastcount;
    public String breakfastname;
    public int canceltype;
    public int confirmmode;
    public String customertype;
    public String drrrule;
    public String giftinfo;
    public String guaranteerule;
    public String havaipolicy;
    public String hotelcode;
    public String hotelid;
    public String hotelname;
    public String hotelno;
    public String id;
    public String source;
    public int inventory;
    public String invoicemode;
    public int maxdays;//房型的最多入住天数
    public int minamount;//同一产品的最小购买数量
    /**
     * A String while maxdays is an int, so checking a stay length against both needs
     * Integer.parseInt on this one, which throws NumberFormatException on null or non-numeric
     * text.
     */
    public String mindays;//房型的最少入住天数
    public String orderDesc;
    public String orderPolicy;
    public String paymenttype;
    public String prepayrule;
    public String productname;
    public String productno;
    public String roomcode;
    public String roomid;
    public String roomname;
    public String roomno;
    public String settlementprice;
    public int status;
    public String unqueAvgPrice;
    public String usepeople;
    public String valueadd;

    /**
     * breakfastcount and inventory are Strings here but ints in
     * HotelRoomDatas.ProductlistBean.BlHotelPriceListBean.
     */
    public static class BlHotelPriceListBean {

        public String id;
        public String hotelno;
        public String hotelid;
        public String hotelcode;
        public String roomno;
        public String roomid;
        public String roomcode;
        public String productno;
        public String source;
        public String settlementprice;
        public String originalprice;
        public String saleprice;
        public int status;
        public String breakfastcount;
        public String breakfastname;
        public String inventory;
        public String currencyunit;
        public String productid;
        public String saledate;
        public String addbedprice;
        public Object updatetimestamp;

    }
}
