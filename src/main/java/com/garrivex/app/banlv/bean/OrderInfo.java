/*
 * Holds an order's booking inputs and works out three values when the constructor runs: the ticket
 * count from the traveler list, a comma-joined string of traveler ids, and two totals, amount and
 * payamount, from one MathUtil formula. The constructor sets quantity before the totals because
 * both formulas read it. After that, the totals change only when setAmount or setPayAmount is
 * called again. setQuantity alone leaves them unchanged. Most other members are plain getters over
 * the stored fields.
 */
package com.garrivex.app.banlv.bean;

import com.telvirix.toolset.util.MathUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

    /**
     * Set only by the constructor and returned unchanged by getCampaignArray. Its size becomes
     * quantity and its member ids become ordertravelerids, and both are fixed when the constructor
     * runs.
     */
    private ArrayList<CampaignMember> campaignArray;//出行人列表
    /**
     * No method in this class changes credits or discount, so getCredits and getDiscount return 0
     * for any instance built by the constructor.
     */
    private double credits = 0;//积分
    private double discount = 0;//打折
    private String notes = "";
    private int couponid;
    private String note = "";//备注
    /**
     * Built by setOrderTravelsId from campaignArray. ordertravelernames, by contrast, is copied
     * from the caller, so nothing checks that the ids and the names match.
     */
    private String ordertravelerids;//出行人ids 多个用逗号分割
    private String ordertravelernames;//多个用逗号分割
    private String linkphone;
    /**
     * The policyholder fields are public and have no getters, so callers read and write them
     * directly.
     */
    public String policyholdername;//投保人姓名 （保险）
    public String policyholderpersonalid;//投保人证件号 （保险）
    public String policyholderemail;//投保人邮箱 （保险）
    public String policyholdercardtype;//投保人证件类型 （保险）
    public String policyholdersex;//投保人性别 (男/女)   （保险）
    public String policyholderbirthday;//投保人生日   （保险）
    private String firstName;//出游人名字
    private String lastName;//出游人姓
    /**
     * Equals campaignArray.size() after construction. setQuantity replaces it without recomputing
     * amount or payamount.
     */
    private int quantity;//票数量
    private double amount;//订单总额
    private int activityid;//活动ID
    private int insurancepriceid;//保险价格ID    （保险）
    private double fee;//product_price(会员产品价格)
    private int includeinsure;//增加/不加保险    （保险）
    private double insuranceprice;//保险价格    （保险）
    private String startDate;//入住时间
    private int entourage;
    private String orgid;
    private String promotionid;
    private double saleFee;//销售价
    private String type;//住宿时间类型
    private String endDate;//离店时间

    /**
     * Uses the same formula as amount, so the two start equal. They diverge only if one setter is
     * later called with a different entourage or after fields change.
     */
    private double payamount;// 支付费用

    private String province;// 配送地址省份
    private String city;// 配送地址城市
    private String district;// 配送地址区域
    private String address;// 配送地址详细地址

    /**
     * Copies the arguments, then works out the derived fields. A null campaignArray throws
     * NullPointerException at the size call. An empty one gives quantity 0 and an empty id string.
     */
    public OrderInfo(ArrayList<CampaignMember> campaignArray, double fee, double insuranceprice, int insurancepriceid, int activityid,
                     int entourage, int includeinsure, String policyholdername,
                     String policyholderpersonalid, String policyholderemail, String policyholdercardtype,
                     String policyholdersex, String policyholderbirthday, String note,
                     String firstName, String lastName, String startDate, String endDate, String type,
                     double saleFee, String promotionid, String orgid, String province, String city, String district, String address,
                     String ordertravelernames,String linkphone) {
        this.campaignArray = campaignArray;
        this.fee = fee;
        this.entourage = entourage;
        this.includeinsure = includeinsure;
        this.insuranceprice = insuranceprice;
        this.insurancepriceid = insurancepriceid;
        this.activityid = activityid;
        this.policyholdername = policyholdername;
        this.policyholderpersonalid = policyholderpersonalid;
        this.policyholderemail = policyholderemail;
        this.policyholdercardtype = policyholdercardtype;
        this.policyholdersex = policyholdersex;
        this.policyholderbirthday = policyholderbirthday;
        this.firstName = firstName;
        this.lastName = lastName;
        this.note = note;
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type;
        this.saleFee = saleFee;
        this.promotionid = promotionid;
        this.orgid = orgid;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.ordertravelernames = ordertravelernames;
        this.linkphone = linkphone;
        // Must run before setPayAmount and setAmount, which both read quantity. If it ran after
        // them, both totals would be computed with quantity 0.
        setQuantity(campaignArray.size());
        setOrderTravelsId();
        // Both totals receive the same entourage that was stored above.
        setPayAmount(entourage);
        setAmount(entourage);
    }

    // 计算订单总额，entourage > 1 时保险按人数计算，产品价格只计一次
    public void setAmount(int entourage) {
        if (entourage > 1) {
            amount = MathUtil.doubleAddDouble(MathUtil.doubleASubDouble(fee, saleFee), MathUtil.doubleAndDouble(insuranceprice, quantity));
        } else {
            amount = MathUtil.doubleASubDouble(MathUtil.doubleAndDouble((MathUtil.doubleAddDouble(fee, insuranceprice)), quantity), saleFee);
        }
    }

    public String getOrdertravelernames() {
        return ordertravelernames;
    }

    public String getLinkphone() {
        return linkphone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getPromotionid() {
        return promotionid;
    }

    public double getSaleFee() {
        return saleFee;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNote() {
        return note;
    }

    public int getIncludeinsure() {
        return includeinsure;
    }

    public double getAmount() {
        return amount;
    }

    public int getActivityId() {
        return activityid;
    }

    public int getInsurancepriceid() {
        return insurancepriceid;
    }

    public double getFee() {
        return fee;
    }

    public double getInsuranceprice() {
        return insuranceprice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getCredits() {
        return credits;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Same two branches as setAmount but writes payamount. Editing one formula without the other
     * makes the two totals differ.
     */
    public void setPayAmount(int entourage) {
        if (entourage > 1) {
            payamount = MathUtil.doubleAddDouble(MathUtil.doubleASubDouble(fee, saleFee), MathUtil.doubleAndDouble(insuranceprice, quantity));
        } else {
            payamount = MathUtil.doubleASubDouble(MathUtil.doubleAndDouble((MathUtil.doubleAddDouble(fee, insuranceprice)), quantity), saleFee);
        }
    }

    public double getPayAmount() {
        return payamount;
    }

    public ArrayList<CampaignMember> getCampaignArray() {
        return campaignArray;
    }

    /**
     * Joins each member's id with commas and leaves no trailing separator. For example, ids 3, 7
     * and 9 give "3,7,9", a single id 5 gives "5", and an empty list gives "". Only the
     * constructor calls it, so later changes to the list returned by getCampaignArray do not
     * update the string.
     */
    private void setOrderTravelsId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < campaignArray.size(); i++) {
            builder.append(campaignArray.get(i).id + "");
            if (i != campaignArray.size() - 1)
                builder.append(",");
        }
        ordertravelerids = builder.toString();
    }

    public String getOrderTravelsId() {
        return ordertravelerids;
    }

}
