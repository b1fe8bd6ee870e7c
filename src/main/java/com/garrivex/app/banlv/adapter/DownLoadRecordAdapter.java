/*
 * Backs a list of download tasks by binding each task to a recycled row. Each row shows the file
 * name, a readable size, a thumbnail, and a start, stop or finished control that matches the
 * task's status. Tapping start or stop changes the task's status, hands the task to the
 * DownLoadManger singleton and asks the activity to persist the change. The task list and the
 * delete list are the caller's own objects, so selections made here are visible to the activity.
 * Edit mode, switched by setEditAble, decides whether a row tap toggles delete selection or opens
 * the task's picture through the activity's content view.
 */
package com.garrivex.app.banlv.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DownLoadMangerActivity;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.downloadutil.DownLoadManger;
import com.telvirix.downloadutil.DownLoadTask;
import com.telvirix.toolset.util.BitMapUtil;

import java.util.ArrayList;

public class DownLoadRecordAdapter extends BaseAdapter {

	private DownLoadMangerActivity mActivity;
	private ArrayList<DownLoadTask> mDownLoadTaskArray;
	/**
	 * Tasks selected for deletion. Row taps in edit mode and setAllSelectView fill it, and
	 * getDeleteCount reads its size.
	 */
	private ArrayList<DownLoadTask> mDeleteList;
	/**
	 * When true, rows show their checkbox and a tap toggles selection instead of viewing the
	 * picture.
	 */
	private boolean mEditAble = false;

	class ViewHolder {
		View layoutView;
		ImageView thumbImageView;
		TextView filenameTextView;
		TextView totalSizeTextView;
		ImageView startDownLoadView;
		ImageView stopDownLoadView;
		ImageView finishDownLoadView;
		CheckBox deleteCheckBox;
	}

	public DownLoadRecordAdapter(DownLoadMangerActivity activity,
			ArrayList<DownLoadTask> downLoadTaskArray,
			ArrayList<DownLoadTask> deleteList) {
		super();
		mActivity = activity;
		mDownLoadTaskArray = downLoadTaskArray;
		mDeleteList = deleteList;
	}

