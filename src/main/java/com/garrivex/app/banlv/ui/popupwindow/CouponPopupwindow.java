/*
 * Bottom popup that shows a CampaignActivity's coupons in a ListView. generateCustomView builds
 * the view, creates the backing list and wraps it in a CouponPopAdapter. setDatas then swaps the
 * list's contents and notifies the adapter, so it needs couponlistBeen and mAdapter, which only
 * generateCustomView assigns.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.adapter.CouponPopAdapter;
import com.garrivex.app.banlv.bean.CampaignData;

import java.util.ArrayList;

public class CouponPopupwindow extends BottomPushPopupWindow<CampaignActivity> {
    private ArrayList<CampaignData.CouponlistBean> couponlistBeen;
    private CouponPopAdapter mAdapter;

    public CouponPopupwindow(Context context, CampaignActivity campaignActivity) {
        super(context, campaignActivity);
    }

    @Override
    protected View generateCustomView(CampaignActivity campaignActivity) {
        View root = View.inflate(context, R.layout.popup_coupon_view, null);
        ListView couponLv   = (ListView) root.findViewById(R.id.coupon_lv);
        // setDatas clears and refills this same list object and never assigns a new one, so the
        // adapter built on the next line keeps working with it.
        couponlistBeen = new ArrayList<>();
        mAdapter = new CouponPopAdapter(campaignActivity, couponlistBeen);
        couponLv.setAdapter(mAdapter);
        return root;
    }

    /**
     * datas must not be null, because ArrayList.addAll throws on a null collection, and this
     * happens after the old entries have already been cleared.
     */
    public void setDatas(ArrayList<CampaignData.CouponlistBean> datas) {
        couponlistBeen.clear();
        couponlistBeen.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }
}
