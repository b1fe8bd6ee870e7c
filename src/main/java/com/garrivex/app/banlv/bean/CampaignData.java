/*
 * Serializable record of an activity: schedule strings, location, fees as doubles, organisation
 * and audit details, insurance options, comments, coupons and a single promotion rule. Both nested
 * types and CampaignComment implement Serializable, and ArrayList is Serializable as well. The
 * whole object graph can therefore be serialized, for example when the record is passed between
 * screens. All lists and the promotion rule start as null and are filled only by assignment.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignData implements Serializable {

	public String area;
	public String city;
	/**
	 * Child and older fees are doubles kept separate from fee and marketprice; nothing here
	 * derives one fee from another.
	 */
	public double childfee;
	public double olderfee;
	public String createdate;
	public String createtime;
	public String currentdatetime;
	public String enddatetime;
	public String startdatetime;
	public double fee;
	public int id;
	public int indexnum;
	public String province;

	public String logo;
	public String banner;
	public String mobilephone;
	public  String  activityurl;
	public String feenote;
	public String linkphone;
	public String venue;
	public int status;
	public String title;
	public int activitytypeid;
	public String activitytypename;
	public int    commentnum;
	public String content;
	public String  limitlastdatetime;  //最迟报名日期
	public int     isincludeinsurefee; //是否包含保险费
	public int     includeinsure;
	public String  insurancename;      //保险名称
	public double        insuranceprice;     //保险价格
	/**
	 * Not allocated here, so it is null until assigned; check for null before iterating.
	 */
	public ArrayList<CampaignComment> activityComment;

	public int   entourage;  //同行人限制
	public String membername;
	public int    memberid;

	public int   insuranceid;

	public String auditdate;
	public String auditopinion;
	public int    auditorid;
	public String auditorname;
	public String audittime;

	public String summary;

	public String gallery;
	public String address;

	public int favoritenum;

	public String searchtag;
	public String searchkeywords;
	public String locationkeys;
	public int      sharenum;
	public int      likenum;
	public int orgid;  //机构id
	public String orgname; //机构名称
	public String orgshortname;
	public String orglogo;   //机构logo
    public String tourguide;//导游
    public String through;//途经
    public String selfnum;//活动编号
    public int viewnum;
    public double marketprice;//市场价
    public ArrayList<CouponlistBean> couponlist;      //优惠券
    public boolean isChecked;//是否选中报名
    public int peoplelimit;//总出行人数

	public PromotionRulesBean promotionRules;
	/**
	 * isLimit is a boolean while isfavorite is an int, so the two flags are tested differently.
	 */
	public boolean isLimit;
	public int isfavorite;

	/**
	 * promotionamount and limitcondition are doubles and promotionnum is an int. How they combine
	 * into a discount is decided outside this type.
	 */
	public static class PromotionRulesBean implements Serializable{
		public int productid;
		public String productname;
		public String producttype;
		public String promotiontype;
		public double promotionamount;
		public double limitcondition;
		public int promotionnum;
		public String membername;
		public String orgname;
		public int id;
		public String createdate;
		public int memberid;
		public String createtime;
		public int orgid;
		public int status;
	}

	/**
	 * In this coupon entry, amount and minamount are strings, unlike CouponData where amount is a
	 * double, so parse them before comparing with a fee. The counters totalget, totaluse and
	 * totalnum are ints.
	 */
	public static class CouponlistBean implements Serializable{
		public int id;
		public int creatorid;
		public String creatorname;
		public String couponname;
		public String coupontype;
		public String minamount;
		public String producttype;
		public String source;
		public String amount;
		public String note;
		public String startdatetime;
		public String expiredatetime;
		public String forbidrangeids;
		public String userangeids;
		public int totalget;//总领取数量
		public int totaluse;//总使用数量
		public int totalnum;//总发行量
		public int orgid;
		public String orgname;
		public int status;
		public boolean isget;//是否为已领取的优惠券
		public String createdate;
		public String createtime;
		public String logo;//优惠券logo
	}
}
