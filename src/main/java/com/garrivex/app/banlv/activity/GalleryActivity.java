/*
 * Shows one chat image full screen on black and closes on a single tap; getImageUri picks the
 * image source from the intent extras.
 */
package com.garrivex.app.banlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.photoview.OnPhotoTapListener;
import com.garrivex.app.banlv.ui.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLEncoder;

/**
 * 聊天图片查看：全屏可缩放，单击关闭。
 * "type"为"net"(收到的图片)时"data"是图片地址；为"location"(发出的图片)时优先显示本地保存的副本
 */
public class GalleryActivity extends BaseActivity {

	private PhotoView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and before any content is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void setNoticeBarColor() {
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@Override
	protected void initContentView() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPhotoView = new PhotoView(this);
		root.addView(mPhotoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(ImageView view, float x, float y) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(getImageUri(), mPhotoView);
	}

	private String getImageUri() {
		String data = getIntent().getStringExtra("data");
		if (data == null) {
			// With no data extra, an empty URI is passed to the image loader.
			return "";
		}
		// 发出的图片在本地按URL编码后的内容保存过一份(同ChatLogAdapter)
		if ("location".equals(getIntent().getStringExtra("type"))
				&& new File(FilePathManger.IMAGEFOLDER + "/" + URLEncoder.encode(data)).exists()) {
			// The existence check uses IMAGEFOLDER, while the returned URI is built from
			// IMAGEFOLDERWITHHEAD with the same encoded name.
			return FilePathManger.IMAGEFOLDERWITHHEAD + "/" + URLEncoder.encode(data);
		}
		// Used for net images, and for sent images that have no local copy.
		return data;
	}

	@Override
	public void releaseData() {
	}
}
