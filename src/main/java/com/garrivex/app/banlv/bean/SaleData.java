package com.garrivex.app.banlv.bean;

public class SaleData {

    public int id;
    public int treeId;//城市ID
    public String name;//商品名称
    public double price;//搬旅售价
    public double originalprice;//市场价
    public double settlementPrice;//结算价
    public String content;//介绍
    public String banner;//头区图片
    public String startdate;//开团时间
    public String enddate;//关团时间
    public int startNum;//开团人数
    public int maxNum;//最大人数
    public String audittime;//审核时间
    public String auditopinion;//拒绝理由
    public String source;//来源
    public String logo;//图标
    public String city;//城市
    public String address;//地址
    public String orderDesc;//预约描述
    public int memberid;
    public String title;//商品名称
    public String buystartdatetime;//购买开始时间
    public String buyenddatetime;//购买截止时间
    public String qrcode;//二维码图片
    public String producturl;//商品链接
    public String sourceurl;//商品来源地址。京东，天猫等
    public String createdate;//创建时间
    public int auditorid;//审核人ID
    public String auditorname;
    public String auditdate;//审核日期
    public String membername;//会员名称
    public String createtime;//创建时间
    public String province;//所在省份
    public String imgs;
    public int ticketCount;
    /**
     * Only the value 1 means supported; any other value, including the default 0, means not
     * supported.
     */
    public int isOnlinepay;//是否支持网上支付，1支持，其他不支持
    public int isConfirm;
    public int productstatus;



    /**
     * Codes step by tens, and 999 means deleted. Match exact values rather than ranges, because 40
     * and 999 do not follow the workflow order.
     */
    public int status;//状态 0输入，10待审核，20审核通过，30审核拒绝，40，审核删除（删除审核记录） 50发送成功 60，已消费 70，待结算    80，已结算,999   删除
    public int productNo;
    public String wechatopenid;//微信公众号
    public String producttags;//产品标签
    public String announcement;//特别提醒
    public String cancelexplain;//取消说明
}
