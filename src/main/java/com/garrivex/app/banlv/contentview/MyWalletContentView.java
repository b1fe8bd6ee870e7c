/*
 * Shows the wallet screen for a MyWalletActivity: a back button, a balance label, and links to
 * withdrawal and detail screens. The balance is passed along as text: updata writes it into
 * mSumTv, and the withdrawal click parses that label back into a double for the "num" extra.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DetailedActivity;
import com.garrivex.app.banlv.activity.MyWalletActivity;
import com.garrivex.app.banlv.activity.WithdrawalsActivity;

import java.lang.ref.WeakReference;

public class MyWalletContentView extends BaseContentView{
	
	private View mBackView, mWithdrawalView, mDetailedView;
	private TextView mSumTv;
	
	private final WeakReference<MyWalletActivity> mWeakReference;
	private final MyWalletActivity mActivity;
	
	public MyWalletContentView(MyWalletActivity activity){
		mWeakReference = new WeakReference<MyWalletActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}
	
	private void setListener()
	{
		mBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mActivity.finish();
			}
		});
		
		mWithdrawalView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, WithdrawalsActivity.class);
				// Parses the label back with Double.valueOf, so the label must hold a number,
				// normally one written by updata. For example, "12.5" becomes the double 12.5.
				intent.putExtra("num", Double.valueOf(mSumTv.getText().toString().trim()));
				mActivity.startActivity(intent);
			}
		});
		
		mDetailedView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, DetailedActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}
	
	@Override
	public void initBaseContentView(){
		mActivity.setContentView(R.layout.activity_mywallet);
		mBackView = mActivity.findViewById(R.id.back_btn);
		TextView txt = (TextView) mActivity.findViewById(R.id.title_textview);
		txt.setText("我的钱包");
		mWithdrawalView = mActivity.findViewById(R.id.withdrawals_view);
		mDetailedView = mActivity.findViewById(R.id.detailed_view);
		mSumTv = (TextView) mActivity.findViewById(R.id.sum_tv);
	}
	
	/**
	 * String concatenation uses Double.toString. So 100 shows as "100.0" and 10000000 as "1.0E7",
	 * and both parse back correctly in the withdrawal handler.
	 */
	public void updata(double balance){
		mSumTv.setText(""+balance);
	}
}
