/*
 * Binds ticket entries to list rows that show a logo, a name, an address, a shortened summary and
 * a lowest price, and routes a row tap to the host activity's startWebViewActivity. The flag given
 * at construction decides which activity class the host is cast to when a row is tapped.
 */
package com.garrivex.app.banlv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.activity.TicketListActivity;
import com.garrivex.app.banlv.bean.TicketDatas;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {
	private ArrayList<TicketDatas> mTicketDatas;
	private Activity mActivity;
	/**
	 * A value of 0 means the host is cast to TicketListActivity; any other value casts it to
	 * SearchAllActivity, and a host of another class throws ClassCastException on tap.
	 */
	private int flag;

	public TicketAdapter(ArrayList<TicketDatas> mTicketDatas,Activity mActivity,int flag){
		this.flag = flag;
		this.mTicketDatas = mTicketDatas;
		this.mActivity = mActivity;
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
		final TicketDatas ticketDatas = mTicketDatas.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView=View.inflate(mActivity, R.layout.view_ticket_list_item, null);
			viewHolder.itemView = convertView.findViewById(R.id.item_view);
			viewHolder.activityIv=(ImageView) convertView.findViewById(R.id.activity_iv);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.title_textview);
			viewHolder.ContentView=(TextView) convertView.findViewById(R.id.content_textview);
			viewHolder.campaignLocTextView=(TextView) convertView.findViewById(R.id.campaign_loc_textview);
			viewHolder.campaignAmountTv=(TextView) convertView.findViewById(R.id.campaign_amount);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, so a recycled row opens the ticket it now shows
		// rather than the one it was first inflated for.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag==0){
					TicketListActivity ticketListActivity = ((TicketListActivity)mActivity);
					// The third argument is the summary when it is non-null and non-empty,
					// otherwise the address.
					if (ticketDatas.summary!=null && !ticketDatas.summary.equals("")){
						ticketListActivity.startWebViewActivity(ticketDatas.sceneryname, ticketDatas.id,ticketDatas.summary, ticketDatas.logo,ticketDatas.bizmode);
					}else{
						ticketListActivity.startWebViewActivity(ticketDatas.sceneryname, ticketDatas.id,ticketDatas.address, ticketDatas.logo,ticketDatas.bizmode);
					}
				}else {
					SearchAllActivity searchListActivity = ((SearchAllActivity) mActivity);
					if (ticketDatas.summary!=null && !ticketDatas.summary.equals("")) {
						searchListActivity.startWebViewActivity(ticketDatas.sceneryname, ticketDatas.id, ticketDatas.summary, ticketDatas.logo,ticketDatas.bizmode);
					} else {
						searchListActivity.startWebViewActivity(ticketDatas.sceneryname, ticketDatas.id, ticketDatas.address, ticketDatas.logo,ticketDatas.bizmode);
					}
				}
			}
		});
		viewHolder.titleView.setText(ticketDatas.sceneryname);
		viewHolder.campaignLocTextView.setText(ticketDatas.address);
		String summary = ticketDatas.summary;
		if(summary!=null&&!summary.equals("")){
			viewHolder.ContentView.setVisibility(View.VISIBLE);
			// A summary longer than 12 characters is cut to its first 12 and gets "..." appended;
			// for example, a 20-character summary shows 12 characters plus the dots. A summary of
			// 12 characters or fewer is shown whole.
			if(summary.length() > 12){
				summary = summary.substring(0, 12);
				summary = summary + "...";
			}
			viewHolder.ContentView.setText(summary);
		}else{
			viewHolder.ContentView.setVisibility(View.GONE);
		}
		// The yuan sign is prefixed to minprice, which is shown as it is stored, with no
		// formatting.
		viewHolder.campaignAmountTv.setText("￥"+ticketDatas.minprice);
		ImageLoader.getInstance().displayImage(ticketDatas.logo,viewHolder.activityIv);
		return convertView;
	}
	class ViewHolder{
		View itemView;
		ImageView activityIv;
		TextView titleView;
		TextView ContentView;
		TextView campaignLocTextView;
		TextView campaignAmountTv;
		
	}
}
