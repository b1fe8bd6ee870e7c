/*
 * Builds and drives the detail screen that a CampaignActivity shows for a campaign, a ticket or a
 * sale. The constructor inflates the layout, adds a BanlvWebView to the webview group and then
 * wires the click listeners and web clients. The activity switches between the load-state overlay
 * and the content with removeFailView, setFailView, setEmtryView and showCampaignContent. It calls
 * one of the updata methods to load a page and to set the sign button's label and enabled state.
 * The intent extras "flag", "typeid", "url" and "orgid" decide which views appear, which page
 * loads and which data the phone dialog reads.
 */
package com.garrivex.app.banlv.contentview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.SaleData;
import com.garrivex.app.banlv.bean.TicketData;
import com.garrivex.app.banlv.ui.dialog.ModeDialog;
import com.garrivex.app.banlv.ui.webview.BanlvWebView;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 活动详情的View
 * 
 */
public class CampaignContentView extends BaseContentView {

	/**
	 * Read only once, in the constructor; mActivity keeps the activity for every later call.
	 */
	private WeakReference<CampaignActivity> mWeakReference;
	private CampaignActivity mActivity;
	private BanlvWebView mCampaignWebView;
	private View mBackBtn;
	private TextView mTitleTextView;
	private Button mSignView;
	private View mCollectView;
	private View mCallPhoneView;
	private View mShareView;
	private RelativeLayout mLoadingFailView;
	private View mCampaignContentView;
	private View mEmtryView;
	private View mFailView;
	private ProgressBar mProgressBar;
	private  LinearLayout mWebViewGroup;
	private ImageView mCollectImageView;
	

	/**
	 * Created in initBaseContentView on the constructor's thread, then passed to
	 * ThreadUtil.uiThread with each progress update.
	 */
	private Handler mWebViewHandler;
	/**
	 * initBaseContentView must run before setListener, because the listeners attach to views that
	 * are only looked up there; in the reverse order those fields would still be null.
	 */
	public CampaignContentView(CampaignActivity activity) {
		mWeakReference = new WeakReference<CampaignActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}

