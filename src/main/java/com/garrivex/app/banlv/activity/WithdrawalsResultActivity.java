/*
 * Shows the details of one withdrawal request: account name, amount, time and a status line with
 * matching icons. With intent extra "type" 0 it shows the ApplyWithdrawalsData passed in the
 * intent; with any other type it fetches the record by intent extra "id". The
 * "pay_findMemberCash_flow" reply is parsed into the same type and goes through the same updata.
 * initContentView must run before initData, because updata writes into the views it looks up.
 */
package com.garrivex.app.banlv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ApplyWithdrawalsData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class WithdrawalsResultActivity extends BaseActivity{
	
	/**
	 * Filled by initContentView; updata sets their text and images.
	 */
	private TextView mNameTv,mMoneyTv,mStatusTv,mTimeTv,mTipTv;
	private ImageView mTagIv1,mTagIv2;
	private View mTagView,mSubmitView,mBackView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		setListener();
		initData();
	}
	
	private void initData(){
		// A missing "type" extra defaults to 0, so such an intent takes the serialized-data path.
		int type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			ApplyWithdrawalsData applyWithdrawalsData = (ApplyWithdrawalsData) getIntent().getSerializableExtra("data");
			updata(applyWithdrawalsData);
		}
		else{
			// A missing "id" extra defaults to 0, and that 0 is still sent in the request.
			int id = getIntent().getIntExtra("id", 0);
			HttpUtil.getApplyCashflowResult(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
		}
		
	}
	
	private void updata(ApplyWithdrawalsData applyWithdrawalsData){
		// When bankname equals the fixed label here, the account number goes in brackets;
		// otherwise the link phone does. For example, membername "A" and bankaccountnum "123" with
		// that label give "A  label (123)".
		if(applyWithdrawalsData.bankname.equals("支付宝")){
			mNameTv.setText(applyWithdrawalsData.membername + "  "+applyWithdrawalsData.bankname +" ("+applyWithdrawalsData.bankaccountnum+")");
		}
		else{
			mNameTv.setText(applyWithdrawalsData.membername + "  "+applyWithdrawalsData.bankname +" ("+applyWithdrawalsData.linkphone+")");
		}
		
		mMoneyTv.setText(applyWithdrawalsData.money + "元");
		mTimeTv.setText(applyWithdrawalsData.createdate + "  "+applyWithdrawalsData.createtime);
		
		// Status 0 shows pending review. Status 1 depends on transferstatus: 0 pending, 1
		// transferred, 4 failed. Status 4 shows failure. Any other status, or status 1 with
		// another transferstatus, leaves the layout's own values in place.
		switch (applyWithdrawalsData.status) {
		case 0:
			mStatusTv.setText("提现申请已提交，等待审核");
			mTagIv2.setImageResource(R.drawable.transfer_no_icon);
			mTipTv.setText("预计一个工作日内到账");
			break;
			
		case 1:
			if(applyWithdrawalsData.transferstatus == 0){
				mStatusTv.setText("提现申请已提交，等待审核");
				mTagIv2.setImageResource(R.drawable.transfer_no_icon);
				mTipTv.setText("预计一个工作日内到账");
			}
			else if(applyWithdrawalsData.transferstatus == 1){
				mStatusTv.setText("提现申请已提交，等待银行处理");
				// Only the transferred case colours the tag bar and shows the transfer-done icon.
				mTagView.setBackgroundColor(Color.parseColor("#1e9bfa"));
				mTagIv2.setImageResource(R.drawable.transfer_yes_icon);
				mTipTv.setText("已于" + applyWithdrawalsData.transferdate+" "+applyWithdrawalsData.transfertime+"到账");
				
			}
			
			else if(applyWithdrawalsData.transferstatus == 4){
				mStatusTv.setText("提现失败");
				mTagIv1.setImageResource(R.drawable.apply_faile_icon);
				mTagIv2.setImageResource(R.drawable.transfer_no_icon);
				// With status 1 the failure reason comes from errormessage; with status 4 below it
				// comes from options.
				mTipTv.setText("失败原因:"+applyWithdrawalsData.errormessage);
			}
			
			break;
			
			
			
		case 4:
			mStatusTv.setText("提现失败");
			mTagIv1.setImageResource(R.drawable.apply_faile_icon);
			mTagIv2.setImageResource(R.drawable.transfer_no_icon);
			mTipTv.setText("失败原因:"+applyWithdrawalsData.options);
			break;

		default:
			break;
		}
		
	}
	
	private void setListener(){
		// Tapping the submit view closes the screen; the title-bar back button is hidden in
		// initContentView.
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable,Object obj) {
				if(resultType.equals("pay_findMemberCash_flow")){
					
					// An empty body shows a toast, and the views keep their layout values.
					if(!resultBody.equals("")){
						ApplyWithdrawalsData applyWithdrawalsData = (ApplyWithdrawalsData) JsonFactory.creatObject(resultBody,ApplyWithdrawalsData.class);
						updata(applyWithdrawalsData);
						
					}
					else{
						Toast.makeText(WithdrawalsResultActivity.this, "网络出错了...", Toast.LENGTH_SHORT).show();
					}
					
					
						
				}
				
			}
		};
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_withdrawals_result);
		mBackView = findViewById(R.id.back_btn);
		// The title-bar back button is hidden, so the screen is closed with the submit view or the
		// system back key.
		mBackView.setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_textview)).setText("结果详情");
		mSubmitView = findViewById(R.id.submit_tv);
		mTagIv1 = (ImageView) findViewById(R.id.tag_iv1);
		mTagIv2 = (ImageView) findViewById(R.id.tag_iv2);
		mTagView = findViewById(R.id.tag_view);
		mStatusTv = (TextView) findViewById(R.id.status_tv);
		mMoneyTv = (TextView) findViewById(R.id.money_tv);
		mNameTv = (TextView) findViewById(R.id.member_name_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mTipTv = (TextView) findViewById(R.id.tip_tv);
	}

	@Override
	public void releaseData() {
		
	}

}
