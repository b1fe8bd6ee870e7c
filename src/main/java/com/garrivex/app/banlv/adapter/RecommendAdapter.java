/*
 * Lists members as follow rows with avatar, name, signature and a follow button. Each row's member
 * id is compared with the memberid given at construction to tell the viewer's own entry apart.
 * Tapping a row opens the viewer's travels for their own entry, or that member's profile
 * otherwise. The follow button requires a logged-in user and, depending on flag, calls
 * AddFriendActivity or HomeActivity, so the activity passed in must be of the matching type.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.AddFriendActivity;
import com.garrivex.app.banlv.activity.BaseActivity;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

	private ArrayList<FollowsBean> mFollowList;

	private BaseActivity mActivity;
	
	/**
	 * A value of 0 means the host is AddFriendActivity; any other value means HomeActivity,
	 * because the follow button casts to that type.
	 */
	private int flag;
	
	/**
	 * The viewer's member id. A row whose memberid, turned into a string with + "", equals it is
	 * treated as the viewer's own.
	 */
	private String memberid;

	public RecommendAdapter(BaseActivity activity,
			ArrayList<FollowsBean> followList, int flag, String memberid) {
		mActivity = activity;
		mFollowList = followList;
		this.flag = flag;
		this.memberid = memberid;
	}

	@Override
	public int getCount() {
		return mFollowList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final FollowsBean followsBean = mFollowList.get(position);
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
			viewHolder.addFollowIv = (ImageView) convertView
					.findViewById(R.id.add_follow_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (memberid.equals(followsBean.memberid + ""))	
					mActivity.showMyTravelsActivity();
				else mActivity.showMemberInfo(followsBean.memberid + "", followsBean.membername);
			}
		});

		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(followsBean.memberlogo, "_S"),
				viewHolder.headIv);
		// Names longer than 8 characters are cut to 8 plus "...", so a 12-character name shows as
		// 11 characters.
		String name = followsBean.membername;
		if (name.length() > 8) {
			name = name.substring(0, 8) + "...";
		}
		viewHolder.nameTv.setText(name);
		viewHolder.addFollowIv.setVisibility(View.VISIBLE);
		// The viewer's own row hides the follow button. Every other row sets it visible again,
		// because a recycled row may have been hidden.
		if (memberid.equals(followsBean.memberid + "")) {
			
			viewHolder.addFollowIv.setVisibility(View.GONE);
		} else {
			viewHolder.addFollowIv.setVisibility(View.VISIBLE);
			// For friends, status 0 and 1 show the followed icon and any other status shows the
			// mutual-follow icon. Non-friends get the follow icon.
			if(followsBean.isfriend){
				if(followsBean.status==0){
					viewHolder.addFollowIv.setImageResource(R.drawable.add_followed_icon);
				}else if(followsBean.status==1){
					viewHolder.addFollowIv.setImageResource(R.drawable.add_followed_icon);
				}else{
					//相互关注
					viewHolder.addFollowIv.setImageResource(R.drawable.add_both_followed_icon);
				}
			}else{
				viewHolder.addFollowIv.setImageResource(R.drawable.add_follow_icon);
			}
		}
		viewHolder.addFollowIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mActivity.mApplication.isLogined()) {
					// With flag 0 the button toggles: a friend is unfollowed and anyone else
					// followed, and the position is passed so that row can be updated. Other flags
					// only follow.
					if (flag == 0) {
						AddFriendActivity addFriendActivity = (AddFriendActivity) mActivity;
						if (followsBean.isfriend) {
							addFriendActivity.cancelFollowed(followsBean.memberid+"", position);
						} else {
							addFriendActivity.followed(followsBean.memberid+"", position);
						}
					} else {
						HomeActivity homeActivity = (HomeActivity) mActivity;
						homeActivity.followed(followsBean.memberid+"");
					}

				} else {
					mActivity.startLogin();
				}

			}
		});
		// An empty signature is replaced by placeholder text. membersign must be non-null, because
		// equals is called on it.
		if(followsBean.membersign.equals("")){
			viewHolder.signTv.setText("这个家伙很懒，什么都没留下");
		}else{
		viewHolder.signTv.setText(followsBean.membersign);}
		return convertView;
	}

	class ViewHolder {
		View itemView;
		CircleImageView headIv;
		TextView nameTv;
		TextView signTv;
		ImageView addFollowIv;
	}

}