	/**
	 * set the click view Listener
	 */
	private void setListener() {
		// The share button starts hidden and becomes visible only in showCampaignContent.
		mShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.shareCampaign();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mCollectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.collectCampaign();
			}
		});
		mCallPhoneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCallPhoneDialog();
			}
		});
		// The label and enabled state of this button are set by the updata methods, so a disabled
		// button never reaches signNow.
		mSignView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.signNow();
			}
		});

		// 设置WEBVIEW客户端
		mCampaignWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When the page finishes, network image loading is switched on and the bar is
				// forced to 100 and hidden; the null check skips a web view that releaseWebView
				// has cleared.
				if(mCampaignWebView != null){
					mCampaignWebView.getSettings().setBlockNetworkImage(false);
					mProgressBar.setProgress(100);
					mProgressBar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar reappears at every page start, including navigations inside the page,
				// and stays visible until onPageFinished hides it.
				mProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// never load a page whose certificate failed validation
				handler.cancel();
			}
		});
		mCampaignWebView.setWebChromeClient(new WebChromeClient() {
			// newProgress runs from 0 to 100 and is handed through the handler before it is set on
			// the bar.
			public void onProgressChanged(WebView view, final int newProgress) {
				ThreadUtil.uiThread(mWebViewHandler, new Runnable() {
					@Override
					public void run() {
						mProgressBar.setProgress(newProgress);
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initBaseContentView() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		mActivity.setContentView(R.layout.activity_campaign_content);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mShareView = mActivity.findViewById(R.id.share_view);
		mShareView.setVisibility(View.GONE);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText(mActivity.getIntent().getStringExtra("title"));
		mSignView = mActivity.findViewById(R.id.sign_view);
		mCollectView = mActivity.findViewById(R.id.collect_view);
		mCallPhoneView = mActivity.findViewById(R.id.call_phone_view);
		mLoadingFailView =  mActivity.findViewById(R.id.load_state_view);
		mWebViewGroup = mActivity.findViewById(R.id.webview_group);
		// The web view is built in code and added to webview_group at full size instead of being
		// declared in the layout; setAndroidBridge links the activity to the page.
		mCampaignWebView = new BanlvWebView(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		mCampaignWebView.setLayoutParams(params);
		mWebViewGroup.addView(mCampaignWebView);
		mCampaignWebView.setAndroidBridge(mActivity);
		mCampaignContentView = mActivity.findViewById(R.id.campaign_content_view);
		mProgressBar = mActivity.findViewById(R.id.progressbar);
		mCollectImageView = mActivity.findViewById(R.id.collect_imageview);
		// With flag 2 the call and collect buttons are hidden, so the phone dialog's ticket branch
		// is reached only with other non-zero flags.
		if(mActivity.getIntent().getIntExtra("flag", 0) == 2){
			mCallPhoneView.setVisibility(View.GONE);
			mCollectView.setVisibility(View.GONE);
		}
		mWebViewHandler = new Handler();
		initLoadingDialog(false,mActivity);
	}
	
	/**
	 * 界面请求开始前设置界面。
	 */
	public void removeFailView(){
		mLoadingFailView.setVisibility(View.GONE);
	}
	/**
	 * 活动请求失败或断网的状态时跳转该界面
	 */
	public void setFailView(){
		mLoadingFailView.setVisibility(View.VISIBLE);
		// The fail view is inflated into the overlay once and reused on later calls. A tap
		// anywhere on it retries with getCampaignContent(1), and its own back button finishes the
		// activity.
		if (mFailView == null) {
			mFailView = initFailView(mActivity, mLoadingFailView);
			mFailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.getCampaignContent(1);
				}
			});
			mFailView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		}
	}
	/**
	 * 服务器返回空的处理
	 */

	public void setEmtryView(){
		mLoadingFailView.setVisibility(View.VISIBLE);
		// Inflated only once, like the fail view; it has no retry, only a back button.
		if (mEmtryView == null) {
			mEmtryView = initEmtryView(mActivity, mLoadingFailView);
			mEmtryView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		}
	}
	
	/**
	 * 释放webview
	 */
	public void releaseWebView() {
		// Destroys the web view, detaches it and clears the field, so later null checks such as
		// those in onPageFinished and updataCampaignContent skip it.
		if(mCampaignWebView != null)
			mCampaignWebView.destroy();
		mWebViewGroup.removeView(mCampaignWebView);
		if(mCampaignWebView != null){
			mCampaignWebView = null;
		}
	}

	/**
	 * 隐藏loading边， 显示活动内容
	 */
	public void showCampaignContent() {
		mLoadingFailView.setVisibility(View.GONE);
		mCampaignContentView.setVisibility(View.VISIBLE);
		mShareView.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新活动内容
	 * @param data
	 */
	public void updataCampaignContent(CampaignData data) {
		// A null data argument leaves the screen unchanged. A "url" intent extra takes priority
		// over data.activityurl, which becomes "" when it is null.
		if(data != null){
			String url = "";
			if(data.activityurl !=null){
				url = data.activityurl;
			}
			if(mCampaignWebView!=null){
				if(mActivity.getIntent().getStringExtra("url") != null){
					mCampaignWebView.loadUrl(mActivity.getIntent().getStringExtra("url"));
				}else{
					mCampaignWebView.loadUrl(url);	
				}
			}
			// typeid 104 always enables the button with a fixed label, whatever isLimit is.
			// Otherwise isLimit true enables the sign-now label, and false disables the button
			// with the limited label.
			if(mActivity.getIntent().getIntExtra("typeid", 0) == 104){
				mSignView.setEnabled(true);
				mSignView.setText("斑驴定制");
			}else{
				if(data.isLimit){
					mSignView.setEnabled(true);
					mSignView.setText(mActivity.getResources().getString(R.string.sign_now));
				}else{
					mSignView.setEnabled(false);
					mSignView.setText(mActivity.getResources().getString(R.string.campaign_limted));
				}
			}
			setCollectImageViewStatue(data.isfavorite);
		}
	}

	public void updataTicketContent(TicketData data) {
		if(data != null){
			// The ticket page is chosen only by data.id and a fixed address, not by a URL carried
			// in the data.
			String url = "https://h5.travelapp.example/biz/ticketDetail.html?id=" +data.id;
			mCampaignWebView.loadUrl(url);
			
			// NORMAL tickets are bookable whenever marketCalendarList has entries. Every other buy
			// type also needs the current time inside the sale window. Example with start 10:00
			// and end 12:00 on the same day: at 11:00, compareTime gives true against the start
			// and false against the end, so booking opens; at 9:00 it reports not started; at
			// 13:00 it reports ended. An end time that cannot be parsed compares as true, so that
			// case always lands on ended.
			if(data.buytype.equals("NORMAL")){
				if(data.marketCalendarList !=null && data.marketCalendarList.size() != 0){
					mSignView.setEnabled(true);
					mSignView.setText("立即预订");
				}else{
					mSignView.setEnabled(false);
					mSignView.setText("已售完");
				}
			}else{
				// The joined string must match the pattern compareTime parses; otherwise every
				// comparison falls back to true.
				String date = TimeUtil.getDate()+" "+TimeUtil.getTime();
				if(compareTime(date, data.buystartdatetime) && (!compareTime(date, data.buyenddatetime))){
					if(data.marketCalendarList !=null && data.marketCalendarList.size() != 0){
						mSignView.setEnabled(true);
						mSignView.setText("立即预订");
					}else{
						mSignView.setEnabled(false);
						mSignView.setText("已售完");
					}
				}else if(!compareTime(date, data.buystartdatetime)){
					mSignView.setEnabled(false);
					mSignView.setText("抢购还未开始");
				}else{
					mSignView.setEnabled(false);
					mSignView.setText("抢购已结束");
				}
			}
			setCollectImageViewStatue(data.isfavorite);
		}
		
	}
	/**
	 * 设置收藏图标状态
	 * @param statue
	 */
	public void setCollectImageViewStatue(int statue){
		// 0 shows the collected icon; any other value shows the not-collected icon.
		if(statue == 0){
			mCollectImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.collected_icon));
		}else{
			mCollectImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.no_collect_icon));
		}
	}
	/**
	 * show call phone dialog
	 */
	private void showCallPhoneDialog() {
		// With flag 0 the items are mobilephone and then linkphone, and linkphone is added only
		// when it is non-empty. Any other flag offers only the ticket's linkphone. The click
		// handler relies on this order.
		String[] items = null;
		if(mActivity.getIntent().getIntExtra("flag", 0) == 0){
			if(mActivity.getCampaignData().linkphone != null && !mActivity.getCampaignData().linkphone.equals("")){
				items = new String[] { mActivity.getCampaignData().mobilephone, mActivity.getCampaignData().linkphone};
			}else{
				items = new String[] { mActivity.getCampaignData().mobilephone};
			}
		}else{
			items = new String[] { mActivity.getTicketData().linkphone};
		}
		ModeDialog selector = new ModeDialog(mActivity, "请选择");
		selector.setListener(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mActivity.getIntent().getIntExtra("flag", 0) == 0){
							// Index 0 dials mobilephone and any other index dials linkphone, each
							// only when it is non-empty; the ticket branch dials without that
							// check.
							if (which == 0) {
								if(mActivity.getCampaignData().mobilephone!=null && !mActivity.getCampaignData().mobilephone.equals("")){
									IntentUtil.phoneCall(mActivity, mActivity.getCampaignData().mobilephone);
								}
							} else {
								if(mActivity.getCampaignData().linkphone!=null && !mActivity.getCampaignData().linkphone.equals("")){
									IntentUtil.phoneCall(mActivity, mActivity.getCampaignData().linkphone);
								}
							}
						}else{
							IntentUtil.phoneCall(mActivity, mActivity.getTicketData().linkphone);
						}
						
					}
				});
		selector.show();
	}
	  /**
	   * Returns true if time1 is later than time2, or if either cannot be parsed.
	   */
	  public boolean compareTime(String time1,String time2){
		  // Because the value starts true, a ParseException on either string returns true. Equal
		  // times return false since the test is <=, for example the same "yyyy-MM-dd 10:00:00"
		  // string on both sides.
		  boolean flag = true;
		  DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date dt1;
		try {
			dt1 = df.parse(time1);
			Date dt2 = df.parse(time2);
			if (dt1.getTime() <= dt2.getTime()){
				flag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  return flag;
	  }

	public void updataSaleContent(SaleData mSaleData) {
		if(mSaleData != null){
			String url;
			// orgid is added as a second query parameter only when the extra is present and
			// non-empty.
			if(mActivity.getIntent().getStringExtra("orgid")!=null && (!mActivity.getIntent().getStringExtra("orgid").equals(""))){
				 url = "https://h5.travelapp.example/biz/salehubPage.html?id=" + mSaleData.id + "&orgid=" + mActivity.getIntent().getStringExtra("orgid");
			}else{
			  url = "https://h5.travelapp.example/biz/salehubPage.html?id=" + mSaleData.id;
			}
			mCampaignWebView.loadUrl(url);
			
			String date = TimeUtil.getDate()+" "+TimeUtil.getTime();
			// productstatus 0 uses the same start and end window as non-NORMAL tickets, but needs
			// no calendar entries. Any other status shows ended without checking the time.
			if(mSaleData.productstatus == 0){
				if(compareTime(date, mSaleData.buystartdatetime) && (!compareTime(date, mSaleData.buyenddatetime))){
					mSignView.setEnabled(true);
					mSignView.setText("立即抢购");
				}else if(!compareTime(date, mSaleData.buystartdatetime)){
					mSignView.setEnabled(false);
					mSignView.setText("抢购还未开始");
				}else{
					mSignView.setEnabled(false);
					mSignView.setText("抢购已结束");
				}
			}else{
				mSignView.setEnabled(false);
				mSignView.setText("抢购已结束");
			}
		}
	}
}
