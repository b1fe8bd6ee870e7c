/*
 * Zoomable image view from the chrisbanes PhotoView library whose tap callback is adapted, so the
 * listener receives this subclass; x and y are the tap's fractions of the shown image.
 */
package com.garrivex.app.banlv.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放的ImageView (chrisbanes PhotoView)：双指缩放、双击放大/还原、放大后拖动，
 * 单击回调OnPhotoTapListener(坐标为点击处在图片显示区域中的比例)
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
		super.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Passes this view in place of the view the attacher reports.
				listener.onPhotoTap(PhotoView.this, x, y);
			}
		});
	}
}
