/*
 * Builds the personal QR code screen for the signed-in member and handles sharing it. The
 * constructor installs the layout and fills the name, city, sex icon, avatar and QR image from the
 * application's user info. It then wires the back and share buttons. Clicking share opens a
 * ShareDialog that gets this view as its ShareListener; the dialog calls back into one of the four
 * share methods, and each passes its arguments plus the activity to a platform share utility.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyQRCodeActivity;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

/**
 * 个人二维码页面的显示逻辑
 */
public class MyQRCodeContentView extends BaseContentView implements ShareListener{
	
	public MyQRCodeActivity mActivity;
	
	//头像ImageView
	private CircleImageView mHeadPhotoImageView;
	//姓名TextView
	private TextView mMemberNameTextView;
	//城市TextView
	private TextView mCityTextView;
	//二维码ImageView
	private ImageView mQRCodeImageView;
	//性别ImageView
	private ImageView mSexImageView;
	
	private View mBackBtn;
	
	private TextView mTitleTextView;//标题

	private View mShareView;
	
	/**
	 * 构造方法 
	 * @param mActivity
	 */
	public MyQRCodeContentView(MyQRCodeActivity mActivity) {
		// The activity must be stored before initBaseContentView runs, because that method reads
		// the layout and the user info through it.
		this.mActivity = mActivity;
		initBaseContentView();
		// This must run after initBaseContentView: mBackBtn and mShareView stay null until
		// findViewById has filled them.
		setListener();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		//返回按钮的监听
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}

	/**
	 * 显示分享对话框
	 */
	public void showShareDialog(){
		// The link appends the current member id to the personal page URL. The image is the member
		// logo passed through changeImageSize with "_S", the same form shown in the avatar view.
		ShareDialog shareDialog = new ShareDialog(mActivity, this, PhoneInfoUtil.getAppName(mActivity),"加我为好友","https://h5.app.example/personal/index.html?memberid="+mActivity.mApplication.getUserInfoManger().getMemberid(),"一起用斑驴记录时光",StringUtil.changeImageSize(mActivity.mApplication.getUserInfoManger().getMemberLogo(), "_S"));
		shareDialog.show();
	}
	
	@Override
	public void initBaseContentView() {
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		mActivity.setContentView(R.layout.activity_myqrcode);
		
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		
		//获取分享按钮
		mShareView = mActivity.findViewById(R.id.share_view);

		
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("我的二维码");
		
		mHeadPhotoImageView = mActivity.findViewById(R.id.member_headphoto_imageview);
		
		mMemberNameTextView = mActivity.findViewById(R.id.member_name_textview);
		mMemberNameTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberNickName());
		
		mCityTextView = mActivity.findViewById(R.id.city_textview);
		mCityTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberCity());
		
		mQRCodeImageView = mActivity.findViewById(R.id.qrcode_imageview);
		
		mSexImageView = mActivity.findViewById(R.id.sex_imageview);
		
		// A sex value of 0 selects the lady icon; every other value falls through to the man icon.
		if (mActivity.mApplication.getUserInfoManger().getMemberSex() == 0) {
			mSexImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity,R.drawable.lady_icon));
		} else {
			mSexImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity,R.drawable.man_icon));
		}
		
		// ImageLoader loads both images asynchronously, so the views stay empty until each
		// download finishes.
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mActivity.mApplication.getUserInfoManger().getMemberLogo(), "_S"), mHeadPhotoImageView);
		ImageLoader.getInstance().displayImage(mActivity.mApplication.getUserInfoManger().getMemberQRCode(), mQRCodeImageView);
	}

	@Override
	public void shareQQ(String appName, String title, String targetUrl,String content, String path) {
		// The path argument is passed on as the image to attach to the QQ share.
		QQShareUtil.shareToQQ(mActivity, appName, title, targetUrl, content, path);
	}

	@Override
	public void shareWeChat(String title, String targetUrl, String content,String path) {
		WeChatShareUtil.shareToWeChatWithImage(mActivity, title, targetUrl, content, path);
	}

	@Override
	public void shareSina(String appName, String title, String targetUrl,String content) {
		// Unlike the other three channels, Sina gets no image path.
		SinaShareUtil.shareToSina(mActivity, appName, title, targetUrl, content);
	}

	@Override
	public void shareFriendCircle(String title, String targetUrl, String content,String path) {
		// Moments uses the same WeChat utility as shareWeChat but its separate friend circle
		// method.
		WeChatShareUtil.shareToFriendCircleWithImage(mActivity, title, targetUrl, content, path);
	}
	
}
