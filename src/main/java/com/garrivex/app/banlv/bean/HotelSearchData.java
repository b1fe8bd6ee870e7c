/*
 * Serializable holder of hotel search criteria, every one a String, filled through its only
 * constructor.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class HotelSearchData implements Serializable {
    //排序
    public String sorttype;
    //城市
    public String city;
    //入住时间
    public String startdate;
    //离店时间
    public String enddate;
    //关键字
    public String searchKey;
    //酒店星级
    public String resgradeid;
    //最小价格
    public String mintcdirectprice;
    //最大价格
    public String maxtcdirectprice;
    //纬度
    public String Latitude;
    //经度
    public String Longitude;

    /**
     * Longitude comes before latitude in the parameters, the reverse of the field order, so new
     * HotelSearchData(..., "120.1", "30.2") stores Longitude="120.1" and Latitude="30.2".
     */
    public HotelSearchData(String sorttype, String city, String startdate, String enddate, String searchKey, String resgradeid, String mintcdirectprice, String maxtcdirectprice, String longitude, String latitude) {
        this.sorttype = sorttype;
        this.city = city;
        this.startdate = startdate;
        this.enddate = enddate;
        this.searchKey = searchKey;
        this.resgradeid = resgradeid;
        this.mintcdirectprice = mintcdirectprice;
        this.maxtcdirectprice = maxtcdirectprice;
        // The capitalised field names differ from the lower-case parameters, so these assignments
        // need no this qualifier.
        Latitude = latitude;
        Longitude = longitude;
    }
}
