/*
 * Shows followed members as rows with a round avatar, name and signature. Tapping a row opens that
 * member's travel list through showMemberTravel.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FollowsListActivity;
import com.garrivex.app.banlv.activity.ShowMemberTravelListActivity;
import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter {

	private FollowsListActivity mActivity;
	private ArrayList<FollowsBean> mFollowList;

	class ViewHolder {
		View itemView;
		CircleImageView headIv;
		TextView nameTv;
		TextView signTv;
	}

	public FollowListAdapter(FollowsListActivity activity,
			ArrayList<FollowsBean> followList) {
		super();
		mActivity = activity;
		mFollowList = followList;
	}

	@Override
	public int getCount() {
		return mFollowList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; getView reads mFollowList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FollowsBean followsBean = mFollowList.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.view_follows_item,
					null);
			viewHolder.itemView = convertView.findViewById(R.id.item_view);
			viewHolder.headIv = (CircleImageView) convertView
					.findViewById(R.id.member_head_iv);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.member_name_tv);
			viewHolder.signTv = (TextView) convertView
					.findViewById(R.id.member_sign_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set again on every bind so a recycled row opens the member at its current position.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMemberTravel(followsBean.memberid, followsBean.membername);
			}
		});

		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(followsBean.memberlogo,
						"_S"), viewHolder.headIv);

		viewHolder.nameTv.setText(followsBean.membername);

		// An empty signature is replaced by fixed placeholder text. membersign must not be null,
		// since equals is called on it.
		if (followsBean.membersign.equals("")) {
			viewHolder.signTv.setText("这个家伙很懒，什么都没留下");
		} else {
			viewHolder.signTv.setText(followsBean.membersign);
		}

		return convertView;
	}

	/**
	 * Sends the member id as a string under "id" (memberid 42 becomes "42"), the name under
	 * "title" and the int 0 under "type" to ShowMemberTravelListActivity.
	 */
	public void showMemberTravel(int memberid, String membername) {
		Intent intent = new Intent(mActivity, ShowMemberTravelListActivity.class);
		intent.putExtra("id", "" + memberid);
		intent.putExtra("title", membername);
		intent.putExtra("type", 0);
		mActivity.startActivity(intent);
	}
}
