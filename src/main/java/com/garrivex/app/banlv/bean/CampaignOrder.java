/*
 * Data holder for an order, with int constants naming the codes for order status. Paystatus,
 * refundstatus and commentstatus are separate ints and are not tied to these constants.
 */
package com.garrivex.app.banlv.bean;

public class CampaignOrder {

	/**
	 * The codes are not contiguous: 5 has no constant, and REFUNDING (6) is declared after COMFORM
	 * (7). Do not treat them as a dense range or infer one from another's position.
	 */
	public static final int ORDER_STATUE_NOPAY = 0;
	public static final int ORDER_STATUE_PAYED = 1;
	public static final int ORDER_STATUE_REFUNDED = 2;
	public static final int ORDER_STATUE_FINISHED = 3;
	public static final int ORDER_STATUE_CANCELED = 4;
	public static final int ORDER_STATUE_COMFORM = 7;//已点击确认出行的
	public static final int ORDER_STATUE_REFUNDING = 6;


	public String membername;
	public String notes;
	public String paydate;
	public String paytime;
	public String refunddate;
	public String refundtime;
	public String remoteip;
	public String title;
	public int    orderstatus;
	public int    credits; //斑旅币
	public String finishdate;
	public int    id;
	public String orderno;
	public String productaddress;
	public String productbanner;
	public String producturl;
	public String productlogo;


	public int paystatus; //支付状态
	public double payamount; //应付价格



	public String productperiod;

	/**
	 * Amount is a float, while payamount and discount are doubles. Mixing them widens to double
	 * but keeps any float rounding already present in amount.
	 */
	public float amount;
	public int 			  memberid;
	public boolean        isrefund;
	public String         memberopenid;
	public int 			  payflowid;
	public String             ordertype; //服务类型
	public double             discount;  //平台优惠折扣
	public String             createdate;
	public String             createtime;
	public int 			  refundstatus; //退款状态
	public int 			  quantity;//套
	public int			   commentstatus;    //评论状态

	public int     refundtype;
}
