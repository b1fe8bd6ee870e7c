/*
 * RecyclerView adapter that lists CityInfo entries by name under index headers, inflating each row
 * from a layout id chosen by the caller.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.CityInfo;

import java.util.List;

/**
 * 联系人列表适配器类
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder> {

	/**
	 * 数据源
	 */
	private List<CityInfo> contacts;
	/**
	 * 布局资源
	 */
	private int layoutId;

	/**
	 * @param contacts
	 *            联系人列表
	 * @param layoutId
	 *            布局资源ID
	 */
	public ContactsAdapter(List<CityInfo> contacts, int layoutId) {

		this.contacts = contacts;
		this.layoutId = layoutId;
	}

	@Override
	public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflated with a null root, so the layout_ attributes on the row's root element are not
		// applied by the RecyclerView.
		View view = inflater.inflate(layoutId, null);
		ContactsViewHolder viewHolder = new ContactsViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ContactsViewHolder holder, int position) {

		CityInfo contact = contacts.get(position);
		// The header shows only on the first entry of each run of equal index values, so the list
		// must already be grouped by index. For example, indices A, A, B show headers at positions
		// 0 and 2 only.
		if (position != 0 && contacts.get(position - 1).index.equals(contact.index)) {
			holder.tvIndex.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because holders are recycled between header and
			// non-header rows.
			holder.tvIndex.setVisibility(View.VISIBLE);
			holder.tvIndex.setText(contact.index);
		}
		holder.tvName.setText(contact.name);
	}

	@Override
	public int getItemCount() {

		return contacts.size();
	}

	/**
	 * 联系人视图持有类
	 */
	class ContactsViewHolder extends RecyclerView.ViewHolder {

		/**
		 * 头像图片
		 */
		public ImageView ivAvatar;
		/**
		 * 索引
		 */
		public TextView tvIndex;
		/**
		 * 联系人名称
		 */
		public TextView tvName;

		/**
		 * @param itemView
		 *            列表项视图
		 */
		public ContactsViewHolder(View itemView) {

			super(itemView);
			tvIndex = itemView.findViewById(R.id.tv_index);
			tvName = itemView.findViewById(R.id.tv_name);
		}
	}
}
