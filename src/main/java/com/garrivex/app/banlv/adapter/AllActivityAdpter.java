/*
 * Fills the activity results list of the all-search screen. Each row shows an activity's image,
 * title, orgshortname text, location, date range and fee, plus a struck-through market price when
 * that price is higher. getView binds one ActivityJsonArrayBean per position. A tap on the row
 * goes through showCampaign, which opens CampaignActivity with the activity id. The list is kept
 * by reference, so getCount follows the caller's list as it stands.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.bean.AllsearchData;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllActivityAdpter extends BaseAdapter {

    private ArrayList<AllsearchData.ActivityJsonArrayBean> mActivityArray;
    private SearchAllActivity mActivity;


    public AllActivityAdpter(ArrayList<AllsearchData.ActivityJsonArrayBean> activityArray, SearchAllActivity activity) {
        mActivityArray = activityArray;
        mActivity = activity;

    }

    @Override
    public int getCount() {
        return mActivityArray.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final AllsearchData.ActivityJsonArrayBean campaignData = mActivityArray.get(position);

        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {

            convertView = View.inflate(mActivity, R.layout.view_screen_item, null);
            holder = new ViewHolder();

            holder.itemView = convertView.findViewById(R.id.item_view);
            holder.activityIv = convertView.findViewById(R.id.activity_iv);
            holder.endCampainIv = convertView.findViewById(R.id.end_campain_imageview);
            holder.titleView = convertView.findViewById(R.id.title_textview);
            holder.travelAgencyTv = convertView.findViewById(R.id.travel_agency_textview);

            holder.campaignLocTextView = convertView.findViewById(R.id.campaign_loc_textview);
            holder.campaignTimeTextView = convertView.findViewById(R.id.campaign_time_textview);
            holder.campaignAmountTv = convertView.findViewById(R.id.campaign_amount);
            holder.tipAmountTv = convertView.findViewById(R.id.tip_amount_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is rebuilt on every bind, not only on inflate, so a recycled row always
        // opens the activity now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCampaign(campaignData.id);
            }
        });

        // The ended badge is always hidden in this list, including on recycled rows that share the
        // layout.
        holder.endCampainIv.setVisibility(View.GONE);
        holder.titleView.setText(campaignData.title);
        holder.travelAgencyTv.setText(campaignData.orgshortname);
        setCampaignTime(holder, campaignData);
        // A null province or city becomes empty, so the text never reads "null". The two parts are
        // joined by two spaces.
        String province = "";
        if(campaignData.province != null){
            province = campaignData.province;
        }
        String city = "";
        if(campaignData.city != null){
            city = campaignData.city;
        }
        String address = province+"  "+city;
        // Text over 15 characters is cut to its first 15 and "..." is added. For example, 20
        // characters become 15 + 3 = 18, while exactly 15 stays whole.
        if(address.length() > 15){
            address = address.substring(0,15);
            address = address+"...";
        }
        holder.campaignLocTextView.setText(address);
        // fee is printed as it is, while the market price below goes through StringUtil.replaceNum
        // first.
        holder.campaignAmountTv.setText(campaignData.fee + "元");

        // The market price shows only when it is above the fee. The strike-through flag is OR-ed
        // onto the existing paint flags so the other flags are kept. In the else branch the view
        // is hidden.
        if (campaignData.marketprice > campaignData.fee) {
            holder.tipAmountTv.setVisibility(View.VISIBLE);
            holder.tipAmountTv.setText(StringUtil.replaceNum(campaignData.marketprice) + "元");
            holder.tipAmountTv.setTextColor(Color.parseColor("#999999"));
            holder.tipAmountTv.getPaint().setFlags(holder.tipAmountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tipAmountTv.setVisibility(View.GONE);
        }



        // Loads the "_S" size variant of the logo URL into the row image through ImageLoader,
        // which works asynchronously.
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(campaignData.logo, "_S"), holder.activityIv);//network image

        return convertView;
    }

    /**
     * Starts CampaignActivity from the hosting SearchAllActivity with the id, a fixed title extra
     * and typeid 0.
     */
    public void showCampaign(int campaignid) {
        Intent intent = new Intent(mActivity, CampaignActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("typeid", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Keeps the first ten characters of each date-time. One value is shown when both match,
     * otherwise start " 至 " end. A string shorter than ten characters throws
     * StringIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    private void setCampaignTime(ViewHolder holder, AllsearchData.ActivityJsonArrayBean data) {
        String startTime = data.startdatetime.substring(0, 10);
        String endTime = data.enddatetime.substring(0, 10);
        if (startTime.equals(endTime)) {
            holder.campaignTimeTextView.setText(startTime);
        } else {
            holder.campaignTimeTextView.setText(startTime + " 至 " + endTime);
        }

    }

    class ViewHolder {
        View itemView;
        ImageView activityIv;
        ImageView endCampainIv;
        TextView titleView;
        TextView travelAgencyTv;

        TextView campaignLocTextView;
        TextView campaignTimeTextView;
        TextView campaignAmountTv;
        TextView tipAmountTv;
    }
}
