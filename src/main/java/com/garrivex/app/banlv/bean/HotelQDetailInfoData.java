/*
 * Plain data holder for one hotel's detail record, with public fields and no constructor or
 * methods, so every field starts at null, 0 or 0.0 until something assigns it.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

/**
 * 酒店q详细介绍
 */
public class HotelQDetailInfoData {

    public int id;
    public String resid;
    public String source;
    public int status;
    public int resbrandtype;
    public int resgradeid;
    public String resgrade;
    public String resname;
    public String resbrandname;
    public String countryname;
    public String contname;
    public String provname;
    public String cityname;
    public String townname;
    public String sectionname;
    public String postcode;
    public String searchkeywords;
    public String resfacilities;
    public int creditcards;
    public String whenbuilt;
    public String cover;
    public String trafficinfo;
    public int minprice;
    /**
     * Kept as a double rather than a String, so an unset value reads as 0.0 and can't be told
     * apart from a real zero.
     */
    public double latitude;
    public double longtitude;
    public int distance;
    public int tcdirectprice;
    public int distributionsaleprice;
    public String shortintro;
    public String location;
    public String intro;
    public String establishmendate;
    public String renovationdate;
    public String canceldescription;
    public String resphone;
    public String arrivalanddeparture;
    /**
     * A count held on its own; this class has no image list to check it against.
     */
    public int imgArraySize;
    public String reslogo;
    public int isbeepro;
    public int isbeestockprice;
    public int isbeedetail;
    public int isbeeimg;
    public int isinter;
    public String themerelationinfo;
    public String qrcode;
    public String petdescription;
    public String depositandprepaid;
    public String opentime;
    public String childdescription;
    public String travelguide;
    public String businesssectioninfolist;
    public String address;
    public String trafficguid;

    /**
     * The element type is unbounded, so a reader must cast each element itself.
     */
    public List<?> resgps;

}
