package com.garrivex.app.banlv.bean;

public class TicketDatas {
    public int id;// TicketID
    public String sceneryname;//景点名称
    public String summary;//简介
    public String logo;//图标
    public String minprice;//价格
    public String province;
    public String city;
    public String address;
    /**
     * bizmode and minprice are Strings, so compare and parse them as text.
     */
    public String bizmode;//20鸿鹏 30 搬旅
    public String banner;//头区图片
    public String createdate;
    public String createtime;
}
