/*
 * Plain data holder for a room product, with public fields and no methods. It nests two lists:
 * productUniqueArray, whose ProductUniqueArrayBean entries each carry their own unquePriceArray of
 * dated prices, and proimginfoArray of image records. Reaching one dated price takes two list
 * lookups, productUniqueArray.get(i).unquePriceArray.get(j), and either list stays null until
 * assigned.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

/**
 * q单品
 */

public class HotelQProductDatas {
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
    public int hotelid;
    public int paymnettype;
    /**
     * A double, while unqueAvgPrice, tcdirectprice and distributionsaleprice in
     * ProductUniqueArrayBean are ints and can't hold a fractional part.
     */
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
    public String fobidensaleschannel;
    public String customertype;
    public int advancebooking;
    public String suppricename;
    public String bookingnotes;
    /**
     * Stored apart from proimginfoArray; nothing here keeps it equal to that list's size.
     */
    public int proimginfoArraySize;
    public int status;
    public List<ProductUniqueArrayBean> productUniqueArray;
    public List<ProimginfoArrayBean> proimginfoArray;
    public int sourcefrom;


    /**
     * One entry of productUniqueArray, repeating its own hotelid, resproid and source next to the
     * parent's and holding the nested per-date price list.
     */
    public static class ProductUniqueArrayBean {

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
        public int hotelid;
        public String roomname;
        public double price;
        public int inventoryremainder;
        public int inventorystats;
        public int status;
        public String beginday;
        public String endday;
        public String orderdesc;
        public int tcdirectprice;
        public int distributionsaleprice;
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
        public int proid;
        public int beforehandbookingday;
        public String canceltime;
        public int canceltype;
        public boolean openingsale;
        public String breakfastname;
        public int breakfastnum;
        /**
         * Unbounded element type; a reader must cast each element.
         */
        public List<?> productextraservices;
        /**
         * An int average next to a list of double prices; this class computes no average, so the
         * value is only whatever was assigned.
         */
        public int unqueAvgPrice;
        public List<UnquePriceArrayBean> unquePriceArray;

        /**
         * One dated price: price is a double and saledate is a String, not a date type.
         */
        public static class UnquePriceArrayBean {
            public double price;
            public int productuniqueid;
            public String saledate;
            public String breakfastname;
            public int resproductuniqueid;
        }

    }

    /**
     * Image record for the product; sort is an int and nothing here orders the list by it.
     */
    public static class ProimginfoArrayBean {
        public int id;
        public int resproid;
        public String reshotelid;
        public String imageurl;
        public String imagename;
        public String imagetype;
        public int sort;
        public int isresdefault;
        public int isresprodefault;
        public int imagelabel;
        public String source;
        public int hotelid;
        public int proid;
    }

}
