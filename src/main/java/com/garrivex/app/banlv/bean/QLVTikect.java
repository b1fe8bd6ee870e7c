package com.garrivex.app.banlv.bean;

public class QLVTikect {

    public int id;//ID
    public String ticketname;//名字
    public String sceneryname;//名字
    /**
     * Here minprice is a double; in TicketDatas it is a String.
     */
    public double minprice;//最低价
    public String address;//地址
    public String logo;//Logo
    public String city;//城市

}
