package com.garrivex.app.banlv.bean;

import java.util.List;

public class QLVTicketData {

    public int id;//产品ID
    public String orderDesc;//产品描述
    /**
     * Purchase quantity should stay between minsaleamount and maxsaleamount. Each datepricelist
     * entry gives the price and remaining stock for one date.
     */
    public int maxsaleamount;//可购买最大数
    public int minsaleamount;//可购买最小数
    public String refundrule;//退款说明
    public String ticketname;//票名
    public String sceneryname;//景点名字
    public double sellprice;//出售价格
    public String reservebeforetime;//预约截止时间
    public int reservebeforeday;
    public String picturelistinfo;//图片列表
    public int issingle;//!=1 不能购买
    public List<DatepricelistBean> datepricelist;
    public String custfield;//购买单回调票面信息备注，多个值用逗号分隔
    public static class DatepricelistBean {

        public int id;//编号
        public String productDate;//可售时间
        public int productNo;//最大销售量
        public int remainNum;//剩余份数
        public double salePrice;//出售价
    }
}
