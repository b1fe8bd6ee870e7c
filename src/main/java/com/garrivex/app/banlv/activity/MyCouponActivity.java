/*
 * Lists the user's coupons under a used/not-used tab bar. When launched with type 0, it instead
 * requests coupons for a given product and offers a no-coupon result. onCreate reads the intent
 * extras, sets the layout for the type, binds datas to a CouponAdapter and clicks the first tab to
 * start loading. Each tab click clears datas, shows the loading dialog and sends a request. The
 * shared handler hides the dialog, then either shows the empty view or appends the parsed coupons
 * and notifies the adapter.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.CouponAdapter;
import com.garrivex.app.banlv.bean.CouponData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyCouponActivity extends BaseActivity {
	
	private View mUsedView,mNotUsedView,mUsedLineView,mNotLineView;
	private TextView mUsedTextView,mNotTextView,mTitle;
	private CouponAdapter mCouponAdapter;
	private ArrayList<CouponData> datas ;
	private XListView mCouponListView;
	private View mTopView , mNotUsedCouponView,mBackView;
    private View  mEmptyView ;
	private LoadingDialog mDialog ;
	/**
	 * Read from the type extra, -1 when absent. 0 selects the product mode, and any other value
	 * the plain list.
	 */
	private int mType; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The handler is set before any request, and the first request is sent at the end of
        // onCreate.
        initHttpRequestResultHandler();
		setContentView(R.layout.activity_mycoupon);
		String title = getIntent().getStringExtra("title") ;
		mType =getIntent().getIntExtra("type",-1);
		
		mBackView = findViewById(R.id.back_btn) ;
		mTitle = (TextView) findViewById(R.id.title_textview) ;
		mTitle.setText(title);
		
		mTopView = findViewById(R.id.top_view) ;
		mUsedView = findViewById(R.id.used_view) ;
		mUsedTextView = (TextView) findViewById(R.id.used_tv) ;
		mUsedLineView = findViewById(R.id.used_line) ;
		
		mNotUsedView = findViewById(R.id.no_used_view) ;
		mNotTextView = (TextView) findViewById(R.id.no_used_tv) ;
		mNotLineView = findViewById(R.id.no_used_line) ;
		
		mNotUsedCouponView = findViewById(R.id.no_usedcoupon_view) ;
        mEmptyView = findViewById(R.id.emtry_view) ;
        View bottomView = findViewById(R.id.bottm_view);
		initDialog();
		//根据类型设置界面样式
		if(mType==0){
			// In type 0 the used/not-used tab bar is hidden while the no-coupon option and the
			// bottom view stay. Other types hide those two instead.
			mTopView.setVisibility(View.GONE);
		}else{
			mNotUsedCouponView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}
		
		datas = new ArrayList<>();
		mCouponListView = (XListView) findViewById(R.id.coupon_listview) ;
		// Load-more is off, and none of the requests here take page arguments.
		mCouponListView.setPullLoadEnable(false);
		// The adapter gets datas, the position extra (-1 if absent) and mType. The handler fills
		// datas later and then calls notifyDataSetChanged.
		mCouponAdapter  = new CouponAdapter(this, datas, getIntent().getIntExtra("position", -1), mType);
		mCouponListView.setAdapter(mCouponAdapter);
		
		setListener();
		// This must run after setListener, since a click before the listener is set would load
		// nothing. It selects the used tab and sends the first request.
		mUsedView.performClick();
	}

	private void initDialog() {
		mDialog = new LoadingDialog(this);
	}

	private void setListener() {
		
		mUsedView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The selected tab gets blue text and a visible underline, and the other tab is
				// reset to dark gray without its line.
				mUsedTextView.setTextColor(Color.parseColor("#1e9bfa"));
				mUsedLineView.setVisibility(View.VISIBLE);
				
				mNotTextView.setTextColor(Color.parseColor("#333333"));
				mNotLineView.setVisibility(View.GONE);
				getUsedCouponDatas();
			}
		});
		
		mNotUsedView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mNotTextView.setTextColor(Color.parseColor("#1e9bfa"));
				mNotLineView.setVisibility(View.VISIBLE);
				
				mUsedTextView.setTextColor(Color.parseColor("#333333"));
				mUsedLineView.setVisibility(View.GONE);
				getNotUsedCouponDatas();
			}
		});
		mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mNotUsedCouponView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Chosen when no coupon should be applied: the caller gets RESULT_OK with position
				// -1, amount 0 and couponID 0.
				intent.putExtra("position", -1);	
				intent.putExtra("amount", 0);	
				intent.putExtra("couponID", 0);	
				setResult(RESULT_OK, intent);	
				finish();
			}
		});
		mCouponListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh only calls stopRefresh and sends no request.
				mCouponListView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
            	// The dialog is hidden first for every result type.
            	mDialog.hide();
                // Only get_my_insurance is acted on, and results of other types just close the
                // dialog.
                if(resultType.equals("get_my_insurance")){
                	//如果是空json数组则说明没有找到优惠券，展示emtry视图
                	if(resultBody.equals("[]")){
						mCouponListView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
                	}else if(resultBody.equals("") || resultBody.equals("[]")){
                		//如果是空字符串则是请求出错，展示emtry视图并提示
						mCouponListView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
                		Toast.makeText(MyCouponActivity.this, "哎呀,网络出错了", Toast.LENGTH_SHORT).show();
                	}else{
                        ArrayList<CouponData> arr = (ArrayList<CouponData>) JsonFactory.creatArray(resultBody, CouponData.class);
                        // Parsed coupons are appended to datas. The tab methods clear datas before
                        // each request, so the list holds only the latest reply.
                        datas.addAll(arr);
						mEmptyView.setVisibility(View.GONE);
						mCouponListView.setVisibility(View.VISIBLE);
                        mCouponAdapter.notifyDataSetChanged();
                	}
                }else if(resultType.equals("get_my_insurance")){
                	if(resultBody.equals("")){
						Toast.makeText(MyCouponActivity.this, "哎呀,网络出错了", Toast.LENGTH_SHORT).show();
                	}else{
                        ArrayList<CouponData> arr = (ArrayList<CouponData>) JsonFactory.creatArray(resultBody, CouponData.class);
                        datas.addAll(arr);
						mEmptyView.setVisibility(View.GONE);
						mCouponListView.setVisibility(View.VISIBLE);
                        mCouponAdapter.notifyDataSetChanged();
                	}
                }
            }
        };
	}

	@Override
	protected void initContentView() {
		
	}

	@Override
	public void releaseData() {
		// Dismisses the loading dialog created in initDialog.
		mDialog.dismiss();
	}

	private void getUsedCouponDatas(){
		// Clears the old list and hides the list view while loading, so the previous tab's coupons
		// are not shown in the meantime.
		datas.clear() ;
        mDialog.show("加载中");
		mCouponListView.setVisibility(View.GONE);
        // Outside type 0 the plain used-coupon request is sent. In type 0 the request carries
        // productid (default 0), producttype and amount (default 0) from the intent.
        if(mType!=0){
			HttpUtil.getUsedCouponActivity(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler, null);
		}else{
			HttpUtil.getUsedforCouponActivity(mApplication.getTokenid(), mApplication.getDeviceSession(),
					mHttpRequestResultHandler,
					getIntent().getIntExtra("productid", 0),
					getIntent().getStringExtra("producttype"), 
					getIntent().getDoubleExtra("amount", 0),null);
		}
		
	}
	private void getNotUsedCouponDatas(){
		datas.clear() ;
        mDialog.show("加载中");
		mCouponListView.setVisibility(View.GONE);
		// Sends the same request for every type, and the reply returns to the shared handler.
		HttpUtil.getNotUsedCouponActivity(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler, null);
	}
	
}
