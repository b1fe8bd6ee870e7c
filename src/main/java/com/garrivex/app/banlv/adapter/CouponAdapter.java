/*
 * Binds a list of CouponData into two row layouts and makes tapping a usable coupon either hand it
 * back to the calling MyCouponActivity or open its merchant page. getItemViewType sorts each
 * coupon by status and isexpire, and getView sends it to one of two bind methods. Each bind method
 * inflates its layout once, caches the child views in a ViewHolder set as the row tag, and refills
 * them on every bind. The constructor's type value is read later, inside the click listener, to
 * pick between returning a result and navigating away.
 */
package com.garrivex.app.banlv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCouponActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.bean.CouponData;
import com.garrivex.app.banlv.util.StringUtil;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    /**
     * Rows are read straight from this list on every call, so entries must not be removed while
     * the list is showing without calling notifyDataSetChanged.
     */
    private ArrayList<CouponData> mDatas;
    /**
     * Used to inflate rows, to start WebViewActivity, and to set the result and finish the screen
     * when a coupon is tapped.
     */
    private MyCouponActivity context;
    private int position;
    /**
     * USED and NOUSED are the two view-type ids; they must stay within 0 to getViewTypeCount() - 1
     * so the list view reuses rows by layout.
     */
    private static final int USED = 0;
    private static final int NOUSED = 1;
    /**
     * Read by the click listener in getUsedConverView: 0 returns the tapped coupon to the caller,
     * and any other value opens the merchant page or finishes with result code 1.
     */
    private int type;

    public CouponAdapter(MyCouponActivity context, ArrayList<CouponData> datas, int position, int type) {
        this.mDatas = datas;
        this.context = context;
        this.position = position;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local type is the row's view type and hides the field of the same name, which is
        // the click mode.
        int type = getItemViewType(position);
        final CouponData data = mDatas.get(position);
        View view = type == USED ? getUsedConverView(convertView, data, position) : getNotUsedConverView(convertView, data);
        return view;
    }

    private View getNotUsedConverView(View convertView, CouponData data) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_notused_coupon_item, null);
            holder = new ViewHolder();
            holder.couponAmountTv = (TextView) convertView.findViewById(R.id.coupon_count_tv);
            holder.couponExpireTv = (TextView) convertView.findViewById(R.id.coupons_expire_tv);
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            holder.couponOrgTv = (TextView) convertView.findViewById(R.id.coupons_org_tv);
            holder.couponTypeTv = (TextView) convertView.findViewById(R.id.coupons_type_tv);
            holder.usedTv = (TextView) convertView.findViewById(R.id.used_tv);
            // Keeps the layout's original label as a tag so a reused row can get it back after
            // showing the status-nonzero text.
            holder.usedTv.setTag(holder.usedTv.getText());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.couponNameTv.setText("满" + data.minamount + "元可用(不含保险)");
        holder.couponAmountTv.setText("¥" + StringUtil.replaceNum(data.amount));
        if (data.source.equals("ORG")) {
            holder.couponOrgTv.setText("适用商户:" + data.orgname);
        } else {
            holder.couponOrgTv.setText("适用商户: 不限");
        }
        if (data.producttype.equals("APPOINT")) {
            holder.couponTypeTv.setText("指定优惠劵");
        } else if (data.producttype.equals("ALL")) {
            holder.couponTypeTv.setText("通用优惠劵");
        } else if (data.producttype.equals("ACTIVITY")) {
            holder.couponTypeTv.setText("活动优惠劵");
        } else if (data.producttype.equals("HOTEL")) {
            holder.couponTypeTv.setText("酒店优惠劵");
        } else if (data.producttype.equals("TICKET")) {
            holder.couponTypeTv.setText("门票优惠劵");
        }
        // Only the first ten characters of each timestamp are kept, so both strings must be at
        // least ten characters long or substring throws.
        holder.couponExpireTv.setText(data.startdatetime.substring(0, 10) + " 至 " + data.expiredatetime.substring(0, 10));


        // A coupon reaches this method when status or isexpire is nonzero; for example status 0
        // with isexpire 1 restores the saved label, while status 2 shows the fixed text.
        if (data.status != 0) {
            holder.usedTv.setText("已使用");
        } else {
            holder.usedTv.setText((CharSequence) holder.usedTv.getTag());
        }

        return convertView;
    }

    private View getUsedConverView(View convertView, final CouponData data, final int position) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_coupon_item, null);
            holder = new ViewHolder();
            holder.couponBgIv = (ImageView) convertView.findViewById(R.id.coupon_bg);
            holder.couponAmountTv = (TextView) convertView.findViewById(R.id.coupon_count_tv);
            holder.couponExpireTv = (TextView) convertView.findViewById(R.id.coupons_expire_tv);
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            holder.couponOrgTv = (TextView) convertView.findViewById(R.id.coupons_org_tv);
            holder.couponTypeTv = (TextView) convertView.findViewById(R.id.coupons_type_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.usedView = convertView.findViewById(R.id.used_view);
            holder.checkView = convertView.findViewById(R.id.check_view);
            holder.noCheckView = convertView.findViewById(R.id.no_check_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This label is set on every bind, so a reused row never keeps text from an earlier
        // coupon.
        holder.typeTv.setText("使用");
        holder.couponNameTv.setText("满" + data.minamount + "元可用(不含保险)");
        holder.couponAmountTv.setText("¥" + StringUtil.replaceNum(data.amount));
        if (data.source.equals("ORG")) {
            holder.couponOrgTv.setText("适用商户:" + data.orgname);
        } else {
            holder.couponOrgTv.setText("适用商户: 不限");
        }
        if (data.producttype.equals("APPOINT")) {
            holder.couponTypeTv.setText("指定优惠劵");
        } else if (data.producttype.equals("ALL")) {
            holder.couponTypeTv.setText("通用优惠劵");
        } else if (data.producttype.equals("ACTIVITY")) {
            holder.couponTypeTv.setText("活动优惠劵");
        } else if (data.producttype.equals("HOTEL")) {
            holder.couponTypeTv.setText("酒店优惠劵");
        } else if (data.producttype.equals("TICKET")) {
            holder.couponTypeTv.setText("门票优惠劵");
        }
        holder.couponExpireTv.setText(data.startdatetime.substring(0, 10) + " 至 " + data.expiredatetime.substring(0, 10));


        // A new listener is attached on each bind so that it holds this row's data and position
        // and replaces the one from the row's earlier coupon.
        holder.usedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("amount", data.amount);
                    intent.putExtra("couponID", data.id);
                    // The caller gets back the row position, the amount and the coupon id, then
                    // this screen closes.
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                } else {
                    if (data.source.equals("ORG")) {
                        // The org id goes into the page address and the org name becomes the page
                        // title before this screen closes.
                        openWebViewActitivty("https://h5.travel-app.example/biz/agencyPage.html?orgid=" + data.orgid, data.orgname);
                        context.finish();
                    } else {
                        Intent intent = new Intent();
                        // Result code 1 with an empty intent is how a non-ORG coupon tapped in a
                        // mode other than 0 is reported.
                        context.setResult(1, intent);
                        context.finish();
                    }
                }
            }
        });
        return convertView;
    }

    private void openWebViewActitivty(String url, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", content);
        context.startActivity(intent);
    }

    @Override
    public int getViewTypeCount() {

        // Matches the two values getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CouponData data = mDatas.get(position);
        // Only a coupon with status 0 and isexpire 0 gets USED; for example status 0 with isexpire
        // 1 gets NOUSED.
        return data.status == 0 && data.isexpire == 0 ? USED : NOUSED;
    }

    /**
     * Shared by both layouts; views that a layout does not look up stay null in its holder.
     */
    class ViewHolder {
        ImageView couponBgIv;
        View usedView;
        TextView couponAmountTv;
        TextView couponNameTv;
        TextView couponTypeTv;
        TextView couponOrgTv;
        TextView couponExpireTv;
        TextView usedTv;
        TextView typeTv;
        View checkView;
        View noCheckView;
    }

}
