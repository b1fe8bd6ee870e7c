/*
 * Lists a user's insurance policies in recycled rows that show policy number, title, policy
 * holder, insured person, price and validity range. When a policy has a document url, tapping its
 * row opens it through MyInsuranceActivity. One url check decides both the button label and
 * whether the row reacts to taps.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyInsuranceActivity;
import com.garrivex.app.banlv.bean.InsuranceData;

import java.util.ArrayList;

public class InsuranceListAdapter extends BaseAdapter {
	/**
	 * Backing list; getItem returns its element and getItemId returns the position itself.
	 */
	private ArrayList<InsuranceData> mInsuranceArray;
	private MyInsuranceActivity myInsuranceActivity;

	
	public InsuranceListAdapter(ArrayList<InsuranceData> mInsuranceArray, MyInsuranceActivity mActivity) {
		super();
		this.mInsuranceArray = mInsuranceArray;
		this.myInsuranceActivity = mActivity;
	}

	
	@Override
	public int getCount() {
		return mInsuranceArray.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mInsuranceArray.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Final so the click listener can capture it; a new listener is set on every bind, so a
		// recycled row always acts on its current policy.
		final InsuranceData mInsurance = mInsuranceArray.get(position);
		if (convertView == null) {
			convertView = View.inflate(myInsuranceActivity, R.layout.view_my_insurance_item, null);
			holder = new ViewHolder();
			holder.LayoutView = convertView.findViewById(R.id.layout_view);
			holder.activityNameTextView = convertView.findViewById(R.id.activityname_textview);
			holder.policyholdernameTextView = convertView.findViewById(R.id.policyholder_textview);
			holder.insurednameTextView = convertView.findViewById(R.id.insurance_person_textview);
			holder.validityTextView = convertView.findViewById(R.id.validity_textview);
			holder.policynumTextView = convertView.findViewById(R.id.policynum_textview);
			holder.insurancemoneyTextView = convertView.findViewById(R.id.insurance_money_textview);
			holder.leftBtn = convertView.findViewById(R.id.left_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.policynumTextView.setText(mInsurance.policynum);
		holder.activityNameTextView.setText(mInsurance.title);
		holder.policyholdernameTextView.setText(mInsurance.policyholdername);
		holder.insurednameTextView.setText(mInsurance.insuredname);
		holder.insurancemoneyTextView.setText("￥"+mInsurance.price);
		// The two date strings are joined with " 至 " exactly as stored, without parsing or
		// formatting.
		holder.validityTextView.setText(mInsurance.startdate+" 至 "+mInsurance.enddate);
		// A url that is neither null nor empty labels the button "查看详情"; null or "" labels it
		// "投保中...".
		if(mInsurance.url != null && !mInsurance.url.equals("")) {
			holder.leftBtn.setText("查看详情");
		} else {
			holder.leftBtn.setText("投保中...");
		}
		holder.LayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the label's url test, so a row labelled "投保中..." ignores taps.
				if(mInsurance.url != null && !mInsurance.url.equals("")) {
					myInsuranceActivity.startCheckpdfActivity(mInsurance.url);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		View LayoutView;
		TextView activityNameTextView;
		TextView policyholdernameTextView;
		TextView insurednameTextView;
		TextView validityTextView;
		TextView policynumTextView;
		TextView insurancemoneyTextView;
		Button leftBtn;
	}

}
