/*
 * Backs a checkable list of friends for adding to a group. Each row shows a friend's avatar and
 * name with a checkbox, and the checked state is written back into the FriendListItem so that it
 * survives row recycling. getView binds a row from the friend list, and isMemberExist checks it
 * against the member list so that rows for friends who are already members are disabled. Both
 * lists are kept by reference as passed to the constructor, so the caller's later changes show
 * once the list redraws.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.SimpleMemberInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.BitMapUtil;

import java.util.ArrayList;

public class AddGroupMemberAdapter extends BaseAdapter {
	
	private ArrayList<FriendListItem> mAddGroupFriendArray;
	private ArrayList<SimpleMemberInfo> mGroupMemberArray;
	private Context mContext;
	
	public AddGroupMemberAdapter(Context context, ArrayList<FriendListItem> addGroupFriendArray,ArrayList<SimpleMemberInfo> groupMemberArray) {
		mContext = context;
		mAddGroupFriendArray = addGroupFriendArray;
		mGroupMemberArray = groupMemberArray;
	}
	
	/**
	 * Scans the member list by id. It returns true as soon as a memberid equals the friend's
	 * friendid, and false when none match or the member list is null. A null friendid throws,
	 * since equals is called on it.
	 */
	public boolean isMemberExist(FriendListItem freiendItem) {
		if (mGroupMemberArray != null) {
			for (int i = 0; i < mGroupMemberArray.size(); i++) {
				if (freiendItem.friendid.equals(mGroupMemberArray.get(i).memberid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return mAddGroupFriendArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddGroupFriendArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendListItem item = mAddGroupFriendArray.get(position);
		
		final ViewHolder viewHolder;
		// A fresh row inflates the layout and attaches its listeners once. A recycled row reuses
		// those listeners and only points the checkbox tag at the new item.
		if (convertView == null ) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_addgroupmember_list_item, null);
			viewHolder.friendIdTxt = convertView.findViewById(R.id.friend_name_textview);
			viewHolder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			viewHolder.layoutView = convertView.findViewById(R.id.layout_view);
			viewHolder.checkBox = convertView.findViewById(R.id.check_box);
			final CheckBox cb = viewHolder.checkBox;
			// A tap anywhere on the row toggles the box, which then fires the checked-change
			// listener below.
			viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}

			});
			final ViewHolder fviewHolder = viewHolder;
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// the tag holds the item currently bound to this recycled row
					FriendListItem friendItem = (FriendListItem)fviewHolder.checkBox.getTag();
					// Storing the state in the item lets the setChecked call further down restore
					// it when this item scrolls back into view.
					friendItem.isChecked = isChecked;
				}

			});
			convertView.setTag(viewHolder);
			// The tag must be set on every bind, in this branch and the else branch, before
			// setChecked runs below. Otherwise the listener that fires then would update the item
			// this row showed before.
			viewHolder.checkBox.setTag(item);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
			viewHolder.checkBox.setTag(item);
		}
		
		
		// An empty friendlogo keeps the default avatar. Otherwise the default is set first so a
		// recycled row does not keep the previous friend's photo while the "_S" variant loads. A
		// null friendlogo throws.
		if (!mAddGroupFriendArray.get(position).friendlogo.equals("")) {
			viewHolder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(mContext, R.drawable.def_headphoto));
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mAddGroupFriendArray.get(position).friendlogo, "_S"), viewHolder.headPhotoImg);//network image
		} else {
			viewHolder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(mContext, R.drawable.def_headphoto));
		}
		viewHolder.friendIdTxt.setText(mAddGroupFriendArray.get(position).friendname);
		// This setChecked also fires the listener, which writes the same value back into the item.
		viewHolder.checkBox.setChecked(mAddGroupFriendArray.get(position).isChecked);
		// Enabled state is set in both branches because a recycled row keeps whatever state it had
		// for its previous item.
		if (isMemberExist(item)) {
			convertView.setEnabled(false);
			viewHolder.checkBox.setEnabled(false);
		} else {
			convertView.setEnabled(true);
			viewHolder.checkBox.setEnabled(true);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView friendIdTxt;
		ImageView headPhotoImg;
		View layoutView;
		CheckBox checkBox;
		
	}
	
}
