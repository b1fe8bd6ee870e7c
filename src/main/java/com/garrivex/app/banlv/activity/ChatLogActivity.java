/*
 * Serves as the abstract base for chat screens. It starts the camera, album, file-picker and
 * video-recorder screens for a result under its request-code constants. It records voice clips
 * through VoiceRecordUtil and uploads them with HttpUtil, and it marks new messages to show a time
 * or date header. It pages stored chat history from the current member's database into a
 * ChatLogContentView, using the shared counters mPageNum, mDataSize and mLeaveData. Subclasses
 * supply receivers, location sending and talk navigation. Lifecycle hooks pause audio and
 * animation on pause and run PositionManger only between onStart and onStop.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.contentview.ChatLogContentView;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.map.Gps;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.map.PositionUtil;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.audioplayer.AudioPlayer;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.voicerecord.VoiceRecordListener;
import com.telvirix.voicerecord.VoiceRecordUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import mabeijianxi.camera.MediaRecorderActivity;

public abstract class ChatLogActivity extends BaseActivity {

	protected BroadcastReceiver mReceiver;
	protected IntentFilter mIntentFilter;

	protected VoiceRecordListener mVoiceRecordListener;
	/**
	 * Number of messages fetched per history page; loadMoreData also uses it to step mLeaveData
	 * down.
	 */
	public static final int PAGESIZE = 10;
	/**
	 * Pages already shown, starting at 1; loadMoreData raises it before each query and derives the
	 * query offset from it.
	 */
	protected int mPageNum = 1;
	protected int mDataSize = 0;
	/**
	 * Count of stored messages not yet shown; it drops by PAGESIZE on every loadMoreData call, so
	 * it can go negative.
	 */
	protected int mLeaveData = 0;

	protected String mTempFilePath;
	protected File mSendImageTempFile;

	/**
	 * Request codes handed to startActivityForResult by the launch methods below.
	 */
	protected final int SHOWMEMBERINFO = 100;
	protected final int SHOWGROUPINFO = 600;
	protected final int SENDVIDEO = 200;
	protected final int SENDFILE = 300;
	protected final int SENDIMAGEFROMGALLARY = 400;
	protected final int SENDIMAGEFROMCAMERA = 500;

	protected boolean isReceiverRegisted = false;

	/**
	 * View whose drawable must be an AnimationDrawable, because onPause casts it without checking.
	 */
	private ImageView mTempImageView;

	protected String mTempVideoPath;

	protected boolean isUpLoadVideo = false;

	@Override
	protected void initContentView() {
	}

	@Override
	public void releaseData() {
	}

	protected abstract void initReceiver();

	protected abstract void removeReceiver();

	public abstract void sendLocation();

	public abstract void loadMoreData();

	public abstract void toTalk(String otherMemberid, String chatType);

	public abstract void toTalk(String otherMemberid, String chatType,
								String title, String icon);

	public abstract void downLoadFile(String fileName, int number);

	public abstract void showDownLoadTipsDialog(String fileUrl, int position);

	/**
	 * Stops the tracked animation and rewinds it to frame 0, so it does not keep running while the
	 * screen is hidden.
	 */
	protected void onPause() {
		super.onPause();
		if (mTempImageView != null) {
			((AnimationDrawable) mTempImageView.getDrawable()).stop();
			((AnimationDrawable) mTempImageView.getDrawable()).selectDrawable(0);
		}

		// Pauses any playing audio whenever the screen leaves the foreground.
		AudioPlayer.getInstance();
		AudioPlayer.pause();
	}

	/**
	 * The camera writes into the empty file from initTempFile, and mSendImageTempFile keeps that
	 * path for the result of SENDIMAGEFROMCAMERA; without mounted external storage only a toast
	 * appears.
	 */
	public void sendImageFromCamera() {
		if (isSdcardExisting()) {
			startActivityForResult(
					IntentUtil.createCameraIntent(FileUtil
							.getUriFromFile(initTempFile())),
					SENDIMAGEFROMCAMERA);
		} else {
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Makes the image folder if needed and names the file with a time-stamp UUID. It deletes any
	 * file of that name before creating an empty one. An IOException is only printed, so the
	 * returned file may not exist.
	 */
	protected File initTempFile() {
		File folder = new File(FilePathManger.IMAGEFOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		mSendImageTempFile = new File(folder + "/"
				+ RandomStringUtil.getTimeStampUUID() + ".jpg");
		if (mSendImageTempFile.exists()) {
			mSendImageTempFile.delete();
		}
		try {
			mSendImageTempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mSendImageTempFile;
	}

	public void sendImageFromGally() {
		Intent intent = new Intent(this, CCwantSelectAlbumActivity.class);
		// A maximum of 1 restricts the album screen to a single image.
		intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, 1);
		startActivityForResult(intent, SENDIMAGEFROMGALLARY);
	}

	private boolean isSdcardExisting() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * cancelRecord and stopRecord reach this recording through the same getInstance arguments, so
	 * they act on the file started here.
	 */
	public void starRecord() {
		VoiceRecordUtil.getInstance(mVoiceRecordListener,
				FilePathManger.VOICEFOLDER).starRecord(
				RandomStringUtil.getTimeStampUUID());
	}

	/**
	 * Stops recording and deletes the recorded file, so nothing is sent.
	 */
	public void cancelRecord() {
		VoiceRecordUtil.getInstance(mVoiceRecordListener,
				FilePathManger.VOICEFOLDER).stopRecord();

		File file = VoiceRecordUtil.getInstance(mVoiceRecordListener,
				FilePathManger.VOICEFOLDER).getFile();

		if (file.exists()) {
			file.delete();
		}

		Toast.makeText(mApplication, "取消录音", Toast.LENGTH_SHORT).show();
	}

	public void stopRecord() {
		VoiceRecordUtil.getInstance(mVoiceRecordListener,
				FilePathManger.VOICEFOLDER).stopRecord();
		// A record time of 2 or less is refused with a toast and is not uploaded; the file is left
		// in place.
		if (VoiceRecordUtil.getInstance(mVoiceRecordListener,
				FilePathManger.VOICEFOLDER).getRecordTime() <= 2) {
			Toast.makeText(mApplication, "录音时间太短，无法录制", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {

				// The upload result goes to mHttpRequestResultHandler. A FileNotFoundException
				// only produces a failure toast.
				HttpUtil.upLoadVoice(
						mHttpRequestResultHandler,
						mApplication.getTokenid(),
						mApplication.getDeviceSession(),
						VoiceRecordUtil.getInstance(mVoiceRecordListener,
								FilePathManger.VOICEFOLDER).getFileName(),
						VoiceRecordUtil.getInstance(mVoiceRecordListener,
								FilePathManger.VOICEFOLDER).getFile(), null);

			} catch (FileNotFoundException e) {
				Toast.makeText(mApplication, "发送语音失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public abstract void getLatLng(String latitude, String longitude);

	public void sendFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, SENDFILE);
	}

	protected void sendCleanNewMessageTipsBroadcast(String otherMemberid,
			String messageType) {
		Intent cleanNewTalkMessageTips = new Intent();
		cleanNewTalkMessageTips
				.setAction("com.garrivex.app.banlv_clean_newmessage_tips");
		// setPackage keeps the broadcast inside this app.
		cleanNewTalkMessageTips.setPackage(getPackageName());
		cleanNewTalkMessageTips.putExtra("userid", otherMemberid);
		cleanNewTalkMessageTips.putExtra("type", messageType);
		sendBroadcast(cleanNewTalkMessageTips);

		// Clears the stored unread count for the same conversation after the in-memory tips are
		// cleared.
		mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid())
				.cleanChatListNewMessageNum(otherMemberid);
	}

	/**
	 * Compares the message with the last stored one for the same conversation. If
	 * TimeUtil.compareTime is true, the time is shown, and also the date when the two fall on
	 * different days. With no earlier message, both are shown.
	 */
	protected void setShowTimeAndShowDate(TalkMessage talkMessage,
			String otherMemberid, String chatType) {
		TalkMessage lastMessage = mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid())
				.queryLastChatLog(otherMemberid, chatType);

		if (lastMessage != null) {
			if (TimeUtil.compareTime(talkMessage.data.senddate,
					talkMessage.data.sendtime, lastMessage.data.senddate,
					lastMessage.data.sendtime)) {
				talkMessage.data.isShowTime = "show";
				if (!TimeUtil.isToday(talkMessage.data.senddate,
						lastMessage.data.senddate)) {
					talkMessage.data.isShowDate = "show";
				}
			}
		} else {
			talkMessage.data.isShowDate = "show";
			talkMessage.data.isShowTime = "show";
		}
	}

	public void loadMoreData(String memberid, String doublechatmark,
			ChatLogContentView chatLogContentView) {

		ArrayList<TalkMessage> array = new ArrayList<>();
		// Traced with mDataSize 35 and mLeaveData 25: the first call sets mPageNum to 2 and reads
		// 10 rows from offset 35-20=15. The next call reads from offset 5. With 5 left, the middle
		// branch reads 5 rows from offset 0, and the fourth call only shows the toast.
		if (mLeaveData >= PAGESIZE) {
			if (mApplication.getDataBase(mApplication.getUserInfoManger()
					.getMemberid()) != null) {
				mPageNum++;
				array.addAll(mApplication.getDataBase(
						mApplication.getUserInfoManger().getMemberid())
						.queryChatLog(memberid, doublechatmark,
								mDataSize - (mPageNum * PAGESIZE), PAGESIZE));
				chatLogContentView.updataChatLogArray(array);
			}
		} else if (mLeaveData < PAGESIZE && mLeaveData > 0) {
			if (mApplication.getDataBase(mApplication.getUserInfoManger()
					.getMemberid()) != null) {
				mPageNum++;
				array.addAll(mApplication.getDataBase(
						mApplication.getUserInfoManger().getMemberid())
						.queryChatLog(memberid, doublechatmark, 0, mLeaveData));
				chatLogContentView.updataChatLogArray(array);
			}
		} else {
			Toast.makeText(mApplication, "数据加载完毕", Toast.LENGTH_SHORT).show();
		}
		mLeaveData = mLeaveData - PAGESIZE;
	}

	public void sendVideo() {
		Intent intent = new Intent(this, MediaRecorderActivity.class);
		startActivityForResult(intent, SENDVIDEO);

	}

	private void setTempVideoPath() {
		FileUtil.createNewFile(FilePathManger.VIDEOFOLDER,
				System.currentTimeMillis() + ".mp4");
		mTempVideoPath = FilePathManger.VIDEOFOLDER + "/"
				+ System.currentTimeMillis() + ".mp4";
	}

	public void showLocationInMap(String lat, String lng) {
		// The lat and lng strings must parse as doubles, or NumberFormatException is thrown. They
		// are converted with bd09_To_Gps84 before the map opens.
		double Lon = Double.parseDouble(lng);
		double Lat = Double.parseDouble(lat);

		Gps wgslatlng = PositionUtil.bd09_To_Gps84(Lat, Lon);
		IntentUtil.openMap(ChatLogActivity.this, wgslatlng.getWgLat(),
				wgslatlng.getWgLon());
	}

	public void showImage(String isLeft, String url) {
		Intent intent = new Intent(this, GalleryActivity.class);
		// The side flag and the image URL reach GalleryActivity as extras "type" and "data".
		intent.putExtra("type", isLeft);
		intent.putExtra("data", url);
		startActivity(intent);
	}

	public void setTempImageView(ImageView imageView) {
		this.mTempImageView = imageView;
	}

	protected void onStart() {
		super.onStart();
		// Positioning runs only while the activity is visible and is stopped again in onStop.
		PositionManger.getInstance(mApplication).star();
	}

	protected void onStop() {
		super.onStop();
		PositionManger.getInstance(mApplication).stop();
	}

}
