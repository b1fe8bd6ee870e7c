/*
 * Shows phone contacts as checkable rows and filters them by pinyin. The adapter keeps the full
 * list and a reusable filter list, and list points at whichever is displayed.
 * setDataFromFilterDataList rebuilds the filter list from a query and switches to it, while
 * setDataFromAllDataList switches back and empties it; both then refresh the view. Checking a row
 * writes the state into the contact object itself, so selections survive filtering and can be read
 * back through getDataArray.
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
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.bean.PhoneContactsItem;
import com.telvirix.toolset.util.CharacterParser;
import com.telvirix.toolset.util.TelContactUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsListAdapter extends BaseAdapter {
	
	/**
	 * The displayed list, which is always the same object as allDataList or filterDataList;
	 * getCount, getItem and getView all read it.
	 */
	private List<PhoneContactsItem> list = null;
	private Context mContext;
	
	private List<PhoneContactsItem> allDataList;
	/**
	 * Created once and cleared on each filter, so a reference obtained from getDataArray while
	 * filtering changes when the next query runs.
	 */
	private List<PhoneContactsItem> filterDataList;
	
	public PhoneContactsListAdapter(Context mContext, List<PhoneContactsItem> mPhoneContactsList) {
		this.mContext = mContext;
		this.allDataList = mPhoneContactsList;
		this.list = allDataList;
		
		filterDataList = new ArrayList<PhoneContactsItem>();
	}
	
	public List<PhoneContactsItem> getDataArray() {
		return this.list;
	}
	
	public void setDataFromAllDataList() {
		// 显示原始数据
		this.list = this.allDataList;
		// 清空过滤数据
		this.filterDataList.clear();
		notifyDataSetChanged();
	}
	
	public void setDataFromFilterDataList(String str_edit) {
		this.setFilerList(str_edit);
		// 动态显示更新的搜索到的数据
		this.list = this.filterDataList;
		notifyDataSetChanged();
	}
	
	/**
	 * A contact matches when its uppercased full pinyin has the same first letter as the query's
	 * pinyin and contains the whole query pinyin. For example, ZHANGSAN matches ZHANG but not SAN,
	 * whose first letter differs. Both pinyin strings must be non-empty, since their first
	 * characters are read.
	 */
	private void setFilerList(String str_edit) {
		// 动态过滤
		filterDataList.clear();  
		for (int i=0, len = allDataList.size(); i < len; i++) {
			// 全拼
			String allPinyin = CharacterParser.getInstance().getSelling(allDataList.get(i).contactname).toUpperCase();
			String strValue = CharacterParser.getInstance().getSelling(str_edit).toUpperCase();
			if (allPinyin.charAt(0)==strValue.charAt(0) && allPinyin.indexOf(strValue)!=-1) {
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
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView显示的界面
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final PhoneContactsItem mItem = list.get(pos);
		final ViewHolder fviewHolder;
		final CheckBox cb;
		
		// Listeners are attached once per inflated row. They reach the current contact through the
		// checkbox tag, not through the captured mItem.
		if (convertView == null) {
			fviewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_contacts_list_item, null);
			fviewHolder.friendIdTxt = convertView.findViewById(R.id.friend_id_textview);
			fviewHolder.sortLetter = convertView.findViewById(R.id.sort_letter);
			fviewHolder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);

			fviewHolder.checkBox = convertView.findViewById(R.id.check_box);
			fviewHolder.layoutView = convertView.findViewById(R.id.layout_view);
			
			fviewHolder.phonenumTxt = convertView.findViewById(R.id.phone_num_textview);
			
			cb = fviewHolder.checkBox;
			// A tap anywhere on the row toggles the checkbox, which in turn fires the change
			// listener below.
			fviewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}
			});
			fviewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					PhoneContactsItem tempData = (PhoneContactsItem) fviewHolder.checkBox
							.getTag();
					tempData.isChecked = isChecked;
				}
			});
			convertView.setTag(fviewHolder);

			// The tag must point at this row's contact before setChecked runs at the end of
			// getView. Otherwise the listener fired by that call would write the state into the
			// contact the recycled row showed before.
			fviewHolder.checkBox.setTag(mItem);
		} else {
			fviewHolder = (ViewHolder) convertView.getTag();
			fviewHolder.checkBox.setTag(mItem);
		}
		// 更换head_photo
		fviewHolder.headPhotoImg.setImageBitmap(TelContactUtil.getBitMapFromTelContact(mContext, mItem.phoneid, mItem.contactid,
				fviewHolder.headPhotoImg.getWidth(), fviewHolder.headPhotoImg.getHeight(), R.drawable.def_headphoto));
		

		fviewHolder.phonenumTxt.setText(StringUtil.filtString(list.get(pos).phonenum, "-").trim());
		fviewHolder.friendIdTxt.setText(list.get(pos).contactname);
		
		// Restores the stored state. If the listener fires here, it only writes the same value
		// back to the tagged contact.
		fviewHolder.checkBox.setChecked(list.get(pos).isChecked);
		return convertView;
	}
	
	class ViewHolder {
		TextView friendIdTxt;
		TextView sortLetter;
		ImageView headPhotoImg;

		CheckBox checkBox;
		TextView phonenumTxt;
		View layoutView;
	}
}
