/*
 * Backs the session list shown for SignTicketActivity. Each row shows the part of a session's
 * start time after its first ten characters, plus how many tickets are left. Tapping a row hands
 * that SessionInfo to the activity through setSessionInfo. Row views are reused through a
 * ViewHolder kept in the tag.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SignTicketActivity;
import com.garrivex.app.banlv.bean.SessionInfo;

import java.util.ArrayList;

public class SessionPopAdapter extends BaseAdapter{
	private ArrayList<SessionInfo> sessionlistBeen;
	private SignTicketActivity signTicketActivity;
	
	public SessionPopAdapter(SignTicketActivity signTicketActivity,ArrayList<SessionInfo> sessionlistBeen){
		this.signTicketActivity = signTicketActivity;
		this.sessionlistBeen = sessionlistBeen;
	}

	@Override
	public int getCount() {
		return sessionlistBeen.size();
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
		final SessionInfo sessionInfo = sessionlistBeen.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(signTicketActivity, R.layout.view_session_list_item, null);
			viewHolder.ContentView = convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String amountdesc;
		// More than 50 tickets show a fixed phrase. Otherwise the count is shown with "张", so 50
		// shows as "50张" and 12 as "12张".
		if(sessionInfo.LeftAmount >50){
			amountdesc = "票量充足";
		}else {
			amountdesc = sessionInfo.LeftAmount + "张";
		}
		
		// Drops the first ten characters of ShowBeginTime and keeps the rest, so the string must
		// be at least ten characters long.
		String time = sessionInfo.ShowBeginTime.substring(10, sessionInfo.ShowBeginTime.length());
		
		viewHolder.ContentView.setText(time +"     "+amountdesc);
		
	    // The listener is set again on every call so that a recycled row reports its current
	    // session, not the one it was created for.
	    viewHolder.ContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signTicketActivity.setSessionInfo(sessionInfo);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView ContentView;
	}

}
