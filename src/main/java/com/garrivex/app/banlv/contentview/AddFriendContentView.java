/*
 * Builds the find-people screen on the given activity: it sets the layout, wires a search box, a
 * back button and a pull-to-refresh list, and forwards user actions to the activity's addFriend
 * and getRecommedList. Results come back through updata, which replaces the whole list and ends
 * the refresh, and through updateStatus, which changes one row. The constructor runs initView
 * before setListener because the listeners attach to views found in initView.
 */
package com.garrivex.app.banlv.contentview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.AddFriendActivity;
import com.garrivex.app.banlv.adapter.RecommendAdapter;
import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 加好友界面
 */

public class AddFriendContentView extends BaseContentView implements XListView.IXListViewListener {
	private TextView mTitleTextView;
	private View mBackBtn;
	private EditText mPhonenumEdittext;
	private TextView mTypeTv;
	private XListView mRemmendLv;

	private ArrayList<FollowsBean> mFollowsBeanList;
	private RecommendAdapter recommendAdapter;
	/**
	 * Minimum gap in milliseconds between two accepted keyboard searches.
	 */
	public static final int  MIN_CLICK_DELAY_TIME =1000;
	/**
	 * Time of the last accepted search; starting at 0 lets the first search through.
	 */
	private long lastClickTime = 0;
	// 界面所属activity
	private WeakReference<AddFriendActivity> mWeakReference;
	private AddFriendActivity mActivity;

	public AddFriendContentView(AddFriendActivity mActivity) {
		mWeakReference = new WeakReference<AddFriendActivity>(mActivity);
		this.mActivity = mWeakReference.get();

		initView();
		setListener();
	}

	private void setListener() {

		mPhonenumEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			// 输入法搜索后数据请求
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// 获取当前时间
					long currentTime = Calendar.getInstance().getTimeInMillis();

					// The gap is measured from the last accepted search. For example, searches at
					// 5000 and 5800 ms give 800, so the second is ignored; one at 6100 gives 1100
					// and passes. An empty box also counts as accepted and resets the timer.
					if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
						lastClickTime = currentTime;
						if (mPhonenumEdittext.getText().toString().length() > 0) {
							mActivity.addFriend(mPhonenumEdittext.getText()
									.toString());
						} else {
							Toast.makeText(mActivity,
									"请输入用户名", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;

				}

				// Returns true for every action, not only search, so the editor action is always
				// consumed.
				return true;
			}
		});
		mPhonenumEdittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
		          // Runs on each edit; once the box is blank or only spaces, the recommendation
		          // list is requested again.
		          if(s.toString().trim().equals("")){
		        	  mActivity.getRecommedList();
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
		//返回按钮
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}

	private void initView() {
		mActivity.setContentView(R.layout.activity_addfriend);
		initBaseContentView();
		mFollowsBeanList = new ArrayList<FollowsBean>();
		mPhonenumEdittext = mActivity.findViewById(R.id.phonenum_edittext);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("找人");
		mTypeTv = mActivity.findViewById(R.id.type_tv);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mRemmendLv = mActivity.findViewById(R.id.recommend_lv);
        // Pull-up loading is off, so the empty onLoadMore is never needed.
        mRemmendLv.setPullLoadEnable(false);
        mRemmendLv.setXListViewListener(this);
        
		// The adapter is given this same list instance, so later updates change it in place and
		// then notify the adapter.
		recommendAdapter = new RecommendAdapter(mActivity, mFollowsBeanList, 0,mActivity.mApplication.getUserInfoManger().getMemberid());
		mRemmendLv.setAdapter(recommendAdapter);
		
	}

	@Override
	public void initBaseContentView() {
		mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
	}

	public void updata(ArrayList<FollowsBean> mFollowsBeanList, String type) {
		mTypeTv.setText(type);
		// Clearing and refilling keeps the instance the adapter holds; assigning a new list would
		// leave the adapter showing old rows.
		this.mFollowsBeanList.clear();
        // Ends the pull-to-refresh state whether the data came from a refresh or from a search.
        mRemmendLv.stopRefresh();
		this.mFollowsBeanList.addAll(mFollowsBeanList);
		recommendAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Picks the request from the trimmed text: blank gives recommendations, otherwise a search
		// with the trimmed text (the keyboard search sends it untrimmed).
		if(mPhonenumEdittext.getText().toString().trim().equals("")){
			
			mActivity.getRecommedList();
		}else{
			mActivity.addFriend(mPhonenumEdittext.getText().toString().trim());
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * mPosition must be a valid index into the current list, or get throws.
	 */
	public void updateStatus(int status, int mPosition, boolean isfriend) {
		mFollowsBeanList.get(mPosition).status = status;
		mFollowsBeanList.get(mPosition).isfriend = isfriend;
		recommendAdapter.notifyDataSetChanged();
	}
}
