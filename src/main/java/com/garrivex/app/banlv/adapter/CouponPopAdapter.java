/*
 * Shows the coupons of a campaign as list rows and lets the user claim those that still have stock
 * through CampaignActivity.getCoupon. getItemViewType compares totalnum with totalget to pick one
 * of two layouts, and getView routes each item to the matching bind method. Both bind methods
 * inflate once, cache views in a ViewHolder tag, and fill in the minimum spend, amount, merchant,
 * product type and date range. Only the stock-remaining layout shows a claimed mark or a claim
 * button, depending on isget.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.bean.CampaignData;

import java.util.ArrayList;

public class CouponPopAdapter extends BaseAdapter {
    /**
     * The list is read directly in getView and getItemViewType; getItem and getItemId do not
     * expose its entries.
     */
    private ArrayList<CampaignData.CouponlistBean> mCouponlistBeen;
    private CampaignActivity mActivity;

    public CouponPopAdapter(CampaignActivity campaignActivity, ArrayList<CampaignData.CouponlistBean> couponlistBeen) {
        this.mActivity = campaignActivity;
        this.mCouponlistBeen = couponlistBeen;
    }

    @Override
    public int getCount() {
        return mCouponlistBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when every coupon has been taken, for example totalnum 50 and totalget 50, and
        // 1 otherwise, for example 50 and 49.
        return mCouponlistBeen.get(position).totalnum == mCouponlistBeen.get(position).totalget ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CampaignData.CouponlistBean couponlistBean = mCouponlistBeen.get(position);
        int type = getItemViewType(position);
        // View type 0 goes to the layout without claim controls and type 1 goes to the layout with
        // them.
        View view = type == 0 ? getNotUsedConverView(convertView, couponlistBean) : getUsedConverView(convertView, couponlistBean,position);
        return view;
    }

    private View getNotUsedConverView(View convertView, CampaignData.CouponlistBean couponlistBean) {

        CouponPopAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.view_not_coupon_item, null);
            holder = new CouponPopAdapter.ViewHolder();
            holder.couponAmountTv = (TextView) convertView.findViewById(R.id.coupon_count_tv);
            holder.couponExpireTv = (TextView) convertView.findViewById(R.id.coupons_expire_tv);
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            holder.couponOrgTv = (TextView) convertView.findViewById(R.id.coupons_org_tv);
            holder.couponTypeTv = (TextView) convertView.findViewById(R.id.coupons_type_tv);
            convertView.setTag(holder);
        } else {
            holder = (CouponPopAdapter.ViewHolder) convertView.getTag();
        }

        holder.couponNameTv.setText("满" + couponlistBean.minamount + "元可用(不含保险)");
        // The amount is shown exactly as stored, with no formatting.
        holder.couponAmountTv.setText("¥" + couponlistBean.amount);
        if (couponlistBean.source.equals("ORG")) {
            holder.couponOrgTv.setText("适用商户:" + couponlistBean.orgname);
        } else {
            holder.couponOrgTv.setText("适用商户: 不限");
        }
        if (couponlistBean.producttype.equals("APPOINT")) {
            holder.couponTypeTv.setText("指定优惠劵");
        } else if (couponlistBean.producttype.equals("ALL")) {
            holder.couponTypeTv.setText("通用优惠劵");
        } else if (couponlistBean.producttype.equals("ACTIVITY")) {
            holder.couponTypeTv.setText("活动优惠劵");
        } else if (couponlistBean.producttype.equals("HOTEL")) {
            holder.couponTypeTv.setText("酒店优惠劵");
        } else if (couponlistBean.producttype.equals("TICKET")) {
            holder.couponTypeTv.setText("门票优惠劵");
        }
        // Both timestamps are cut to their first ten characters, so each must be at least ten
        // characters long.
        holder.couponExpireTv.setText(couponlistBean.startdatetime.substring(0, 10) + " 至 " + couponlistBean.expiredatetime.substring(0, 10));


        return convertView;
    }

    private View getUsedConverView(View convertView, final CampaignData.CouponlistBean couponlistBean, final int position) {

        CouponPopAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.view_coupon_item, null);
            holder = new CouponPopAdapter.ViewHolder();
            holder.couponAmountTv = (TextView) convertView.findViewById(R.id.coupon_count_tv);
            holder.couponExpireTv = (TextView) convertView.findViewById(R.id.coupons_expire_tv);
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            holder.couponOrgTv = (TextView) convertView.findViewById(R.id.coupons_org_tv);
            holder.couponTypeTv = (TextView) convertView.findViewById(R.id.coupons_type_tv);
            holder.checkView = convertView.findViewById(R.id.check_view);
            holder.noCheckView = convertView.findViewById(R.id.no_check_view);
            convertView.setTag(holder);
        } else {
            holder = (CouponPopAdapter.ViewHolder) convertView.getTag();
        }
        holder.couponNameTv.setText("满" + couponlistBean.minamount + "元可用(不含保险)");
        holder.couponAmountTv.setText("¥" + couponlistBean.amount);
        if (couponlistBean.source.equals("ORG")) {
            holder.couponOrgTv.setText("适用商户:" + couponlistBean.orgname);
        } else {
            holder.couponOrgTv.setText("适用商户: 不限");
        }
        if (couponlistBean.producttype.equals("APPOINT")) {
            holder.couponTypeTv.setText("指定优惠劵");
        } else if (couponlistBean.producttype.equals("ALL")) {
            holder.couponTypeTv.setText("通用优惠劵");
        } else if (couponlistBean.producttype.equals("ACTIVITY")) {
            holder.couponTypeTv.setText("活动优惠劵");
        } else if (couponlistBean.producttype.equals("HOTEL")) {
            holder.couponTypeTv.setText("酒店优惠劵");
        } else if (couponlistBean.producttype.equals("TICKET")) {
            holder.couponTypeTv.setText("门票优惠劵");
        }
        holder.couponExpireTv.setText(couponlistBean.startdatetime.substring(0, 10) + " 至 " + couponlistBean.expiredatetime.substring(0, 10));
        // An already-claimed coupon shows the check view and hides the claim button; on a reused
        // row the button keeps the listener from its earlier coupon but is hidden.
        if (couponlistBean.isget) {
            holder.noCheckView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            // The listener passes the coupon id and this row's position so the activity can claim
            // that coupon and update the matching entry.
            holder.noCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.getCoupon(couponlistBean.id,position);
                }
            });
            holder.noCheckView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The stock-remaining layout fills every field here, while the sold-out layout leaves
     * noCheckView and checkView null.
     */
    class ViewHolder {
        View noCheckView;
        View checkView;
        TextView couponAmountTv;
        TextView couponNameTv;
        TextView couponTypeTv;
        TextView couponOrgTv;
        TextView couponExpireTv;

    }
}
