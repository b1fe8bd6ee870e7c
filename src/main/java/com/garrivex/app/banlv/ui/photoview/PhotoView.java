package com.garrivex.app.banlv.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：图片先按FIT_CENTER显示，双指缩放(1~3倍)、双击放大/还原、放大后拖动，
 * 单击回调OnPhotoTapListener(坐标为点击处在图片显示区域中的比例)
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f, MID_SCALE = 1.75f, MAX_SCALE = 3.0f;

	private final Matrix mBaseMatrix = new Matrix(); // 适配控件的基础变换
	private final Matrix mSuppMatrix = new Matrix(); // 手势产生的变换
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;

	private final OnGestureListener mDragScaleListener = new OnGestureListener() {
		@Override
		public void onDrag(float dx, float dy) {
			mSuppMatrix.postTranslate(dx, dy);
			checkAndDisplayMatrix();
			// 图片已拖到左右边缘时让ViewPager接管翻页
			ViewParent parent = getParent();
			if (parent != null) {
				RectF rect = getDisplayRect();
				boolean atEdge = rect == null || getScale() <= MIN_SCALE
						|| (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth());
				parent.requestDisallowInterceptTouchEvent(!atEdge);
			}
		}

		@Override
		public void onFling(float startX, float startY, float velocityX, float velocityY) {
			// 松手后不做惯性滑动
		}

		@Override
		public void onScale(float scaleFactor, float focusX, float focusY) {
			float scale = getScale();
			if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
				mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
				checkAndDisplayMatrix();
			}
		}
	};

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mDragScaleListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScaleDetector.isInProgress()) {
					mDragScaleListener.onDrag(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF rect = getDisplayRect();
					if (rect == null) {
						rect = new RectF(0, 0, getWidth(), getHeight());
					}
					float xResult = rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : 0;
					float yResult = rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : 0;
					mPhotoTapListener.onPhotoTap(PhotoView.this, xResult, yResult);
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时(布局带src)本类字段尚未初始化
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * 约束平移：图片比控件小的方向居中，比控件大的方向不露出空白
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0, dy = 0;
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
