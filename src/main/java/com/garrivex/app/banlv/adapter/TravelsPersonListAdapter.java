/*
 * Lists CampaignMember entries, one row per member, showing the name, card type, phone,
 * relationship and the ID number after StringUtil.replacePersonId. Tapping a row calls
 * MyTogetherActivity.editCampaignMember with that member.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyTogetherActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.util.StringUtil;

import java.util.ArrayList;

public class TravelsPersonListAdapter extends BaseAdapter {
	private MyTogetherActivity mContext;
	/**
	 * Holds the caller's list itself, not a copy, so changes to it show once the adapter is
	 * notified.
	 */
	private ArrayList<CampaignMember> mTravelsMemberArray;

	public TravelsPersonListAdapter(ArrayList<CampaignMember> travelsMemberArray, MyTogetherActivity activity) {
		this.mContext = activity;
		this.mTravelsMemberArray = travelsMemberArray;
	}

	@Override
	public int getCount() {
		return mTravelsMemberArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mTravelsMemberArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CampaignMember campaignMember = mTravelsMemberArray.get(position);
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is given. The holder is stored as the view
		// tag, so reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_my_travels_item, null);
			holder = new ViewHolder();
			holder.LayoutView = convertView.findViewById(R.id.layout_view);
			holder.typeTv = convertView.findViewById(R.id.type_tv);
			holder.memberNameTv = convertView.findViewById(R.id.member_name_tv);
			holder.relationshipView = convertView.findViewById(R.id.relationship_tv);
			holder.personIdTv = convertView.findViewById(R.id.personid_tv);
			holder.phoneTv = convertView.findViewById(R.id.phone_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every call so a recycled row edits the member it now shows, not the one it was
		// built for.
		holder.LayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.editCampaignMember(campaignMember);
			}
		});
		holder.memberNameTv.setText(campaignMember.realname);
		holder.typeTv.setText(campaignMember.cardtype);
		holder.personIdTv.setText(StringUtil.replacePersonId(campaignMember.personalid));
		holder.phoneTv.setText(campaignMember.phonenum);
		holder.relationshipView.setText(campaignMember.relationship);
		return convertView;
	}

	class ViewHolder {
		public View LayoutView;
		public TextView typeTv;
		public TextView memberNameTv;
		public TextView relationshipView;
		public TextView personIdTv;
		public TextView phoneTv;
	}
}
