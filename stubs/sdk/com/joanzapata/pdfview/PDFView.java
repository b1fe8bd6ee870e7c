// Stand-in for joanzapata android-pdfview's PDFView. It renders no page content (PdfRenderer is native, and
// Robolectric has none): load() reads the file, counts its pages, reports them and shows the default page as
// a blank sheet with its number. A swipe (left/up: next, right/down: previous) or jumpTo changes the page.
// A file that cannot be read as a PDF loads nothing and reports nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private int mPageCount;
	private int mCurrentPage;
	private OnPageChangeListener mOnPageChangeListener;
	private OnDrawListener mOnDrawListener;
	private boolean mSwipeVertical;
	private boolean mSwipeEnabled = true;
	private float mDownX, mDownY;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(Color.LTGRAY);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** 0 until a document is loaded. */
	public int getPageCount() {
		return mPageCount;
	}

	/** 1-based; 0 until a document is loaded. */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/** Shows page (1-based, kept within the document). */
	public void jumpTo(int page) {
		if (mPageCount == 0) {
			return;
		}
		page = Math.max(1, Math.min(page, mPageCount));
		if (page != mCurrentPage) {
			mCurrentPage = page;
			invalidate();
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageChanged(page, mPageCount);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCurrentPage == 0) {
			return;
		}
		float margin = 16 * getResources().getDisplayMetrics().density;
		float pageWidth = getWidth() - 2 * margin;
		float pageHeight = getHeight() - 2 * margin;
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(margin, margin, margin + pageWidth, margin + pageHeight, mPaint);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		canvas.drawText(mCurrentPage + " / " + mPageCount, getWidth() / 2f, getHeight() / 2f, mPaint);
		if (mOnDrawListener != null) {
			mOnDrawListener.onLayerDrawn(canvas, pageWidth, pageHeight, mCurrentPage);
		}
	}

	/**
	 * Only a finished swipe past the touch slop turns a single page in this stub; the library also
	 * lets pages be dragged and pinch-zoomed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSwipeEnabled || mPageCount == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float delta = mSwipeVertical ? event.getY() - mDownY : event.getX() - mDownX;
			if (Math.abs(delta) > mTouchSlop) {
				jumpTo(mCurrentPage + (delta < 0 ? 1 : -1));
			}
		}
		return true;
	}

	/** Pages in the file: its page objects, or the page tree's count when those are compressed; 0 if not a PDF. */
	static int countPages(File file) {
		String text;
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				text = out.toString("ISO-8859-1");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("PDFView", "cannot read " + file, e);
			return 0;
		}
		if (!text.startsWith("%PDF")) {
			return 0;
		}
		int pages = 0;
		Matcher page = PAGE.matcher(text);
		while (page.find()) {
			pages++;
		}
		Matcher count = COUNT.matcher(text);
		while (pages == 0 && count.find()) {
			pages = Integer.parseInt(count.group(1));
		}
		return pages;
	}

	public class Configurator {
		private final File mFile;
		private int mDefaultPage = 1;
		private OnPageChangeListener mPageChangeListener;
		private OnLoadCompleteListener mLoadCompleteListener;
		private OnDrawListener mDrawListener;
		private boolean mVertical;
		private boolean mEnableSwipe = true;

		Configurator(File file) {
			mFile = file;
		}

		/** 1-based. */
		public Configurator defaultPage(int page) {
			mDefaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			mPageChangeListener = listener;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			mLoadCompleteListener = listener;
			return this;
		}

		public Configurator onDraw(OnDrawListener listener) {
			mDrawListener = listener;
			return this;
		}

		/** There is no minimap here. */
		public Configurator showMinimap(boolean show) {
			return this;
		}

		public Configurator swipeVertical(boolean vertical) {
			mVertical = vertical;
			return this;
		}

		public Configurator enableSwipe(boolean enable) {
			mEnableSwipe = enable;
			return this;
		}

		/**
		 * Everything here happens synchronously, so loadComplete and the first onPageChanged fire
		 * before load returns; the library decodes the document in the background and reports
		 * later.
		 */
		public void load() {
			mOnPageChangeListener = mPageChangeListener;
			mOnDrawListener = mDrawListener;
			mSwipeVertical = mVertical;
			mSwipeEnabled = mEnableSwipe;
			mCurrentPage = 0;
			mPageCount = countPages(mFile);
			invalidate();
			if (mPageCount == 0) {
				return;
			}
			if (mLoadCompleteListener != null) {
				mLoadCompleteListener.loadComplete(mPageCount);
			}
			jumpTo(mDefaultPage);
		}
	}
}
