/*
 * Shows a checkable list of friends, each row with an avatar, name and check box. Each check state
 * is kept on its FriendListItem.isChecked, so it survives row recycling and can be read back from
 * the list. The listeners are attached once per created row. They find the current item through
 * the check box's tag, which every getView call resets to the row's item.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.BitMapUtil;

import java.util.ArrayList;

public class SecletMemberAdapter extends BaseAdapter {
	
	private ArrayList<FriendListItem> mFriendArray;

	private Context mContext;
	public SecletMemberAdapter(Context context,ArrayList<FriendListItem> friendArray) {
		mContext = context;
		mFriendArray = friendArray;
	}

	@Override
	public int getCount() {
		return mFriendArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendListItem item = mFriendArray.get(position);

		class ViewHolder {
			TextView friendIdTxt;
			ImageView headPhotoImg;
			View layoutView;
			CheckBox checkBox;
		}

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_addgroupmember_list_item, null);
			viewHolder.friendIdTxt = convertView.findViewById(R.id.friend_name_textview);
			viewHolder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			viewHolder.layoutView = convertView.findViewById(R.id.layout_view);
			viewHolder.checkBox = convertView.findViewById(R.id.check_box);

			final CheckBox cb = viewHolder.checkBox;
			
			
			final ViewHolder fviewHolder = viewHolder;
			
			// A tap anywhere on the row toggles the box, which fires the change listener below.
			viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}
			});

			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The item is read from the tag instead of being captured, because this row
					// view is reused for other positions. A captured item would keep pointing at
					// the first one.
					FriendListItem item = (FriendListItem) fviewHolder.checkBox.getTag();
					item.isChecked = isChecked;
				}

			});


			convertView.setTag(viewHolder);

			viewHolder.checkBox.setTag(item);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
			// The tag must point at the new item before setChecked further down. If that call
			// changes the box's state, the listener writes the same value into the correct item.
			viewHolder.checkBox.setTag(item);
		}

		// When a logo is present, the default picture is set first as a placeholder until
		// ImageLoader replaces it. When there is no logo, only the default is shown.
		if (!mFriendArray.get(position).friendlogo.equals("")) {
			Bitmap defaultbitmap = BitMapUtil.getBitmapFromResources(mContext, R.drawable.def_headphoto);
			viewHolder.headPhotoImg.setImageBitmap(defaultbitmap);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mFriendArray.get(position).friendlogo, "_S"), viewHolder.headPhotoImg);
		} else {
			Bitmap bitmap = BitMapUtil.getBitmapFromResources(mContext, R.drawable.def_headphoto);
			viewHolder.headPhotoImg.setImageBitmap(bitmap);
		}
		viewHolder.friendIdTxt.setText(mFriendArray.get(position).friendname);
		viewHolder.checkBox.setChecked(mFriendArray.get(position).isChecked);
		
		return convertView;
	}

}
