/*
 * Runs the download-manager screen: it lists the download tasks held by DownLoadServer.mTaskSet,
 * lets the user enter a selection mode, and asks the activity to delete the chosen records after a
 * confirmation dialog. The activity owns the delete list, which is handed to
 * DownLoadRecordAdapter, and the adapter supplies the count shown on the delete button. After
 * deleting, the activity calls back into deleteDownLoadRecordFinish. It can also refresh a single
 * row through updateView or the whole list through notifyListView, and toggle the empty
 * placeholder.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DownLoadMangerActivity;
import com.garrivex.app.banlv.adapter.DownLoadRecordAdapter;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.telvirix.downloadutil.DownLoadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownLoadMangerContentView extends BaseContentView {
	private WeakReference<DownLoadMangerActivity> mWeakReference;
	private DownLoadMangerActivity mActivity;
	private TextView mTitleTextView;
	private View mBackBtn;
	/**
	 * Placeholder for an empty task list; it is shown or hidden at setup from the task count, and
	 * later by setEmptyView and cancleEmptyView.
	 */
	private View mEmtryView;
	/**
	 * List obtained from DownLoadServer.mTaskSet.getArray() at setup and given to the adapter as
	 * its data.
	 */
	private ArrayList<DownLoadTask> downLoadTaskArray;
	private XListView mDownLoadRecordListView;
	private DownLoadRecordAdapter mDownLoadRecordAdapter;
	private View mModeSeclectView;
	private View mModeCanleView;
	private TextView mDeleteView;
	private View mModeAllSelectView;

	public DownLoadMangerContentView(DownLoadMangerActivity activity) {
		mWeakReference = new WeakReference<DownLoadMangerActivity>(activity);
		mActivity = mWeakReference.get();
		initView();
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mModeSeclectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering selection mode swaps the select button for cancel, makes adapter rows
				// editable and reveals the delete button; the cancel handler below reverses each
				// step.
				mModeCanleView.setVisibility(View.VISIBLE);
				mModeSeclectView.setVisibility(View.GONE);
				mDownLoadRecordAdapter.setEditAble(true);
				showDeleteRecordView();
			}
		});

		mModeCanleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mModeCanleView.setVisibility(View.GONE);
				mModeSeclectView.setVisibility(View.VISIBLE);
				mDownLoadRecordAdapter.setEditAble(false);
				hideDeleteRecordView();
			}
		});

		mDeleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when the activity's delete list has at least
				// one entry; an empty selection shows a toast instead.
				if (mActivity.getDeleteListSize() > 0) {
					showDeleteRecordDialog();
				} else {
					Toast.makeText(mActivity, "请至少选择一条记录",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mModeAllSelectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownLoadRecordAdapter.setAllSelectView();
			}
		});

	}

	private void initView() {
		// The layout is inflated before initBaseContentView and every findViewById, since those
		// lookups need it.
		mActivity.setContentView(R.layout.activity_downloadmanger);
		initBaseContentView();
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("下载管理");
		mDownLoadRecordListView = (XListView) mActivity
				.findViewById(R.id.downloadrecord_listview);
		// Both pull-to-load and pull-to-refresh are switched off on this list.
		mDownLoadRecordListView.setPullLoadEnable(false);
		mDownLoadRecordListView.setPullRefreshEnable(false);
		mModeSeclectView = mActivity.findViewById(R.id.mode_seclect_view);
		mModeCanleView = mActivity.findViewById(R.id.mode_canle_view);
		mModeAllSelectView = mActivity.findViewById(R.id.all_mode_view);
		mDeleteView = mActivity.findViewById(R.id.delete_view);
		mEmtryView = mActivity.findViewById(R.id.emtry_view);

		downLoadTaskArray = DownLoadServer.mTaskSet.getArray();
		if (downLoadTaskArray.size() == 0) {
			mEmtryView.setVisibility(View.VISIBLE);
		} else {
			mEmtryView.setVisibility(View.GONE);
		}
		mDownLoadRecordAdapter = new DownLoadRecordAdapter(mActivity,
				downLoadTaskArray, mActivity.getDeleteList());
		mDownLoadRecordListView.setAdapter(mDownLoadRecordAdapter);
		// The delete button's counter starts from the adapter's current count.
		setDeleteCount(getDeleteCount());
	}

	public void setEmptyView() {
		mEmtryView.setVisibility(View.VISIBLE);
	}

	public void cancleEmptyView() {
		mEmtryView.setVisibility(View.GONE);
	}

	public void setDeleteCount(int deleteCount) {
		mDeleteView.setText("删除(" + deleteCount + ")");
	}

	/**
	 * 查看下载的图片
	 * 
	 * @param position
	 */
	public void checkDownloadPic(ArrayList<DownLoadTask> downLoadTaskArray,
			int position) {
		// Opens PicCheckActivity with the full task list and the tapped index, under the extras
		// "downLoadTaskArray" and "position".
		Intent intent = new Intent(mActivity, PicCheckActivity.class);
		intent.putExtra("downLoadTaskArray", downLoadTaskArray);
		intent.putExtra("position", position);
		mActivity.startActivity(intent);

	}

	private int getDeleteCount() {
		return mDownLoadRecordAdapter.getDeleteCount();
	}

	public void notifyListView() {
		// Guards against calls made before initView has created the adapter.
		if (mDownLoadRecordAdapter != null) {
			mDownLoadRecordAdapter.notifyDataSetChanged();
		}
	}

	public void updateView(int index) {
		// Only rows on screen have child views, so the index is mapped into the visible window.
		// With first 10 and last 15, index 12 updates child 2, while index 20 is skipped.
		int visibleFirstPosi = mDownLoadRecordListView.getFirstVisiblePosition();
		int visibleLastPosi = mDownLoadRecordListView.getLastVisiblePosition();

		if (index >= visibleFirstPosi && index <= visibleLastPosi) {
			View view = mDownLoadRecordListView
					.getChildAt(index - visibleFirstPosi);
			mDownLoadRecordAdapter.updateView(view, index);
		}
	}

	@Override
	public void initBaseContentView() {
		mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
	}

	/**
	 * 隐藏删除按钮
	 */
	private void hideDeleteRecordView() {
		mDeleteView.setVisibility(View.GONE);
	}

	/**
	 * 显示删除按钮
	 */
	private void showDeleteRecordView() {
		mDeleteView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示删除记录确定dialog
	 */
	private void showDeleteRecordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否删除当前任务");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion itself is left to the activity.
				mActivity.deleteRecord();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	public void deleteDownLoadRecordFinish() {
		// Redraws the list and resets the delete counter from the adapter after the activity has
		// removed records.
		setEditAble();
		notifyListView();
		setDeleteCount(getDeleteCount());
	}

	private void setEditAble() {
	}

}
