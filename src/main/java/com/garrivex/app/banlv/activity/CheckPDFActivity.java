package com.garrivex.app.banlv.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.util.StringUtil;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.telvirix.downloadutil.DownLoadManger;
import com.telvirix.downloadutil.DownLoadTask;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckPDFActivity extends BaseActivity implements
		OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

	private PDFView mPDFView;
	private TextView mTitleTv;
	private View mBackView;
	private View mFailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkinsurance);
		// Registered before startDownload, so a task that ends quickly still reaches onMessage.
		EventBus.getDefault().register(this);
		String path = getIntent().getStringExtra("path");

		mPDFView = findViewById(R.id.pdfView);
		mFailView = findViewById(R.id.fail_view);
		mTitleTv = findViewById(R.id.title_textview);
		mTitleTv.setText("保单详情");
		mBackView = findViewById(R.id.back_btn);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startDownload(path);
	}

	@Override
	protected void onDestroy() {

		releaseData();
		// Unregistering stops the bus from delivering to, or holding, a destroyed activity; the
		// download itself is not cancelled here.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void startDownload(String downloadUrl) {
		String localFilePath = FilePathManger.SYNCPDF + "/"
				+ mApplication.getUserInfoManger().getMemberid() + "/";
		String filename = StringUtil.getFileNameFromUrl(downloadUrl);
		String filepath = localFilePath + filename;
		File file = new File(filepath);
		if (!file.exists()) {
			DownLoadTask downLoadTask = new DownLoadTask(null, localFilePath,
					filename, downloadUrl, 0);
			// the ended task is handed on to onMessage
			downLoadTask.addObserver(new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					// Progress with the start status is dropped. Every other status is posted, and
					// onMessage treats any status except finish as a failure.
					if (((DownLoadTask) observable).getDowLoadStatue() != DownLoadTask.DOWN_STATUE_START) {
						EventBus.getDefault().post(observable);
					}
				}
			});
			DownLoadManger.getInstance().startDownLoad(downLoadTask);
		}else{
			displayFromFile(new File(filepath));
		}
	}

	/**
	 * Runs on the main thread, so the PDF view and failure view can be touched here even when the
	 * observer fires on the download thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(DownLoadTask downLoadTask) {
		if (downLoadTask.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_FINISH) {
			displayFromFile(new File(downLoadTask.filepath));
		} else {
			mFailView.setVisibility(View.VISIBLE);
		}

	}

	private void displayFromFile(File file) {
		// All three listeners are this activity's own empty callbacks, and the view opens at page
		// 1.
		mPDFView.fromFile(file).defaultPage(1)
				.onPageChange(this) // called after scrolling
				.onLoad(this) // called after document is loaded and starts to be
								// rendered
				.onDraw(this).showMinimap(false)
				.swipeVertical(false)
				// set true to swipe vertically, set false to swipe horizontally
				.enableSwipe(true)
				// allows to block changing pages using swipe
				.load();
	}

	@Override
	protected void initContentView() {
	}

	@Override
	public void releaseData() {
	}

	/**
	 * Left empty, as are loadComplete and onPageChanged; they exist only to satisfy the PDF view
	 * listener interfaces.
	 */
	@Override
	public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight,
			int displayedPage) {
	}

	@Override
	public void loadComplete(int nbPages) {
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
	}
}
