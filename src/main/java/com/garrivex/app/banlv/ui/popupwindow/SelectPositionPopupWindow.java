/*
 * Shows a two-column location filter in a bottom popup: the left list picks a category, the right
 * list shows that category's options, and tapping an option reports it to the listener and closes
 * the popup. The constructor copies the three caller lists, then setData builds the fixed category
 * and distance lists, puts a no-limit entry at the front of each option list, and wires both
 * lists. The left click handler refills the shared Data list that the right adapter reads and
 * records the category in mFlag. The right click handler passes mFlag on with the chosen text.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaseActivity;
import com.garrivex.app.banlv.bean.HotelDistanceBean;

import java.util.ArrayList;

public class SelectPositionPopupWindow extends BottomPushPopupWindow<BaseActivity> {

	/**
	 * Receives the chosen option. It may stay null, in which case a tap on the right list only
	 * closes the popup.
	 */
	private SelectPositionPopupWindowListener mListener;
	private final BaseActivity mActivity;
	/**
	 * Option lists for left rows 1, 2 and 3, in that order. Each gets the no-limit entry at index
	 * 0 in setData.
	 */
	private ArrayList<String> mData1;
	private ArrayList<String> mData2;
	private ArrayList<String> mData3;
	
	private ListView one;
	private ListView two;
	/**
	 * Backing list of the right adapter, held by reference, so clearing and refilling it changes
	 * what the right list shows once the adapter is notified.
	 */
	private ArrayList<String> Data;
	private ArrayList<String> Data0;
	private ArrayList<String> Data1;
	/**
	 * Index of the left row whose options Data currently holds, from 0 to 3. It is reported with
	 * every selection.
	 */
	private int mFlag;

	private HotelDistanceBean mHotelDistanceBean;

	public SelectPositionPopupWindow(Context c, BaseActivity activity,
			ArrayList<String> distance, ArrayList<String> circle,
			ArrayList<String> busi) {
		super(c, activity);
		mActivity = activity;
		// Copies are made so that inserting the no-limit entry leaves the caller's lists
		// unchanged.
		mData1 = new ArrayList<>();
		mData2 = new ArrayList<>();
		mData3 = new ArrayList<>();
		mData1.addAll(distance);
		mData2.addAll(circle);
		mData3.addAll(busi);
		// Needs one and two, which generateCustomView sets, to be non-null by this point.
		setData();
	}

	@Override
	protected View generateCustomView(BaseActivity activity) {
		View view = View.inflate(context, R.layout.view_position_popu, null);

		one = view.findViewById(R.id.list_one);
		two = view.findViewById(R.id.list_two);

		return view;
	}

	// 初始化值
	public void setData() {

		final ArrayList<String> Menus = new ArrayList<String>();
		Data = new ArrayList<String>();
		Data0 = new ArrayList<String>();
		Menus.add("距离我");
		Menus.add("行政区");
		Menus.add("商圈");
		Menus.add("车站/机场");
		Data0.add("不限");
		Data0.add("1km");
		Data0.add("3km");
		Data0.add("5km");
		Data0.add("10km");
		mData1.add(0, "不限");
		mData2.add(0, "不限");
		mData3.add(0, "不限");

		Data.addAll(Data0);

		// Both lists start with row 0 selected, matching Data as filled from Data0.
		final LeftAdapter leftAdapter = new LeftAdapter(Menus, 0);
		final RightAdapter rightAdapter = new RightAdapter(Data, 0);

		one.setAdapter(leftAdapter);
		two.setAdapter(rightAdapter);

		one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				leftAdapter.setSelect(position);
				Data.clear();
				// Any row past 2 falls into the last branch. For example, tapping row 2 sets mFlag
				// to 2 and fills Data with the no-limit entry followed by the circle list.
				if (position == 0) {
					mFlag = 0;
					Data.addAll(Data0);

				} else if (position == 1) {
					mFlag = 1;
					Data.addAll(mData1);
				} else if (position == 2) {
					mFlag = 2;
					Data.addAll(mData2);
				} else {
					mFlag = 3;
					Data.addAll(mData3);
				}
				// The right highlight returns to the first, no-limit entry each time the category
				// changes.
				rightAdapter.setSelect(0);
				rightAdapter.notifyDataSetChanged();
			}

		});

		two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rightAdapter.setSelect(position);
				if (mListener != null) {
					// Continuing the example, tapping right row 3 reports the third circle entry
					// with flag 2, because index 0 holds the added entry.
					mListener.onSelectPositionChanged(Data.get(position), mFlag);
				}
				dismiss();
			}
		});
	}

	/**
	 * 左边的listview
	 */
	private class LeftAdapter extends BaseAdapter {

		private ArrayList<String> mMenus;
		/**
		 * Row drawn with the white background; every other row gets light grey.
		 */
		private int selectPosition;

		public LeftAdapter(ArrayList<String> Menus, int selectPosition) {
			mMenus = Menus;
			this.selectPosition = selectPosition;
		}

		@Override
		public int getCount() {
			return mMenus.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			String menus = mMenus.get(position);
			View view = View.inflate(mActivity, R.layout.item_left, null);

			TextView left_tv = view.findViewById(R.id.left_tv);
			// 选中项背景为白色
			if (position == selectPosition) {
				left_tv.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				left_tv.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
			left_tv.setText(menus);
			return view;
		}

		/**
		 * 根据值, 改变选择状态, 刷新界面
		 */
		public void setSelect(int position) {
			selectPosition = position;
			notifyDataSetChanged();
		}

	}

	/**
	 * 右边的listview
	 */
	private class RightAdapter extends BaseAdapter {

		/**
		 * The same list object as the outer Data, so the outer refills show up here.
		 */
		private ArrayList<String> mData;
		private int selectPosition;

		public RightAdapter(ArrayList<String> data, int selectPosition) {
			mData = data;
			this.selectPosition = selectPosition;
		}

		@Override
		public int getCount() {
			return mData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated fresh on each call, and the selected row gets the blue text and
			// the visible marker.
			String data = mData.get(position);
			View view = View.inflate(mActivity, R.layout.item_right, null);

			TextView right_tv = view.findViewById(R.id.right_tv);
			TextView right_select_tv = (TextView) view
					.findViewById(R.id.right_select_tv);
			// 给被选中的条目，修改显示
			if (position == selectPosition) {
				right_tv.setTextColor(Color.parseColor("#1e9bfa"));
				right_select_tv.setVisibility(View.VISIBLE);
			} else {
				right_tv.setTextColor(Color.parseColor("#333333"));
				right_select_tv.setVisibility(View.GONE);
			}

			right_tv.setText(data);
			return view;
		}

		/**
		 * 根据值, 改变选择状态, 刷新界面
		 */
		public void setSelect(int position) {
			selectPosition = position;
			notifyDataSetChanged();
		}

	}

	public void setOnSelectPositionPopupWindowListener(
			SelectPositionPopupWindowListener l) {
		mListener = l;
	}

	public interface SelectPositionPopupWindowListener {
		public void onSelectPositionChanged(String pos, int flag);
	}

}
