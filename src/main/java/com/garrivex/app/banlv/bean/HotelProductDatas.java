/*
 * Plain data holder for one room: public fields with no behaviour, carrying the same room fields
 * as HotelRoomDatas.RoomBean plus an image count and a nested list of image records.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

/**
 * 单品
 */
public class HotelProductDatas {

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
    /**
     * Held apart from roomImageList, and nothing here keeps the count equal to that list's size.
     */
    public int roomImageSize;
    public String hotelname;
    public String capacity;
    public String roomname;
    public String roomdescription;
    public String addbedinfo;
    public String smokeless;
    public List<RoomImageListBean> roomImageList;

    /**
     * Its id, refid and hotelid are ints, while the same names are Strings in
     * HotelRoomDatas.RoomImageListBean.
     */
    public static class RoomImageListBean {

        public int id;
        public String imgtype;
        public String source;
        public int refid;
        public String reftype;
        public int iscoverimg;
        public String imgname;
        public String imgurl;
        public int hotelid;
    }
}