	@Override
	public int getCount() {
		return mDownLoadTaskArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownLoadTaskArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false for every row stops the ListView from selecting rows or firing its own item
	 * clicks, so rows react only through the listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Reuses the ViewHolder stored in the row's tag, then sets all listeners again on every call.
	 * A recycled row may now show a different position, and the listeners must act on the task
	 * bound this time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.view_downloadrecord_item, null);
			hodler = new ViewHolder();
			hodler.layoutView = convertView.findViewById(R.id.layout_view);
			hodler.thumbImageView = (ImageView) convertView
					.findViewById(R.id.thumb_imageview);
			hodler.filenameTextView = (TextView) convertView
					.findViewById(R.id.filename_textview);
			hodler.totalSizeTextView = (TextView) convertView
					.findViewById(R.id.totalsize_textview);
			hodler.startDownLoadView = (ImageView) convertView
					.findViewById(R.id.star_download_view);
			hodler.stopDownLoadView = (ImageView) convertView
					.findViewById(R.id.stop_download_view);
			hodler.finishDownLoadView = (ImageView) convertView
					.findViewById(R.id.finish_download_view);
			hodler.deleteCheckBox = (CheckBox) convertView
					.findViewById(R.id.delete_checkbox);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the anonymous listeners below act on this binding's position.
		final int index = position;
		final ImageView tempStartDownLoadView = hodler.startDownLoadView;
		final ImageView tempStopDownLoadView = hodler.stopDownLoadView;
		hodler.startDownLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons are swapped directly here. The status is set on the task before it
				// is handed to the manager and written through the activity.
				tempStartDownLoadView.setVisibility(View.GONE);
				tempStopDownLoadView.setVisibility(View.VISIBLE);
				// 0: downloading
				mDownLoadTaskArray.get(index).setDownLoadStatue(DownLoadTask.DOWN_STATUE_START);
				DownLoadManger.getInstance().startDownLoad(
						mDownLoadTaskArray.get(index));
				mActivity.changeTaskStatueFromDB(mDownLoadTaskArray.get(index));
			}
		});

		hodler.stopDownLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempStartDownLoadView.setVisibility(View.VISIBLE);
				tempStopDownLoadView.setVisibility(View.GONE);
				// 1: paused
				mDownLoadTaskArray.get(index).setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
				DownLoadManger.getInstance().stopDownLoad(
						mDownLoadTaskArray.get(index));
				mActivity.changeTaskStatueFromDB(mDownLoadTaskArray.get(index));
			}
		});

		final CheckBox cb = hodler.deleteCheckBox;
		hodler.layoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEditAble) {
					// The box is flipped first and then read back, so the delete list follows what
					// the box now shows. The activity's counter is refreshed after each change.
					cb.setChecked(!cb.isChecked());
					if (cb.isChecked()) {
						mDeleteList.add(mDownLoadTaskArray.get(index));
					} else {
						mDeleteList.remove(mDownLoadTaskArray.get(index));
					}
					mActivity.getContentView().setDeleteCount(
							getDeleteCount());
				} else {
					// Outside edit mode, the whole list and the tapped index go to the content
					// view.
					mActivity.getContentView().checkDownloadPic(
							mDownLoadTaskArray, index);
				}
			}
		});
		setData(hodler, mDownLoadTaskArray.get(position));
		return convertView;
	}

	/**
	 * Sets checkbox visibility and checked state on every bind, with the checked state taken from
	 * delete-list membership (indexOf, which compares with equals). This keeps a recycled checkbox
	 * from carrying the previous row's state.
	 */
	private void setData(ViewHolder hodler, DownLoadTask task) {
		if (mEditAble) {
			hodler.deleteCheckBox.setVisibility(View.VISIBLE);
		} else {
			hodler.deleteCheckBox.setVisibility(View.GONE);
		}
		if(mDeleteList.indexOf(task) != -1){
			hodler.deleteCheckBox.setChecked(true);
		}else{
			hodler.deleteCheckBox.setChecked(false);
		}
		for (int i=0 ;i<mDeleteList.size();i++){
			
		}
		hodler.filenameTextView.setText(task.filename);

		// A totalsize of -1 is shown as fixed placeholder text instead of a size.
		if (task.totalsize == -1) {
			hodler.totalSizeTextView.setText("未知大小");
		} else {
			String strsize = "";
			// Picks the first unit whose upper bound the size is below, using integer division so
			// values are truncated. For example, 1500 gives "1K", 5000000 gives 5000000/1024/1024
			// = "4M", and 3221225472 gives "3G".
			if (task.totalsize < 1024)
				strsize = task.totalsize + "B";
			else if (task.totalsize < 1048576)
				strsize = task.totalsize / 1024 + "K";
			else if (task.totalsize < 1073741824)
				strsize = task.totalsize / 1024 / 1024 + "M";
			else
				strsize = task.totalsize / 1024 / 1024 / 1024 + "G";
			hodler.totalSizeTextView.setText(strsize);
		}
		// The image view's tag holds the url last requested for it. The load of the "_S" thumbnail
		// is skipped when the recycled row already shows this url.
		if (hodler.thumbImageView.getTag() == null
				|| !hodler.thumbImageView.getTag().equals(task.url)) {
			ImageLoader.getInstance().displayImage(
					StringUtil.changeImageSize(task.url, "_S"),
					hodler.thumbImageView);
			hodler.thumbImageView.setTag(task.url);
		}

		// All three icons are reloaded from resources as ARGB_4444 bitmaps on every bind.
		BitMapUtil.setSrcFromResources(Bitmap.Config.ARGB_4444, mActivity,
				hodler.startDownLoadView, R.drawable.download_start_icon,
				Bitmap.CompressFormat.PNG);
		BitMapUtil.setSrcFromResources(Bitmap.Config.ARGB_4444, mActivity,
				hodler.stopDownLoadView, R.drawable.download_stop_icon,
				Bitmap.CompressFormat.PNG);
		BitMapUtil.setSrcFromResources(Bitmap.Config.ARGB_4444, mActivity,
				hodler.finishDownLoadView, R.drawable.download_finish_icon,
				Bitmap.CompressFormat.PNG);
		// 0: downloading, 1: paused, 2: finished
		if (task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_START) {
			// Each of the three statuses shows exactly one control. A status outside these leaves
			// the visibilities as the recycled row had them.
			hodler.startDownLoadView.setVisibility(View.GONE);
			hodler.stopDownLoadView.setVisibility(View.VISIBLE);
			hodler.finishDownLoadView.setVisibility(View.GONE);
		} else if (task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_STOP) {
			hodler.startDownLoadView.setVisibility(View.VISIBLE);
			hodler.stopDownLoadView.setVisibility(View.GONE);
			hodler.finishDownLoadView.setVisibility(View.GONE);
		} else if (task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_FINISH) {
			hodler.startDownLoadView.setVisibility(View.GONE);
			hodler.stopDownLoadView.setVisibility(View.GONE);
			hodler.finishDownLoadView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebinds one existing row in place without notifyDataSetChanged. The view must be a row made
	 * by getView so its tag holds a ViewHolder, and a null view is ignored.
	 */
	public void updateView(View view, int itemIndex) {
		if (view != null) {
			ViewHolder hodler = (ViewHolder) view.getTag();
			hodler.thumbImageView = (ImageView) view
					.findViewById(R.id.thumb_imageview);
			hodler.filenameTextView = (TextView) view
					.findViewById(R.id.filename_textview);
			hodler.totalSizeTextView = (TextView) view
					.findViewById(R.id.totalsize_textview);
			hodler.startDownLoadView = (ImageView) view
					.findViewById(R.id.star_download_view);
			hodler.stopDownLoadView = (ImageView) view
					.findViewById(R.id.stop_download_view);
			hodler.finishDownLoadView = (ImageView) view
					.findViewById(R.id.finish_download_view);
			setData(hodler, mDownLoadTaskArray.get(itemIndex));
		}
	}

	/**
	 * Replaces the selection with every task, updates the activity's counter and redraws so every
	 * checkbox shows checked.
	 */
	public void setAllSelectView() {
		mDeleteList.clear();
		mDeleteList.addAll(mDownLoadTaskArray);
		mActivity.getContentView().setDeleteCount(getDeleteCount());
		notifyDataSetChanged();
	}

	/**
	 * Redraws all rows so checkbox visibility follows the new mode. The delete list is left as it
	 * was.
	 */
	public void setEditAble(boolean edit) {
		mEditAble = edit;
		notifyDataSetChanged();
	}

	public int getDeleteCount(){
		return mDeleteList.size();
	}
}
