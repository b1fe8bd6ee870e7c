package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * 踢人消息下的数据
 */

public class KickOffLineMessageData implements Serializable{
    //    设备
    public String device;
    //    创建日期
    public String createdate;
    //    创建时间
    public String createtime;
}
