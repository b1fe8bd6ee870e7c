/*
 * Bottom popup that lists sessions, reusing the coupon layout with its title hidden.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SignTicketActivity;
import com.garrivex.app.banlv.adapter.SessionPopAdapter;
import com.garrivex.app.banlv.bean.SessionInfo;

import java.util.ArrayList;

public class SessionPopupwindow extends BottomPushPopupWindow<SignTicketActivity> {

	private SessionPopAdapter mAdapter;
	private ArrayList<SessionInfo> sessionlistBeen;

	public SessionPopupwindow(Context context, SignTicketActivity mActivity) {
		super(context, mActivity);
	}

	@Override
	protected View generateCustomView(SignTicketActivity mActivity) {
		View rootView = View.inflate(context, R.layout.popup_coupon_view, null);
		ListView couponListView = rootView.findViewById(R.id.coupon_lv);
		TextView titleTv = rootView.findViewById(R.id.title_tv);
		titleTv.setVisibility(View.GONE);
		// The adapter keeps this same list, so setDatas can refill it in place.
		sessionlistBeen = new ArrayList<SessionInfo>();
		mAdapter = new SessionPopAdapter(mActivity, sessionlistBeen);
		couponListView.setAdapter(mAdapter);
		return rootView;
	}

	/**
	 * Call this only after generateCustomView has run, because the list and adapter are null until
	 * then. The old entries are replaced, not appended to.
	 */
	public void setDatas(ArrayList<SessionInfo> lists){
		sessionlistBeen.clear();
		sessionlistBeen.addAll(lists);
		mAdapter.notifyDataSetChanged();
	}

}
