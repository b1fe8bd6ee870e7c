package com.garrivex.app.banlv.bean;

/*
 *      演出场次
 */

public class SessionInfo {
    //演出ID
    public String ShowId;
    //演出名称
    public String ShowName;
    //开始时间
    public String ShowBeginTime;
    //结束时间
    public String ShowEndTime;
    //此场次剩余可用门票数量
    public int LeftAmount;
}
