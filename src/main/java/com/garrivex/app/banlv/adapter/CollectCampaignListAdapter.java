/*
 * Binds CollectCampaignData items to rows that show a banner image, a title, a "收藏于" date line and
 * a type label, with an optional multi-select delete mode. While setmEditAble(true) is in effect,
 * each row shows a delete area with a checkbox. A tap on that area, or a call to setCheck, flips
 * the item's isChecked flag and adds or removes its id, as a string, in mDeleteIds. The owner
 * reads the selection through getmDeleteIds and empties it with clearList.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCollectCampaignActivity;
import com.garrivex.app.banlv.bean.CollectCampaignData;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectCampaignListAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	private ArrayList<CollectCampaignData> mDataArray;
	/**
	 * 上下文环境
	 */
	private MyCollectCampaignActivity mContext;

	/**
	 * When true, getView shows each row's delete area. It changes only through setmEditAble, which
	 * also redraws the list.
	 */
	private boolean mEditAble;

	/**
	 * Ids of the checked items as decimal strings, kept in step with each item's isChecked flag by
	 * the row click listener and setCheck.
	 */
	private ArrayList<String> mDeleteIds;

	/**
	 * @param dataArray
	 *            数据源
	 * @param context
	 *            上下文环境
	 */
	public CollectCampaignListAdapter(ArrayList<CollectCampaignData> dataArray, MyCollectCampaignActivity context) {

		mDataArray = dataArray;
		mContext = context;
		mDeleteIds = new ArrayList<String>();
	}

	@Override
	public int getCount() {

		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {

		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CollectCampaignData data = mDataArray.get(position);
		final int index = position;
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_my_collect_campaign_item, null);
			holder = new ViewHolder();
			holder.deleteView = convertView.findViewById(R.id.delete_view);
			holder.bannerImageView = convertView.findViewById(R.id.banner_imageview);
			holder.titleTextView = convertView.findViewById(R.id.title_textview);
			holder.typeTv = convertView.findViewById(R.id.type_tv);
			holder.colletDateTv = convertView.findViewById(R.id.collect_date_tv);
			holder.deleteCheckBox = convertView.findViewById(R.id.delete_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setBannerImageView(holder, data);
		setTitleTextView(holder, data);
		// The checkbox is restored from the item's isChecked flag on each bind, because a recycled
		// view may still show another item's state.
		if (mEditAble) {
			holder.deleteView.setVisibility(View.VISIBLE);
			if (data.isChecked) {
				holder.deleteCheckBox.setChecked(true);
			} else {
				holder.deleteCheckBox.setChecked(false);
			}
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}

		final ViewHolder finalHolder = holder;
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The box is set to the opposite of the current flag before the flag flips, so the
				// two end up matching. For example, on an unchecked item the box becomes checked,
				// the flag is set true and the id is appended.
				finalHolder.deleteCheckBox.setChecked(!mDataArray.get(index).isChecked);
				if (!mDataArray.get(index).isChecked) {
					mDataArray.get(index).isChecked = true;
					mDeleteIds.add(mDataArray.get(index).id + "");
				} else {
					mDataArray.get(index).isChecked = false;
					for (int i = 0; i < mDeleteIds.size(); i++) {
						if (mDeleteIds.get(i).equals(mDataArray.get(index).id + "")) {
							mDeleteIds.remove(i);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 设置标题、收藏日期和类型文本
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CollectCampaignData
	 */
	private void setTitleTextView(ViewHolder holder, CollectCampaignData data) {

		holder.titleTextView.setText(data.title);
		holder.colletDateTv.setText("收藏于" + data.createdate);
		// ACTIVITY, TICKET and HOTEL all map to the same 商品 label, while ARTICLE and EVENT each
		// get their own text.
		if (data.type.equals("ACTIVITY")) {
			holder.typeTv.setText("商品");
		} else if (data.type.equals("TICKET")) {
			holder.typeTv.setText("商品");
		} else if (data.type.equals("HOTEL")) {
			holder.typeTv.setText("商品");
		} else if (data.type.equals("ARTICLE")) {
			holder.typeTv.setText("文章");
		} else if (data.type.equals("EVENT")) {
			holder.typeTv.setText("足迹");
		}

	}

	/**
	 * 设置banner
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CollectCampaignData
	 */

	private void setBannerImageView(ViewHolder holder, CollectCampaignData data) {

		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(data.banner, "_S"), holder.bannerImageView);
	}

	/**
	 * 列表项视图持有类
	 */
	class ViewHolder {

		/**
		 * banner图片
		 */
		XCRoundRectImageView bannerImageView;
		/**
		 * 标题
		 */
		TextView titleTextView;
		/**
		 * 类型
		 */
		TextView typeTv;

		/**
		 * 收藏日期
		 */
		TextView colletDateTv;

		View deleteView;

		CheckBox deleteCheckBox;
	}

	/**
	 * @param mEidtAble
	 *            the mEidtAble to set
	 */
	public void setmEditAble(boolean mEidtAble) {

		this.mEditAble = mEidtAble;
		// The redraw shows or hides every row's delete area at once.
		notifyDataSetChanged();
	}

	public boolean getEidtAble() {

		return mEditAble;
	}

	/**
	 * @return the mDeleteIds
	 */
	public ArrayList<String> getmDeleteIds() {

		return mDeleteIds;
	}

	/**
	 * Only the id list is cleared. The isChecked flags on the items stay as they are.
	 */
	public void clearList() {

		mDeleteIds.clear();
	}

	public void setCheck(int position) {

		if (!mDataArray.get(position).isChecked) {
			mDataArray.get(position).isChecked = true;
			mDeleteIds.add(mDataArray.get(position).id + "");
		} else {
			mDataArray.get(position).isChecked = false;
			// remove(Object) drops the first string equal to the id, matching the single entry
			// added when the item was checked.
			mDeleteIds.remove(mDataArray.get(position).id + "");
		}
		// The redraw makes the row's checkbox reflect the new flag, since this path does not touch
		// the view directly.
		notifyDataSetChanged();
	}
}
