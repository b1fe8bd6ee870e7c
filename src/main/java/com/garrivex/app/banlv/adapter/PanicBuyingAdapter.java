/*
 * Binds panic-buy items to rows showing title, start time, city, struck-through original price,
 * sale price and a resized logo. Each row reuses its child views through a ViewHolder stored as
 * the row's tag. Tapping a row calls showCampaign, which opens CampaignActivity for that item. The
 * adapter holds the caller's list by reference, so the owner's later changes show up after the
 * list view is refreshed.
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

public class PanicBuyingAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getView, so a position must stay below its size whenever the
	 * list changes.
	 */
	private ArrayList<AllsearchData.PanicBuyingJsonArrayBean> mPanicBuyingArray;

	private SearchAllActivity mActivity;

	public PanicBuyingAdapter(
			ArrayList<AllsearchData.PanicBuyingJsonArrayBean> panicBuyingArray,
			SearchAllActivity activity) {
		mPanicBuyingArray = panicBuyingArray;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mPanicBuyingArray.size();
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
		ViewHolder viewHolder;
		final AllsearchData.PanicBuyingJsonArrayBean panicBuyingJsonArrayBean = mPanicBuyingArray
				.get(position);
		// Only a fresh row is inflated and searched for its child views; a recycled row already
		// carries its ViewHolder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.view_panicbuy_list_item,
					null);
			viewHolder.itemView = convertView.findViewById(R.id.item_view);
			viewHolder.activityIv = (ImageView) convertView
					.findViewById(R.id.activity_iv);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.campaignLocTextView = (TextView) convertView
					.findViewById(R.id.campaign_loc_textview);
			viewHolder.campaignAmountTv = (TextView) convertView
					.findViewById(R.id.campaign_amount);
			viewHolder.campaignSaleTv = (TextView) convertView
					.findViewById(R.id.campaign_sale);
			viewHolder.panicbuyTv = (TextView) convertView
					.findViewById(R.id.panicbuy_state_tv);
			viewHolder.dateTv = (TextView) convertView
					.findViewById(R.id.date_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind, so a recycled row opens the item it now shows,
		// not the one it was first built for.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCampaign(panicBuyingJsonArrayBean.id, 2, "抢购详情");
			}
		});

		viewHolder.titleView.setText(panicBuyingJsonArrayBean.name);
		viewHolder.dateTv.setText(panicBuyingJsonArrayBean.buystartdatetime);
		viewHolder.panicbuyTv.setText("开抢");
		viewHolder.panicbuyTv.setBackgroundResource(R.drawable.my_order_btn_background);
		viewHolder.panicbuyTv.setTextColor(Color.parseColor("#1e9bfa"));
		String citystr = "";
		if (panicBuyingJsonArrayBean.city != null) {
			citystr = panicBuyingJsonArrayBean.city;
		}
		viewHolder.campaignLocTextView.setText(citystr);
		// Prices get a yuan sign in front, so an originalprice of 199 shows as ￥199.
		viewHolder.campaignAmountTv.setText("￥"
				+ panicBuyingJsonArrayBean.originalprice);
		// ORing in the strike-through bit keeps the paint's other flags. The bit stays set on
		// recycled rows, which matches because every row strikes its original price.
		viewHolder.campaignAmountTv.getPaint().setFlags(
				viewHolder.campaignAmountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.campaignSaleTv.setText("￥"
				+ panicBuyingJsonArrayBean.price);
		// The logo URL passes through StringUtil.changeImageSize with "_M" before the shared
		// ImageLoader loads it into the row's image.
		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(panicBuyingJsonArrayBean.logo, "_M"),
				viewHolder.activityIv);
		return convertView;
	}

	class ViewHolder {
		View itemView;
		TextView titleView;
		TextView dateTv;
		TextView campaignLocTextView;
		TextView campaignAmountTv;
		TextView campaignSaleTv;
		TextView panicbuyTv;
		ImageView activityIv;
	}

	/**
	 * Sends the id, flag and title as extras under the keys campaignid, flag and title; the row
	 * click in this adapter passes flag 2.
	 */
	public void showCampaign(int campaignid, int flag, String title) {
		Intent Intent = new Intent(mActivity, CampaignActivity.class);
		Intent.putExtra("campaignid", campaignid);
		Intent.putExtra("flag", flag);
		Intent.putExtra("title", title);
		mActivity.startActivity(Intent);
	}
}
