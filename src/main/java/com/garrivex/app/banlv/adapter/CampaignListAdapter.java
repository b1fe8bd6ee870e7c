/*
 * Fills the campaign list. Each row shows a banner, title, orgshortname text, prices, dates and
 * address. The first row also shows the hot view, and the ended badge appears once the item's
 * current time is past its limitlastdatetime. getView binds one CampaignData per position and
 * passes the campaign id of a tapped row to the CampaignInterface given to the constructor. One
 * DisplayImageOptions built in the constructor is reused for every banner load, so images are
 * cached in memory and on disk and decoded as RGB_565.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.blinterface.CampaignInterface;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CampaignListAdapter extends BaseAdapter {
    private ArrayList<CampaignData> mDataArray;
    private Context mContext;
    private CampaignInterface mCampaignInterface;

    private DisplayImageOptions displayImageOptions;

    public CampaignListAdapter(ArrayList<CampaignData> dataArray, Context context, CampaignInterface campaignInterface) {
        mDataArray = dataArray;
        mContext = context;
        mCampaignInterface = campaignInterface;
        // The field is always null at this point in a new instance, so each adapter builds its
        // options exactly once.
        if (displayImageOptions == null) {
            displayImageOptions = initDisplayImageOptions();
        }
    }

    @Override
    public int getCount() {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CampaignData data = mDataArray.get(position);

        ViewHolder holder;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.view_campaign_item, null);
            holder = new ViewHolder();
            holder.layoutView = convertView.findViewById(R.id.layout_view);
            holder.hotTvView = convertView.findViewById(R.id.hot_tv_view);
            holder.bannerImageView = convertView.findViewById(R.id.banner_imageview);
            holder.endCampainIv = convertView.findViewById(R.id.end_campain_imageview);
            holder.medalTextView = convertView.findViewById(R.id.medal_textview);

            holder.campaignLocTextView = convertView.findViewById(R.id.campaign_loc_textview);
            holder.campaignTimeTextView = convertView.findViewById(R.id.campaign_time_textview);
            holder.titleTextView = convertView.findViewById(R.id.title_textview);
            holder.campaignAmountTv = convertView.findViewById(R.id.campaign_amount);
            holder.markAmountTv = convertView.findViewById(R.id.mark_amount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 shows the hot view. The else branch resets recycled rows that showed it
        // before.
        if (position == 0) {
            holder.hotTvView.setVisibility(View.VISIBLE);
        } else {
            holder.hotTvView.setVisibility(View.GONE);
        }

        // Both times come from the item, so the badge follows the data's currentdatetime, not the
        // device clock.
        if (compareTime(data.currentdatetime, data.limitlastdatetime)) {
            holder.endCampainIv.setVisibility(View.VISIBLE);
        } else {
            holder.endCampainIv.setVisibility(View.GONE);
        }

        setBanner(holder, data);
        setTitle(holder, data);
        holder.medalTextView.setText(data.orgshortname);
        // The market price shows only when it is above the fee. The strike-through flag is OR-ed
        // onto the existing paint flags, and the view is hidden otherwise.
        if (data.marketprice > data.fee) {
            holder.markAmountTv.setVisibility(View.VISIBLE);
            holder.markAmountTv.setText(StringUtil.replaceNum(data.marketprice) + "元");
            holder.markAmountTv.getPaint().setFlags(holder.markAmountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.markAmountTv.setVisibility(View.GONE);
        }
        holder.campaignAmountTv.setText(StringUtil.replaceNum(data.fee) + "元");
        setCampaignTime(holder, data);
        setCampaignLoc(holder, data);

        // The listener is rebuilt on every bind so a recycled row reports the id of the campaign
        // it shows now.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCampaignInterface.showCampaign(data.id);
            }

        });

        return convertView;
    }

    private void setTitle(ViewHolder viewHolder, CampaignData campaignData) {

        viewHolder.titleTextView.setText(campaignData.title);

    }

    private void setCampaignLoc(ViewHolder viewHolder, CampaignData campaignData) {
        String address = campaignData.address;
        // An address over 15 characters keeps only 14 plus "...". For example, 20 characters show
        // as 14 + 3 = 17, while 15 or fewer stay whole. A null address throws.
        if (address.length() > 15) {
            address = address.substring(0, 14);
            address = address + "...";
        }
        viewHolder.campaignLocTextView.setText(address);

    }

    /**
     * With values in compareTime's "yyyy-MM-dd HH:mm:ss" form, the first ten characters are the
     * yyyy-MM-dd date part. Matching dates show once, otherwise start " 至 " end. Shorter strings
     * throw.
     */
    private void setCampaignTime(ViewHolder viewHolder, CampaignData campaignData) {
        String startTime = campaignData.startdatetime.substring(0, 10);
        String endTime = campaignData.enddatetime.substring(0, 10);
        if (startTime.equals(endTime)) {
            viewHolder.campaignTimeTextView.setText(startTime);
        } else {
            viewHolder.campaignTimeTextView.setText(startTime + " 至 " + endTime);
        }

    }

    private void setBanner(ViewHolder viewHolder, CampaignData campaignData) {
        // Requests the "_M" size variant with the shared options, so the loading drawable is shown
        // while loading, for an empty URI and on failure.
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(campaignData.banner, "_M"), viewHolder.bannerImageView, displayImageOptions);
    }


    class ViewHolder {
        View layoutView;
        View hotTvView;
        ImageView bannerImageView;
        ImageView endCampainIv;
        TextView medalTextView;
        TextView campaignLocTextView;
        TextView campaignTimeTextView;
        TextView titleTextView;
        TextView campaignAmountTv;
        TextView markAmountTv;
    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns true only when the current time is
     * strictly later than the limit. Equal times count as not over, so a current time one second
     * past the limit gives true. If either string fails to parse, the stack trace is printed and
     * the initial true is returned, so the row shows the ended badge.
     */
    public boolean compareTime(String currentTime, String limitTime) {
        boolean isOverTime = true;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(currentTime);
            Date dt2 = df.parse(limitTime);
            if (dt1.getTime() > dt2.getTime()) {
                isOverTime = true;
            } else if (dt1.getTime() < dt2.getTime()) {
                isOverTime = false;
            } else {
                isOverTime = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isOverTime;
    }

    /**
     * One loading drawable covers loading, empty URI and failure. RGB_565 stores two bytes per
     * pixel instead of the four of ARGB_8888, which halves bitmap memory but gives no
     * transparency.
     */
    private DisplayImageOptions initDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.new_image_loading)
                .showImageForEmptyUri(R.drawable.new_image_loading)
                .showImageOnFail(R.drawable.new_image_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }


}
