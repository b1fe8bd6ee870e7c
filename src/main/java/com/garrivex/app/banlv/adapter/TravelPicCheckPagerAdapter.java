/*
 * Shows one page per download task. Each page uses the finished local file when there is one and
 * otherwise loads the task's url; a tap on the image finishes the hosting activity.
 */
package com.garrivex.app.banlv.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ui.photoview.OnPhotoTapListener;
import com.garrivex.app.banlv.ui.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.downloadutil.DownLoadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载图片的大图浏览，第i页对应第i个下载任务；单击图片关闭浏览
 */
public class TravelPicCheckPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	private ArrayList<DownLoadTask> mDownTaskDatas;

	public TravelPicCheckPagerAdapter(ArrayList<View> viewArray, ArrayList<DownLoadTask> downLoadTaskArray) {
		mViews = viewArray;
		mDownTaskDatas = downLoadTaskArray;
	}

	@Override
	public int getCount() {
		return mDownTaskDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are indexed directly by position, so the view list must be at least as long as the
		// task list.
		final View view = mViews.get(position);
		PhotoView photoView = view.findViewById(R.id.gallery_imageview);
		// The tap listener is set again each time the page is created.
		photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(ImageView v, float x, float y) {
				// 页面View由浏览界面创建，其Context即该界面
				((Activity) view.getContext()).finish();
			}
		});
		// 下载完成的显示本地文件，否则显示网络原图
		DownLoadTask task = mDownTaskDatas.get(position);
		// Both a finished status and an existing file are required; a finished task whose file was
		// deleted falls back to the url.
		if (task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_FINISH && new File(task.filepath).exists()) {
			ImageLoader.getInstance().displayImage("file://" + task.filepath, photoView);
		} else {
			ImageLoader.getInstance().displayImage(task.url, photoView);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
