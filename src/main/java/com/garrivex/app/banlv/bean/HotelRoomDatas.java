/*
 * Plain data holder grouping one room with its images and its products. RoomBean has the same
 * fields as HotelProductDatas minus that class's image count and list, which sit here as the
 * sibling roomImageList. Each ProductlistBean holds a list of per-date price entries and an update
 * stamp, so data runs room, then product, then dated price. Every id and price field is a String,
 * so arithmetic or numeric comparison needs parsing first.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class HotelRoomDatas {

    public RoomBean room;
    /**
     * Sits beside room rather than inside RoomBean, which has no image list of its own.
     */
    public List<RoomImageListBean> roomImageList;
    public List<ProductlistBean> productlist;

    public static class RoomBean {

        public String id;
        public String minprice;
        public String hotelno;
        public String hotelid;
        public String source;
        public String cover;
        public String roomno;
        public String window;
        public String roomfacilities;
        public String floor;
        public String broadnetaccess;
        public String roomremark;
        public String roomarea;
        public String beddescription;
        public String bedtype;
        public int roomnum;
        public int status;
        public String hotelname;
        public String capacity;
        public String roomname;
        public String roomdescription;
        public String addbedinfo;
        public String smokeless;
    }

    /**
     * Every field but iscoverimg is a String, ids included, unlike the int ids of
     * HotelProductDatas.RoomImageListBean.
     */
    public static class RoomImageListBean {

        public String id;
        public String imgtype;
        public String source;
        public String refid;
        public String reftype;
        public int iscoverimg;
        public String imgname;
        public String imgurl;
        public String hotelid;
    }

    /**
     * One product entry for the room, repeating hotel and room ids and holding a blHotelPriceList
     * of per-date prices.
     */
    public static class ProductlistBean {

        public String id;
        public String productname;
        public String hotelno;
        public String hotelid;
        public String hotelname;
        public String hotelcode;
        public String roomno;
        public String roomid;
        public String roomcode;
        public String productno;
        public String source;
        public String settlementprice;
        public String unqueAvgPrice;
        public int status;
        public String valueadd;
        public int breakfastcount;
        public String breakfastname;
        /**
         * mindays and maxdays are both ints here, whereas HotelUniqueData keeps mindays as a
         * String.
         */
        public int mindays;
        public int maxdays;
        public int inventory;
        public int canceltype;
        public String guaranteerule;
        public int confirmmode;
        public String paymenttype;
        public String drrrule;
        public String giftinfo;
        public String roomname;
        public String invoicemode;
        public String havaipolicy;
        public String prepayrule;
        public int minamount;
        public String bookingrule;
        /**
         * A typed bean here, while BlHotelPriceListBean keeps its updatetimestamp as a plain
         * Object.
         */
        public UpdatetimestampBean updatetimestamp;
        public String usepeople;
        public String customertype;
        public List<BlHotelPriceListBean> blHotelPriceList;

        /**
         * Field names match the bean properties of java.sql.Timestamp; time alone is a long, the
         * rest are ints.
         */
        public static class UpdatetimestampBean {

            public int date;
            public int day;
            public int hours;
            public int minutes;
            public int month;
            public int nanos;
            public int seconds;
            public long time;
            public int timezoneOffset;
            public int year;
        }

        /**
         * Per-date price entry; saledate and all four price fields are Strings, so totals need
         * each value parsed.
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
            public int breakfastcount;
            public String breakfastname;
            public int inventory;
            public String currencyunit;
            public String productid;
            public String saledate;
            public String addbedprice;
            public Object updatetimestamp;
        }
    }
}
