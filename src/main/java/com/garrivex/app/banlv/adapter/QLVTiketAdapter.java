/*
 * Binds scenic-spot ticket entries to rows with name, shortened address, minimum price and logo,
 * reusing child views through a ViewHolder kept in each row's tag.
 */
package com.garrivex.app.banlv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.QLVTikect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QLVTiketAdapter extends BaseAdapter {

	/**
	 * Held by reference and indexed directly by getCount and getView.
	 */
	private ArrayList<QLVTikect> mTicketDatas;

	private Activity mActivity;

	private int flag;

	public QLVTiketAdapter(ArrayList<QLVTikect> ticketDatas, Activity activity,
			int flag) {
		this.flag = flag;
		mTicketDatas = ticketDatas;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mTicketDatas.size();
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
		final QLVTikect ticketDatas = mTicketDatas.get(position);
		// Only a fresh row is inflated and searched for its child views; recycled rows take their
		// ViewHolder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.view_ticket_list_item,
					null);
			viewHolder.itemView = convertView.findViewById(R.id.item_view);
			viewHolder.activityIv = (ImageView) convertView
					.findViewById(R.id.activity_iv);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.ContentView = (TextView) convertView
					.findViewById(R.id.content_textview);
			viewHolder.campaignLocTextView = (TextView) convertView
					.findViewById(R.id.campaign_loc_textview);
			viewHolder.campaignAmountTv = (TextView) convertView
					.findViewById(R.id.campaign_amount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		viewHolder.titleView.setText(ticketDatas.sceneryname);
		// An address longer than 14 characters keeps its first 14 and gains "...", so a
		// 20-character address shows as 17 characters. The address must be non-null, because its
		// length is read.
		String disStr = ticketDatas.address;
		if (disStr.length() > 14) {
			disStr = disStr.substring(0, 14);
			disStr += "...";
		}
		viewHolder.campaignLocTextView.setText(disStr);
		// minprice follows a yuan sign, for example ￥50 for 50.
		viewHolder.campaignAmountTv.setText("￥" + ticketDatas.minprice);
		// Unlike the member and panic-buy rows, the logo URL is loaded here without a size suffix.
		ImageLoader.getInstance().displayImage(ticketDatas.logo, viewHolder.activityIv);
		return convertView;
	}

	class ViewHolder {
		View itemView;
		TextView titleView;
		TextView ContentView;
		TextView campaignLocTextView;
		TextView campaignAmountTv;
		ImageView activityIv;
	}


}
