package com.garrivex.app.banlv.bean;

public class TicketInstruction {
    public int ticketid;
    /**
     * reservebeforeday and reservebeforetime together give the booking cutoff.
     */
    public int reservebeforeday;//date
   public String  reservebeforetime;//time
    public String refundrule;//退款说明
    public String containeditems;//包含项目
    public String ticketpriceremark;//备注
    public String getticketmode;//取票方式
    public double sellprice;//价格
}
