/*
 * Plain data holder for one room product, shaped like HotelQProductDatas but with a single
 * productUnique object in place of a list, no image list, and several fields typed differently.
 * All fields are public with no methods. Values don't copy between the two classes without
 * conversion: hotelid is a double here and an int there, and inside the nested bean hotelid and
 * proid are Strings where HotelQProductDatas.ProductUniqueArrayBean has ints.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

/**
 * Q房型
 */
public class HotelQUniqueData {

    public int id;
    public String resproid;
    public String reshotelid;
    public String resproname;
    public String roomfeature;
    public int occupancytype;
    public int bedtypeid;
    public String bedtypename;
    public String bedsize;
    public String roomfloor;
    public String roomsize;
    public double hotelid;
    public int paymnettype;
    public double prominprice;
    public String policyremark;
    public int invoicemode;
    public int allowaddbed;
    public int allowaddbedqty;
    public String allowaddbedsize;
    public int hasspeciallnvoice;
    public int isbeeuniquestock;
    public int advancedlimitdays;
    public String diningnotes;
    public String otherdescription;
    public int nonsmoking;
    public String hasbroadband;
    public int haswindows;
    public int breakfastcount;
    public int adultcount;
    public int childcount;
    public String source;
    public int sourcefrom;
    public String fobidensaleschannel;
    public String customertype;
    public int advancebooking;
    public int status;
    public String suppricename;
    public String bookingnotes;
    /**
     * A single nested object, not a list; productUniqueList below is only a String.
     */
    public ProductUniqueBean productUnique;
    public String resname;
    public String productUniqueList;
    /**
     * A double here, while HotelQProductDatas.ProductUniqueArrayBean keeps unqueAvgPrice as an
     * int.
     */
    public double unqueAvgPrice;
    public String roomfacilities;


    /**
     * The one entry referenced by productUnique; it carries its own price and a per-date
     * unquePriceArray.
     */
    public static class ProductUniqueBean {

        public int id;
        public int cashscaletype;
        public String cashscaledesc;
        public int paymenttype;
        public int guaranteecode;
        public String policyname;
        public String orderpolicy;
        public String timeselect;
        public int forfeitamount;
        public int othercurrencyforfeitamount;
        public int startnum;
        public String hotelid;
        public String roomname;
        public double price;
        public int inventoryremainder;
        public int inventorystats;
        public int status;
        public String beginday;
        public String endday;
        public String orderdesc;
        public int isconfirm;
        public int dayselect;
        public String appointeddate;
        public String reservetime;
        public int resproductuniqueid;
        public int sourcefrom;
        public int termtype;
        public String source;
        public String resid;
        public String resproid;
        public String guaranteeholdtime;
        public String lastreservetime;
        public int checkindays;
        public int addbedamount;
        public String proid;
        public int beforehandbookingday;
        /**
         * A String here, where HotelQProductDatas.ProductUniqueArrayBean has a List<?> of the same
         * name.
         */
        public String productextraservices;
        public String canceltime;
        public String breakfastname;
        public int breakfastnum;
        public int canceltype;
        public boolean openingsale;
        public List<UnquePriceArrayBean> unquePriceArray;

        /**
         * Dated price entry whose productuniqueid and resproductuniqueid are Strings, unlike the
         * ints in the HotelQProductDatas version.
         */
        public static class UnquePriceArrayBean {

            public double price;
            public String productuniqueid;
            public String saledate;
            public String breakfastname;
            public String resproductuniqueid;

        }
    }
}
