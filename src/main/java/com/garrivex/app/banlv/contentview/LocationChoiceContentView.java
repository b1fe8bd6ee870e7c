/*
 * Builds the city-choice screen inside the activity it is given and sends the picked city back
 * through the activity's setLocation. The constructor calls initView and then setListener.
 * initView inflates the layout and finds every view. setListener wires clicks and the search box.
 * mCityList holds the full grouped list supplied by setCityList. setCityListView rebuilds the
 * visible list from either that full list or the filtered mSearchCityList that searchCity fills as
 * the user types. setHotCityList draws a grid of hot cities four per row. setTip shows a
 * permission tip that a Timer hides again after three seconds.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.LocationChoiceActivity;
import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.CityList;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocationChoiceContentView extends BaseContentView {
	private LocationChoiceActivity mActivity;
	private WeakReference<LocationChoiceActivity> mWeakReference;
	private View mBackBtn,mPermissionTipTv;
	private TextView mTitleTextView,mLoactionTextView;
	private EditText mSearchContentEditText;
	private View mLocationView, mSearchContentView;
	/**
	 * Full grouped list gathered by setCityList; searchCity filters it and an empty search box
	 * redisplays it unchanged.
	 */
	private ArrayList<CityList> mCityList;
	/**
	 * Reused buffer that is cleared on every search and holds only the groups that had at least
	 * one match.
	 */
	private ArrayList<CityList> mSearchCityList;
	private ScrollView mScrollView;
	private ViewGroup mCityListView,mHotCityViewGroup;
	/**
	 * Timer and task that hide the permission tip; setTip replaces both each time it runs.
	 */
	private Timer mRefreshTimer;
	private TimerTask mRefreshTask;

	/**
	 * initView must run before setListener, because setListener dereferences the views that
	 * initView finds.
	 */
	public LocationChoiceContentView(LocationChoiceActivity activity) {
		mWeakReference = new WeakReference<LocationChoiceActivity>(activity);
		mActivity = mWeakReference.get();
		initView();
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		mSearchContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the editor's whole current text rather than the change arguments. Any
				// non-empty text filters the list. Deleting back to empty restores the full
				// mCityList.
				if (!mSearchContentEditText.getText().toString().equals("")) {
					searchCity(mSearchContentEditText.getText().toString());
				} else {
					setCityListView(mCityList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLocationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is only set by setLocationText when it receives a city name, so taps
				// before that, or after an empty name, do nothing.
				if (mLocationView.getTag() != null) {
					mActivity.setLocation((CityInfo) mLocationView.getTag());
				}
			}
		});
		mSearchContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyBoard();
			}
		});
	}
	
	/**
	 * Makes the search editor focusable and focuses it before asking the input method to show the
	 * keyboard, so the keyboard has a focused target.
	 */
	public void showKeyBoard(){
		mSearchContentEditText.setFocusable(true);
		mSearchContentEditText.setFocusableInTouchMode(true);
		mSearchContentEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSearchContentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchContentEditText, 0);
	}

	private void initView() {
		// The layout has to be set first; the findViewById calls below look views up in it.
		mActivity.setContentView(R.layout.activity_locationchoice);
		initBaseContentView();
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mPermissionTipTv = mActivity.findViewById(R.id.permission_tip_tv);
		mScrollView = mActivity.findViewById(R.id.sll);
		mTitleTextView = (TextView) mActivity
				.findViewById(R.id.title_textview);
		mCityListView = mActivity.findViewById(R.id.city_listview);
		mHotCityViewGroup = mActivity.findViewById(R.id.hot_city_group);
		mTitleTextView.setText("选择城市");
		mSearchContentEditText = (EditText) mActivity
				.findViewById(R.id.search_content_edittext);
		mLocationView = mActivity.findViewById(R.id.location_view);
		mLoactionTextView = mActivity.findViewById(R.id.location_textview);
		mSearchContentView = mActivity.findViewById(R.id.search_content_view);
		// Both lists start empty, so searching or clearing the box before setCityList simply shows
		// an empty list.
		mCityList = new ArrayList<CityList>();
		mSearchCityList = new ArrayList<CityList>();
	}
	
	/**
	 * Appends rather than replaces, so calling this twice with the same data shows every group
	 * twice.
	 */
	public void setCityList(ArrayList<CityList> citylist){
		mCityList.addAll(citylist);
		setCityListView(mCityList);
	}

	/**
	 * Clears the container, then inflates one group view per CityList with its title upper-cased,
	 * and adds one item view per city inside that group. Each item's click sends its own CityInfo
	 * to the activity. Empty data leaves the list blank.
	 */
	private void setCityListView(ArrayList<CityList> data) {
		mCityListView.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			ViewGroup cityGroup = (ViewGroup) View.inflate(mActivity,
					R.layout.view_city_group, null);
			TextView cityGroupTitle = (TextView) cityGroup
					.findViewById(R.id.group_title_textview);
			cityGroupTitle.setText(data.get(i).title.toUpperCase());
			mCityListView.addView(cityGroup);
			for (int j = 0; j < data.get(i).citys.size(); j++) {
				final CityInfo info = data.get(i).citys.get(j);
				View cityitem = View.inflate(mActivity,
						R.layout.view_city_item, null);
				TextView cityNameTextView = (TextView) cityitem
						.findViewById(R.id.city_name_textview);
				cityNameTextView.setText(info.name);
				cityGroup.addView(cityitem);
				cityitem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.setLocation(info);
					}
				});
			}
		}

	}
	
	/**
	 * Row count is the ceiling of size/4. With 10 cities, 10/4 = 2 plus 1 for the remainder gives
	 * 3 rows: the first two rows take indexes 0–7 and the last takes the 2 left over. Each item is
	 * a quarter of the window minus 20dp wide, with 5dp margins and padding on every side. Empty
	 * data gives zero rows and only clears the group.
	 */
	public void setHotCityList(ArrayList<CityInfo> data){
		mHotCityViewGroup.removeAllViews();
		int linenum = data.size() / 4;
		if (data.size() % 4 > 0) {
			linenum++;
			}
		int index = 0;
		for (int i = 0; i < linenum; i++) {
			int windowWidth = MeasureUtil.getWindowWidth(mActivity);
			int itemWidth = windowWidth / 4 - DPUtil.dip2px(mActivity, 20);
			LinearLayout cityline = new LinearLayout(mActivity);
			LinearLayout.LayoutParams citylineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cityline.setLayoutParams(citylineparams);// 设置线性布局
			// Every row except the last holds exactly four items, advancing the shared index.
			if (i != linenum - 1) {
				for (int j = 0; j < 4; j++) {
					final CityInfo info = data.get(index);
					TextView hotcityItem = new TextView(mActivity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					hotcityItem.setPadding(DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5));
					params.topMargin = DPUtil.dip2px(mActivity, 5);
					params.leftMargin = DPUtil.dip2px(mActivity, 5);
					params.bottomMargin = DPUtil.dip2px(mActivity, 5);
					params.rightMargin = DPUtil.dip2px(mActivity, 5);
					hotcityItem.setGravity(Gravity.CENTER);
					hotcityItem.setLayoutParams(params);
					hotcityItem.setBackgroundResource(R.drawable.hot_city_item_background);
					hotcityItem.setText(info.name);
					cityline.addView(hotcityItem);
					hotcityItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.setLocation(info);
						}
					});
					index++;
				}
			} else {
				// the last line holds whatever is left, up to 4 items
				int lastCount = data.size() - index;
				for (int j = 0; j < lastCount; j++) {
					final CityInfo info = data.get(index);
					TextView hotcityItem = new TextView(mActivity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					hotcityItem.setPadding(DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5),
							DPUtil.dip2px(mActivity, 5));
					params.topMargin = DPUtil.dip2px(mActivity, 5);
					params.leftMargin = DPUtil.dip2px(mActivity, 5);
					params.bottomMargin = DPUtil.dip2px(mActivity, 5);
					params.rightMargin = DPUtil.dip2px(mActivity, 5);
					hotcityItem.setGravity(Gravity.CENTER);
					hotcityItem.setLayoutParams(params);
					hotcityItem.setBackgroundResource(R.drawable.hot_city_item_background);
					hotcityItem.setText(info.name);
					cityline.addView(hotcityItem);
					hotcityItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.setLocation(info);
						}
					});
					index++;
				}

			}
			mHotCityViewGroup.addView(cityline);
		}
	}

	/**
	 * Keeps each group's order and title but only the cities whose name contains the key, using
	 * String.contains, so matching is case-sensitive. Groups with no match are dropped. For
	 * example, groups A [x, y] and B [z] with a key found only in z give just B [z].
	 */
	private void searchCity(String key) {
		mSearchCityList.clear();
		for (int i = 0; i < mCityList.size(); i++) {
			ArrayList<CityInfo> l = new ArrayList<CityInfo>();
			for (int j = 0; j < mCityList.get(i).citys.size(); j++) {
				if (mCityList.get(i).citys.get(j).name.contains(key)) {
					l.add(mCityList.get(i).citys.get(j));
				}
			}
			if (l.size() > 0) {
				// A new CityList is built for each matching group so the entries in mCityList are
				// not changed by filtering.
				CityList list = new CityList();
				list.citys = l;
				list.title = mCityList.get(i).title;
				mSearchCityList.add(list);
			}
		}
		setCityListView(mSearchCityList);
	}

	/**
	 * An empty city name shows a fixed message and disables the location view. Otherwise the
	 * province and city become a CityInfo stored as the view's tag for its click handler. lastCity
	 * must not be null, since equals is called on it.
	 */
	public void setLocationText(String lastProvince,String lastCity) {
		if(lastCity.equals("")){
			mLoactionTextView.setText("无法获取当前城市");
			mLocationView.setEnabled(false);
		}else{
			mLoactionTextView.setText(lastCity);
			CityInfo info = new CityInfo();
			info.parentname = lastProvince;
			info.name = lastCity;
			mLocationView.setTag(info);
		}
	}
	
	/**
	 * Shows the given text and disables the text view itself.
	 */
	public void setLocationText(String tips) {
			mLoactionTextView.setText(tips);
			mLoactionTextView.setEnabled(false);
	}

	@Override
	public void initBaseContentView() {
		mBaseViewGroup = (ViewGroup) mActivity
				.findViewById(R.id.basecontent_view);
	}
	
	/**
	 * Cancelling any earlier timer means only the latest call's countdown hides the tip. The task
	 * runs on the Timer's background thread, so the view change is posted to the UI thread. That
	 * posted work then cancels the timer and the task, letting the timer thread end.
	 */
	public void setTip() {
		mPermissionTipTv.setVisibility(View.VISIBLE);
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
		}
		// A final local copy lets the task cancel the timer it was scheduled on even after a later
		// call replaces mRefreshTimer.
		final Timer timer = new Timer();
		mRefreshTimer = timer;
		mRefreshTask = new TimerTask() {
			@Override
			public void run() {
				final TimerTask task = this;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mPermissionTipTv.setVisibility(View.GONE);
						timer.cancel();
						task.cancel();
					}
				});
			}
		};
		mRefreshTimer.schedule(mRefreshTask, 3000);
	}
}
