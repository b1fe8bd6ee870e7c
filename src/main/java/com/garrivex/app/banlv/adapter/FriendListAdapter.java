/*
 * Drives an alphabetically grouped friend list with a letter header on the first row of each
 * group. Search works by pointing the shown list at either the full data or a filtered copy.
 * Entries whose friendid is "0" are treated as phone contacts: they get a gray header, an offline
 * avatar, a visible phone number, a tap that places a call and a long press that offers deletion.
 * Other entries open a single chat on tap. getSectionForPosition and getPositionForSection tie
 * rows to groups by the first char of sortletter, reading whichever list is current.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyFriendActivity;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.CharacterParser;
import com.telvirix.toolset.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	
	/**
	 * The list currently shown. It points at allDataList or filterDataList, and every adapter
	 * method reads through it.
	 */
	private List<FriendListItem> list = null;
	private MyFriendActivity mContext;
	private List<FriendListItem> allDataList;
	/**
	 * Buffer refilled by setFilerList. It is cleared rather than replaced, so list can keep
	 * pointing at it.
	 */
	private List<FriendListItem> filterDataList;

	public FriendListAdapter(MyFriendActivity mContext, List<FriendListItem> list) {
		this.mContext = mContext;
		this.allDataList = list;
		this.list = allDataList;
		filterDataList = new ArrayList<FriendListItem>();
	}
	
	public void setDataFromAllDataList(){
		list = allDataList;
		filterDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Filters before switching, so the redraw sees the new results.
	 */
	public void setDataFromFilterDataList(String filterStr){
		setFilerList(filterStr);
		list = filterDataList;
		notifyDataSetChanged();
	}
	
	/**
	 * An entry matches when the upper-cased getSelling form of its name starts with the same char
	 * as the key's form and contains the whole key form. For example, with "ZHANGSAN", key "zh"
	 * matches but key "san" does not, since Z differs from S.
	 */
	private void setFilerList(String key){
		filterDataList.clear();
		for(int i=0;i<allDataList.size();i++){
			String str = CharacterParser.getInstance().getSelling(allDataList.get(i).friendname).toUpperCase();
			String filterStr = CharacterParser.getInstance().getSelling(key).toUpperCase();
			if(str.charAt(0)==filterStr.charAt(0) && str.indexOf(filterStr)!=-1){
				filterDataList.add(allDataList.get(i));
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		class ViewHolder {
			View layoutView;
			TextView sortLetter;
			TextView friendIdTxt;
			TextView friendPhoneNumTextView;
			ImageView headPhotoImg;
		}
		final FriendListItem item = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.view_friend_list_item, null);
			viewHolder.friendIdTxt = view.findViewById(R.id.friend_id_textview);
			viewHolder.sortLetter = view.findViewById(R.id.sort_letter);
			viewHolder.headPhotoImg = view.findViewById(R.id.headphoto_imageview);
			viewHolder.friendPhoneNumTextView = view.findViewById(R.id.friend_phonenum_textview);
			viewHolder.layoutView = view.findViewById(R.id.layout_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A row gets a header only if it is the first row whose sortletter starts with its char.
		// For sortletters A, A, B, headers appear on rows 0 and 2.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.sortLetter.setVisibility(View.VISIBLE);
			viewHolder.sortLetter.setText(list.get(position).sortletter);
			if(!list.get(position).friendid.equals("0")){
				viewHolder.sortLetter.setBackgroundColor(mContext.getResources().getColor(R.color.title_bar_background));
			}else{
				viewHolder.sortLetter.setBackgroundColor(mContext.getResources().getColor(R.color.gray_7d7d7d));
			}
		} else {
			viewHolder.sortLetter.setVisibility(View.GONE);
		}
		// A non-empty friendlogo wins over the phone-contact case. The default avatar is set first
		// so a recycled row shows no previous friend's picture while the remote one loads.
		if(!list.get(position).friendlogo.equals("")){
			viewHolder.headPhotoImg.setImageResource(R.drawable.def_headphoto);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(list.get(position).friendlogo, "_S"), viewHolder.headPhotoImg);
		}else if(list.get(position).friendid.equals("0")){
			viewHolder.headPhotoImg.setImageResource(R.drawable.def_offline_headphoto);
		}else{
			viewHolder.headPhotoImg.setImageResource(R.drawable.def_headphoto);
		}
		if(list.get(position).friendid.equals("0")){
			viewHolder.friendPhoneNumTextView.setVisibility(View.VISIBLE);
			viewHolder.friendPhoneNumTextView.setText(list.get(position).friendphonenum);
		}else{
			viewHolder.friendPhoneNumTextView.setVisibility(View.GONE);
		}
		viewHolder.friendIdTxt.setText(this.list.get(position).friendname);
		viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!item.friendid.equals("0")){
					mContext.singleChat(item);
				}else{
					IntentUtil.phoneCall(mContext, item.friendphonenum);
				}
			}
		});
		// Returns true only for phone contacts, so for other entries the long press is not
		// consumed.
		viewHolder.layoutView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(item.friendid.equals("0")){
					mContext.showDeleteFriendDialog(item.id);
				}
				return item.friendid.equals("0");
			}
		});
		return view;

	}

	/**
	 * The section key is the first char of sortletter as an int, so sortletter must not be empty.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).sortletter.charAt(0);
	}

	/**
	 * Linear scan for the first row whose sortletter starts with the section char. Returns -1 when
	 * no row does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char FirstChar = list.get(i).sortletter.charAt(0);
			if (FirstChar == section)
				return i;
		}
		return -1;
	}

}
