/*
 * Lists the user's campaigns in recycled rows that show a title clipped to eight characters, a
 * first-record line, a time string, an official tag and a grid of up to nine member avatars. Each
 * bind builds a fresh HeadAdapter for the row's GridView from the item's eventmember list. A row
 * tap passes the team id and official flag to MyCampaignActivity.startTeamTravelActivity.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCampaignActivity;
import com.garrivex.app.banlv.bean.TeamInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCampaignAdapter extends BaseAdapter {
	
	private ArrayList<TeamInfo> mDataArray;
	private MyCampaignActivity mContext;
	
	public MyCampaignAdapter(ArrayList<TeamInfo> dataArray,MyCampaignActivity context) {
		this.mDataArray = dataArray;
		this.mContext = context;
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
		ViewHolder holder;
		// Final so the row listener can capture it; the listener is reset on every bind, which
		// keeps recycled rows tied to the current team.
		final TeamInfo data = mDataArray.get(position);
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_my_campaign_item, null);
			holder = new ViewHolder();
			holder.itemView = convertView.findViewById(R.id.item_view);
			holder.activityHeadGl = convertView.findViewById(R.id.head_gl);
			holder.activityTitleTv = convertView.findViewById(R.id.activity_title_tv);
			holder.activityNumberTv = convertView.findViewById(R.id.activity_number_tv);
			holder.activityTimeTv = convertView.findViewById(R.id.activity_time_tv);
			holder.officalTagTv = convertView.findViewById(R.id.offical_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startTeamTravelActivity(data.id,data.isofficial);
			}
		});

		// Visibility is set in both branches on every bind, so a recycled row never keeps the
		// previous team's official tag.
		if(data.isofficial) {
			holder.officalTagTv.setVisibility(View.VISIBLE);
		} else {
			holder.officalTagTv.setVisibility(View.GONE);
		}
		String title = data.title;
		// A title longer than eight characters is cut to its first eight plus "...", so a
		// ten-character title shows eight characters and "..."; an eight-character title is
		// unchanged.
		if(title.length() > 8) {
			title = title.substring(0,8);
			title = title + "...";
		}
		holder.activityTitleTv.setText(title);
		holder.activityNumberTv.setText(data.firstrecord);
		holder.activityTimeTv.setText(data.timestr);
		
		setActivityGalleryView(holder, data);
		
		return convertView;
	}

	/**
	 * Collects the logo urls of at most nine members, in list order, and attaches a new grid
	 * adapter each time, replacing the row's previous one.
	 */
	private void setActivityGalleryView(ViewHolder holder, TeamInfo item) {
		ArrayList<String> headList = new ArrayList<String>();
		int size = item.eventmember.size();
		ArrayList<TeamInfo.EventmemberBean> eventmembers = item.eventmember;
		if(size > 9) {
			size = 9;
		}
		for(int i=0;i < size;i++) {
			String headurl = eventmembers.get(i).getMemberlogo();
			headList.add(headurl);
		}
		// The size passed in equals headList's size, so the grid's count and its get(position)
		// calls stay in range.
		HeadAdapter headAdapter = new HeadAdapter(size, headList);
		holder.activityHeadGl.setAdapter(headAdapter);
	}
	/**
	 * Adapter for the avatar grid; its count is the capped size that setActivityGalleryView gives
	 * it.
	 */
	class HeadAdapter extends BaseAdapter {
		private int size;
		private ArrayList<String> headList;

		public HeadAdapter(int size, ArrayList<String> headList) {
			this.size = size;
			this.headList = headList;
		}
		@Override
		public int getCount() {
			return size;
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
			String url = headList.get(position);
			// Every cell inflates a new view and ignores convertView; the avatar loads through
			// changeImageSize with "_S".
			View view = View.inflate(mContext, R.layout.head_items, null);
			ImageView iv = view.findViewById(R.id.image);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(url, "_S"), iv);
			return view;
		}

	}

	class ViewHolder {
		View itemView;
		GridView activityHeadGl;
		TextView activityTitleTv;
		TextView  activityNumberTv;
		TextView activityTimeTv;
		TextView officalTagTv;
	}

}
