/*
 * Lists campaigns with a title, organiser short name, date or date range, shortened address, fee
 * and logo, reusing row views through a ViewHolder kept in the view's tag. Tapping a row starts
 * CampaignActivity with the campaign id and this adapter's campaign type. An ended badge appears
 * when the campaign's current time is after its limit time. The badge is always hidden for
 * campaign type 104.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScreenAdapter extends BaseAdapter {
	
	private ArrayList<CampaignData>  mCampaignDatas;
	private int mCampaignType;
	private Context mActivity;
	
	public ScreenAdapter(ArrayList<CampaignData> campaignDatas, int campaignType,Context activity) {
		mCampaignDatas = campaignDatas;
		mCampaignType = campaignType;
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return mCampaignDatas.size();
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

		final CampaignData campaignData = mCampaignDatas.get(position);
		
		ViewHolder holder;

		// Child views are looked up only when a row is first inflated. Recycled rows fetch them
		// from the tag, and every field below is then rewritten for the new position.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCampaign(campaignData.id);
			}
		});

		holder.titleView.setText(campaignData.title);
		holder.travelAgencyTv.setText(campaignData.orgshortname);
		setCampaignTime(holder, campaignData);
	
		String address = campaignData.address;
		// Addresses longer than 15 characters are cut to 15 and followed by "...". A 20-character
		// address therefore shows as 18 characters.
		if (address.length() > 15) {
			address = address.substring(0, 15);
			address += "...";
		}
		holder.campaignLocTextView.setText(address);

		holder.campaignAmountTv.setText(StringUtil.replaceNum(campaignData.fee) + "元");

		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(campaignData.logo, "_S"), holder.activityIv);

		// For type 104 the badge is hidden without comparing times. It is still set explicitly
		// here because a recycled row may have shown it.
		if (mCampaignType == 104) {
			holder.endCampainIv.setVisibility(View.GONE);
		} else {
			boolean IsAfterLastEndTime = compareTime(campaignData.currentdatetime, campaignData.limitlastdatetime);
			if (IsAfterLastEndTime) {
				holder.endCampainIv.setVisibility(View.VISIBLE);
			} else {
				holder.endCampainIv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Keeps the first ten characters of each time, so both strings need at least ten. Equal values
	 * show once; different ones are joined with " 至 ".
	 */
	private void setCampaignTime(ViewHolder holder, CampaignData data) {

		String startTime = data.startdatetime.substring(0, 10);
		String endTime = data.enddatetime.substring(0, 10);

		if (startTime.equals(endTime)) {
			holder.campaignTimeTextView.setText(startTime);
		} else {
			holder.campaignTimeTextView.setText(startTime + " 至 " + endTime);
		}

	}
	
	/**
	 * Passes a fixed title, the campaign id and the adapter's campaign type to CampaignActivity.
	 */
	public void showCampaign(int campaignid) {
		Intent intent = new Intent(mActivity, CampaignActivity.class);
		intent.putExtra("title", "活动详情");
		intent.putExtra("campaignid", campaignid);
		intent.putExtra("typeid", mCampaignType);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Returns true only when currentTime is strictly later than limitTime, so equal times give
	 * false. If either string fails to parse, the result stays at its initial true and the badge
	 * is shown.
	 */
	public boolean compareTime(String currentTime, String limitTime) {
		boolean IsAfterLastEndTime = true;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(currentTime);
			Date dt2 = df.parse(limitTime);
			if (dt1.getTime() > dt2.getTime()) {
				IsAfterLastEndTime = true;
			} else {
				IsAfterLastEndTime = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return IsAfterLastEndTime;
	}
	
	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		View itemView;
		TextView titleView, travelAgencyTv;
		TextView campaignLocTextView, campaignTimeTextView;
		TextView campaignAmountTv;
		ImageView endCampainIv;
		ImageView activityIv;
	}


}
