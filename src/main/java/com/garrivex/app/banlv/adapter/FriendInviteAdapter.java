/*
 * Lists incoming friend invitations. Each row shows the sender's avatar, name, a request sentence,
 * the creation time and an accept button. getView resolves the recycled ViewHolder, then runs one
 * setter helper per field. The button calls the activity's agressFriendInvite with that row's
 * item. The button's label and enabled state come from the item's status, so an invite with a
 * nonzero status shows a disabled button.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FriendInviteListActivity;
import com.garrivex.app.banlv.bean.FriendInviteContent;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FriendInviteAdapter extends BaseAdapter {

	private ArrayList<FriendInviteContent> mFriendInviteArray;
	private FriendInviteListActivity mActivity;

	class ViewHolder {
		XCRoundRectImageView headphotoImageView;
		TextView creatTimeTextView;
		TextView memberNameTextView;
		TextView inviteTipsTextView;
		RadioButton agressView;
	}

	/**
	 * Keeps the caller's list as-is; the caller's changes appear after notifyDataSetChanged.
	 */
	public FriendInviteAdapter(FriendInviteListActivity activity,
			ArrayList<FriendInviteContent> array) {
		mFriendInviteArray = array;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mFriendInviteArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendInviteArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendInviteContent item = mFriendInviteArray.get(position);
		ViewHolder hodler = null;
		if (convertView == null) {
			convertView = View
					.inflate(mActivity, R.layout.view_friend_invite_item, null);
			hodler = new ViewHolder();
			hodler.headphotoImageView = (XCRoundRectImageView) convertView
					.findViewById(R.id.head_photo_imageview);
			hodler.creatTimeTextView = (TextView) convertView
					.findViewById(R.id.creat_time_textview);
			hodler.memberNameTextView = (TextView) convertView
					.findViewById(R.id.member_name_textview);
			hodler.inviteTipsTextView = (TextView) convertView
					.findViewById(R.id.tips_textview);
			hodler.agressView = (RadioButton) convertView
					.findViewById(R.id.agress_btn);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		setMemberHeadPhoto(hodler, item);
		setMemberName(hodler, item);
		setInviteTips(hodler, item);
		setCreatTime(hodler, item);
		setAgressView(hodler, item);
		// Set again on every bind so a recycled button acts on this row's item. While the button
		// is disabled, Android delivers no clicks to it.
		hodler.agressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.agressFriendInvite(item);
			}
		});
		return convertView;
	}

	/**
	 * Any status other than 0 gets the second label and a disabled button.
	 */
	private void setAgressView(ViewHolder hodler, FriendInviteContent item) {
		// status 0: invite not yet accepted
		if (item.status == 0) {
			hodler.agressView.setText("接受");
			hodler.agressView.setEnabled(true);
		} else {
			hodler.agressView.setText("已接受");
			hodler.agressView.setEnabled(false);
		}
	}

	/**
	 * Invites from another day show the createdate string as it is. Today's invites show
	 * createtime after TimeUtil.convertTimeFormat.
	 */
	private void setCreatTime(ViewHolder hodler, FriendInviteContent item) {
		if (!TimeUtil.isToday(item.createdate)) {
			hodler.creatTimeTextView.setText(item.createdate);
		} else {
			hodler.creatTimeTextView.setText(TimeUtil
					.convertTimeFormat(item.createtime));
		}
	}

	private void setInviteTips(ViewHolder hodler, FriendInviteContent item) {
		// The request sentence is the friend's name followed by fixed text.
		hodler.inviteTipsTextView.setText(item.friendname + "请求添加您为好友");
	}

	private void setMemberName(ViewHolder hodler, FriendInviteContent item) {
		hodler.memberNameTextView.setText(item.friendname);
	}

	/**
	 * Requests the "_S" size variant of the friend's logo.
	 */
	private void setMemberHeadPhoto(ViewHolder hodler, FriendInviteContent item) {
		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(item.friendlogo, "_S"),
				hodler.headphotoImageView);
	}
}
