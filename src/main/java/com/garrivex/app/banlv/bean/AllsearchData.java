/*
 * Groups search results into four lists, one for each kind of result: activities, hotels,
 * panic-buying items and scenery tickets. Two element types are nested here, while HotelListData
 * and TicketDatas are separate types. No list is allocated, so each stays null until it is
 * assigned.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class AllsearchData {

    public List<ActivityJsonArrayBean> activityJsonArray;
    public List<HotelListData> hotelJsonArray;
    public List<PanicBuyingJsonArrayBean> panicBuyingJsonArray;
    public List<TicketDatas> sceneryJsonArray;

    public static class ActivityJsonArrayBean {

        public int id;
        public double fee;
        public String orgname;
        public String province;
        public String city;
        public String title;
        public double marketprice;
        public String enddatetime;
        public String startdatetime;
        public String logo;
        public String banner;
        public String orgshortname;
    }

    /**
     * Unlike ActivityJsonArrayBean, prices here are strings, so callers must parse them before
     * doing arithmetic or comparing.
     */
    public static class PanicBuyingJsonArrayBean {

        public int id;
        public String name;
        public String originalprice;
        public String price;
        public String address;
        public String buystartdatetime;
        public String buyenddatetime;
        public String city;
        public String banner;
        public String title;
        public String logo;
    }
}
