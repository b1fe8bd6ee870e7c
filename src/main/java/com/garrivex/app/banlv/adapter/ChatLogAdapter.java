/*
 * Turns each chat message in a shared list into a list row, choosing one of sixteen layouts from
 * the message's direction and kind and filling it through a ViewHolder stored as the row's tag.
 * getItemViewType classifies the message, getView dispatches to a per-kind builder, and the
 * builders call shared helpers for time, send state, avatars, images and voice bubbles. Voice
 * playback uses one AudioPlayer singleton, and the fields mTempPath and mTempImageView track the
 * clip and animation now active across all rows. Taps on files, images, maps and videos go back to
 * the hosting ChatLogActivity, which opens, downloads or displays the content.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ChatLogActivity;
import com.garrivex.app.banlv.bean.CoordinateDescribe;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.bean.VideoDescribe;
import com.garrivex.app.banlv.bean.VoiceDescribe;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvirix.audioplayer.AudioPlayer;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.EmojiUtil;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class ChatLogAdapter extends BaseAdapter {
	/**
	 * Each kind of message has a send code and a receive code. Send codes are even and receive
	 * codes odd, filling 0 to 15 with no gaps, which is why getViewTypeCount returns 16.
	 * Emoji-image and link codes can come out of getItemViewType, but getView has no builder for
	 * them.
	 */
	public static final int SEND_TEXT = 0, RECEIVE_TEXT = 1, SEND_EMOJI_IMAGE = 2, RECEIVE_EMOJI_IMAGE = 3, SEND_VOICE = 4, RECEIVE_VOICE = 5, SEND_IMAGE = 6,
			RECEIVE_IMAGE = 7, SEND_FILE = 8, RECEIVE_FILE = 9, SEND_COORDINATE = 12, RECEIVE_COORDINATE = 13, SEND_VIDEO = 14, RECEIVE_VIDEO = 15, SEND_LINK = 10,
			RECEIVE_LINK = 11;

	/**
	 * Serves as the inflation context and as the target of callbacks such as openFile,
	 * downLoadFile, showImage and showLocationInMap. Its mApplication supplies the token, the
	 * device session and the current user's logo.
	 */
	private ChatLogActivity context;
	/**
	 * The caller's list is kept, not copied. getCount and every bind read it directly, so after
	 * the caller changes it, notifyDataSetChanged must run before the list reads it again.
	 */
	private ArrayList<TalkMessage> mTalkContentArray;
	/**
	 * Stays null if the EmojiUtil constructor throws IOException, since both constructors only
	 * print the exception.
	 */
	private EmojiUtil mEmojiManger;
	private ListView mListView;
	private Handler handler;
	/**
	 * Supplies the logo that friend rows show; setSenderLogo shows the default photo when this is
	 * null.
	 */
	private FriendListItem mFriendInfo;
	/**
	 * Animation view of the voice row started most recently. Its tag holds SEND_VOICE or
	 * RECEIVE_VOICE, and changePlayStatue uses it to stop the old animation before a new tap is
	 * handled.
	 */
	private ImageView mTempImageView;
	/**
	 * Path or URL of the clip now playing, or empty when none is playing. A tap on a row whose
	 * path matches it stops playback instead of starting it.
	 */
	private String mTempPath = "";
	/**
	 * Logo bitmaps keyed by the logo string before resizing. As a WeakHashMap, an entry can vanish
	 * once no strong reference to its key string remains, and a missed lookup just reloads through
	 * displayLogo.
	 */
	private WeakHashMap<String, Bitmap> mBitmapPool;

	public ChatLogAdapter(ChatLogActivity context, ArrayList<TalkMessage> arrayList, ListView listView) {
		this.context = context;
		this.mTalkContentArray = arrayList;
		this.mFriendInfo = mFriendInfo;
		this.mListView = listView;
		handler = new Handler();
		mBitmapPool = new WeakHashMap<String, Bitmap>();

		try {
			mEmojiManger = new EmojiUtil(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same setup as the other constructor, but keeps the given friend record, which setSenderLogo
	 * needs to show a logo on friend rows.
	 */
	public ChatLogAdapter(ChatLogActivity context, ArrayList<TalkMessage> arrayList, FriendListItem mFriendInfo,
			ListView listView) {
		this.context = context;
		this.mTalkContentArray = arrayList;
		this.mFriendInfo = mFriendInfo;
		this.mListView = listView;
		handler = new Handler();
		mBitmapPool = new WeakHashMap<String, Bitmap>();

		try {
			mEmojiManger = new EmojiUtil(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mTalkContentArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mTalkContentArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	/**
	 * Must exceed every code getItemViewType can return (the largest is 15), because ListView
	 * keeps one recycled-view pool per type index.
	 */
	@Override
	public int getViewTypeCount() {
		return 16;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatching on the view type guarantees that a recycled convertView reaches the builder
		// that created it. The list only hands back a view from the same type's pool, so each
		// builder can cast the tag to ViewHolder safely.
		int viewType = getItemViewType(position);
		// Starts null. Each builder either creates a holder with a freshly inflated layout or
		// reads it from the recycled view's tag.
		ViewHolder holder = null;
		TalkMessage item = (TalkMessage) getItem(position);

		if (viewType == SEND_TEXT) {
			return setSendTextConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_TEXT) {
			return setReceiveTextConverView(convertView, holder, item, position);
		} else if (viewType == SEND_IMAGE) {
			return setSendImageConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_IMAGE) {
			return setReceiveImageConverView(convertView, holder, item, position);
		} else if (viewType == SEND_VOICE) {
			return setSendVoiceConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_VOICE) {
			return setReceiveVoiceConverView(convertView, holder, item, position);
		} else if (viewType == SEND_COORDINATE) {
			return setSendCoordinateConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_COORDINATE) {
			return setReceiveCoordinateConverView(convertView, holder, item, position);
		} else if (viewType == SEND_FILE) {
			return setSendFileConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_FILE) {
			return setReceiveFileConverView(convertView, holder, item, position);
		} else if (viewType == SEND_VIDEO) {
			return setSendVideoConverView(convertView, holder, item, position);
		} else if (viewType == RECEIVE_VIDEO) {
			return setReceiveVideoConverView(convertView, holder, item, position);
		}

		// Emoji-image, link and unmatched items get an empty View here, or their recycled view
		// returned unchanged.
		return convertView != null ? convertView : new View(context);
	}

	/**
	 * Received-video row: binds the time, the thumbnail from msgdesc, the group sender's name and
	 * the sender's avatar, then attaches a play handler. The listener is replaced on every bind,
	 * so a recycled row always acts on its current item.
	 */
	private View setReceiveVideoConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_video, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.playVideoView = convertView.findViewById(R.id.play_video_view);
			holder.videoThumbImageView = convertView.findViewById(R.id.video_thumb_imageview);
			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		// msgdesc holds JSON that is parsed into VideoDescribe; its video_thumb URL feeds the
		// thumbnail.
		VideoDescribe msgdesc = JsonFactory.creatObject(item.data.msgdesc, VideoDescribe.class);
		setVideoThumb(holder, msgdesc);

		setSenderName(holder, item);
		setSenderLogo(holder, item);

		holder.playVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = "video/mp4";
				Uri uri = null;
				// The cache name is the last part of the content URL, inside VIDEOFOLDER. If that
				// file exists the viewer opens it. Otherwise the viewer streams the URL while a
				// download into the same path starts, so a later tap finds the local copy.
				if (isVideoExist(FilePathManger.VIDEOFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content))) {
					uri = FileUtil.getUriFromFile(new File(FilePathManger.VIDEOFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content)));
				} else {
					uri = Uri.parse(item.data.content);
					File file = initDownLoadVideoFile(FilePathManger.VIDEOFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content));
					HttpUtil.downLoadFile(context.mApplication.getTokenid(), context.mApplication.getDeviceSession(), item.data.content,
							file, null);
				}
				intent.setDataAndType(uri, type);
				context.startActivity(intent);
			}

			// Replaces any file at the path with a new empty one for the download to write into. A
			// failed createNewFile is only printed, and the File is returned either way.
			private File initDownLoadVideoFile(String path) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return file;
			}
		});

		return convertView;
	}

	/**
	 * In a sent video, content is a local file path, so playback checks that path. If the file is
	 * gone, a short toast says the video was deleted and cannot be played.
	 */
	private View setSendVideoConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_video, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.playVideoView = convertView.findViewById(R.id.play_video_view);
			holder.videoThumbImageView = convertView.findViewById(R.id.video_thumb_imageview);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		VideoDescribe msgdesc = JsonFactory.creatObject(item.data.msgdesc, VideoDescribe.class);
		setVideoThumb(holder, msgdesc);

		setUserLogo(holder, item);

		// Playback goes through an ACTION_VIEW intent typed video/mp4, so another app on the
		// device does the playing.
		holder.playVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVideoExist(item.data.content)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String type = "video/mp4";
					Uri uri = FileUtil.getUriFromFile(new File(item.data.content));
					intent.setDataAndType(uri, type);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "视频已被删除，无法播放", 0).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Passes the thumbnail URL to the shared ImageLoader, which loads it asynchronously into the
	 * view.
	 */
	private void setVideoThumb(ViewHolder holder, VideoDescribe msgdesc) {
		ImageLoader.getInstance().displayImage(msgdesc.video_thumb, holder.videoThumbImageView);
	}

	/**
	 * A received file is matched to a cached copy by its URL file name under FILEFOLDER. A tap
	 * opens that copy if it exists. Otherwise the activity downloads at once on Wi-Fi, or first
	 * shows a tips dialog on other networks. Both paths pass the row position back to the
	 * activity.
	 */
	private View setReceiveFileConverView(View convertView, ViewHolder holder, final TalkMessage item, final int position) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_file, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.openFileView = convertView.findViewById(R.id.open_file_view);

			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setSenderLogo(holder, item);
		setSenderName(holder, item);

		holder.openFileView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isFileExist(item.data.content)) {
					context.openFile(FilePathManger.FILEFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content));
				} else {
					if (PhoneInfoUtil.isWifiStatue(context)) {
						context.downLoadFile(item.data.content, position);
					} else {
						context.showDownLoadTipsDialog(item.data.content, position);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * In a sent file, content holds the local path, and a tap passes it straight to the activity's
	 * openFile.
	 */
	private View setSendFileConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_file, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.openFileView = convertView.findViewById(R.id.open_file_view);

			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		setUserLogo(holder, item);

		holder.openFileView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.openFile(item.data.content);
			}
		});

		return convertView;
	}

	/**
	 * Location row: msgdesc is parsed into CoordinateDescribe for the address text and the map
	 * thumbnail, while content carries the coordinates as text separated by underscores.
	 */
	private View setReceiveCoordinateConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_coordinate, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.addressTextView = convertView.findViewById(R.id.address_textview);
			holder.locationThumbImageView = convertView.findViewById(R.id.location_thumb_imageview);
			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoordinateDescribe msgdesc = (CoordinateDescribe) JsonFactory.creatObject(item.data.msgdesc.toString(),
				CoordinateDescribe.class);
		setTimeStatue(holder, item);
		setAddress(holder, msgdesc);
		setThumb(holder, msgdesc);
		setSenderLogo(holder, item);
		setSenderName(holder, item);
		holder.locationThumbImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// content must contain at least one "_". For "a_b" the activity receives "a" and
				// "b"; with no underscore, str[1] is out of range and the tap throws.
				String str[] = item.data.content.split("_");
				context.showLocationInMap(str[0], str[1]);
			}
		});
		return convertView;
	}

	private View setSendCoordinateConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_coordinate, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.addressTextView = convertView.findViewById(R.id.address_textview);
			holder.locationThumbImageView = convertView.findViewById(R.id.location_thumb_imageview);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoordinateDescribe msgdesc = (CoordinateDescribe) JsonFactory.creatObject(item.data.msgdesc.toString(),
				CoordinateDescribe.class);
		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		setAddress(holder, msgdesc);
		setThumb(holder, msgdesc);
		setUserLogo(holder, item);
		holder.locationThumbImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str[] = item.data.content.split("_");
				context.showLocationInMap(str[0], str[1]);
			}
		});
		return convertView;
	}

	/**
	 * Received-voice row: the bubble width and seconds label come from the parsed duration, and a
	 * tap toggles playback. It plays from the VOICEFOLDER cache when present, or streams while
	 * caching.
	 */
	private View setReceiveVoiceConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_voice, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.playingAnimImg = convertView.findViewById(R.id.playing_anim_imageview);
			holder.recordTimeTextView = convertView.findViewById(R.id.record_time_textview);
			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// msgdesc goes through StringUtil.filtString with a single space before being parsed as
		// VoiceDescribe. Its voice_duration drives both the bubble width and the seconds label.
		VoiceDescribe msgdesc = JsonFactory.creatObject(StringUtil.filtString(item.data.msgdesc, " "), VoiceDescribe.class);
		setTimeStatue(holder, item);
		// Resets the animation on every bind, because a recycled row may still show frames started
		// for another message.
		stopAnimation(holder);
		setContentLayoutSize(holder, msgdesc);
		setRecordTimeText(holder, msgdesc);
		setSenderLogo(holder, item);
		setSenderName(holder, item);
		// The click and completion listeners capture this final copy to reach this row's views.
		final ViewHolder tempHolder = holder;

		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the animation of whichever row played last, since only one clip plays at a
				// time.
				changePlayStatue();
				String path = FilePathManger.VOICEFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content);
				OnCompletionListener onCompletionListener = new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayVoice(tempHolder, RECEIVE_VOICE);
					}
				};

				// Compares only file names. If this message's file is the one in mTempPath, the
				// tap acts as a stop and nothing restarts.
				if (StringUtil.getFileNameFromUrl(item.data.content).equals(new File(mTempPath).getName())) {
					stopPlayVoice(tempHolder, RECEIVE_VOICE);
					return;
				}

				// A cached copy plays from disk. Without one, the URL plays directly while
				// HttpUtil saves the file to the same VOICEFOLDER path, so the next tap takes the
				// cached branch.
				if (isHaveCache(path)) {
					if (!path.equals(mTempPath)) {
						playVoice(path, onCompletionListener, tempHolder, RECEIVE_VOICE);
					} else {
						stopPlayVoice(tempHolder, RECEIVE_VOICE);
					}
				} else {
					// Stream from the URL while caching the file locally
					playVoice(item.data.content, onCompletionListener, tempHolder, RECEIVE_VOICE);
					HttpUtil.downLoadFile(context.mApplication.getTokenid(), context.mApplication.getDeviceSession(),
							item.data.content,
							new File(FilePathManger.VOICEFOLDER + "/" + StringUtil.getFileNameFromUrl(item.data.content)), null);

				}

			}

			private boolean isHaveCache(String path) {
				File file = new File(path);
				return file.exists();
			}
		});

		return convertView;
	}

	/**
	 * For sent voice, content is joined to VOICEFOLDER as it stands. A tap toggles: a path
	 * different from mTempPath starts playback, and the same path stops it.
	 */
	private View setSendVoiceConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_voice, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);
			holder.playingAnimImg = convertView.findViewById(R.id.playing_anim_imageview);
			holder.recordTimeTextView = convertView.findViewById(R.id.record_time_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VoiceDescribe msgdesc = JsonFactory.creatObject(StringUtil.filtString(item.data.msgdesc, " "), VoiceDescribe.class);
		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		stopAnimation(holder);
		setContentLayoutSize(holder, msgdesc);
		setRecordTimeText(holder, msgdesc);
		setUserLogo(holder, item);
		final ViewHolder tempHolder = holder;

		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePlayStatue();

				String path = FilePathManger.VOICEFOLDER + "/" + item.data.content;
				OnCompletionListener onCompletionListener = new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayVoice(tempHolder, SEND_VOICE);
					}
				};

				if (!path.equals(mTempPath)) {
					playVoice(path, onCompletionListener, tempHolder, SEND_VOICE);
				} else {
					stopPlayVoice(tempHolder, SEND_VOICE);
				}
			}
		});

		return convertView;
	}

	/**
	 * Resets the row's animation, clears mTempPath so the next tap on the same row plays again
	 * instead of stopping, and pauses the shared AudioPlayer singleton.
	 */
	private void stopPlayVoice(ViewHolder tempHolder, int type) {
		stopAnimation(tempHolder);
		mTempPath = "";
		AudioPlayer.getInstance().pause();
	}

	/**
	 * Starts the row's frame animation and records the path before calling the player; if the
	 * player throws, a "playback failed" toast appears. Either way, the row's animation view
	 * becomes mTempImageView, tagged with the send or receive code, and goes to the activity
	 * through setTempImageView.
	 */
	private void playVoice(String path, OnCompletionListener onCompletionListener, final ViewHolder tempHolder, int type) {

		((AnimationDrawable) tempHolder.playingAnimImg.getDrawable()).start();
		mTempPath = path;

		try {
			AudioPlayer.getInstance().playVoice(path, onCompletionListener);
		} catch (Exception e) {
			Toast.makeText(context, "播放失败", 0).show();
			e.printStackTrace();
		}

		mTempImageView = tempHolder.playingAnimImg;
		mTempImageView.setTag(type);
		context.setTempImageView(mTempImageView);
	}

	/**
	 * Puts the last playing row's animation back to frame 0. Does nothing before any clip has
	 * started.
	 */
	private void changePlayStatue() {
		if (mTempImageView != null) {
			((AnimationDrawable) mTempImageView.getDrawable()).stop();
			((AnimationDrawable) mTempImageView.getDrawable()).selectDrawable(0);
		}

	}

	/**
	 * Shows whole seconds, truncated by the cast: 12.9 shows "12". Any value that truncates to
	 * zero or below, such as 0.7, shows "1".
	 */
	private void setRecordTimeText(ViewHolder holder, VoiceDescribe msgdesc) {
		if (((int) msgdesc.voice_duration) <= 0) {
			holder.recordTimeTextView.setText("1");
		} else {
			holder.recordTimeTextView.setText(((int) msgdesc.voice_duration) + "");
		}
	}

	/**
	 * The width grows in three steps: [0,10) seconds gives 100dp, [10,20) gives 150dp, and
	 * anything else, including negative values, gives 200dp. For example, 12.5 seconds takes the
	 * second branch, and DPUtil converts 150dp to pixels.
	 */
	private void setContentLayoutSize(ViewHolder holder, VoiceDescribe msgdesc) {
		if (0.0 <= msgdesc.voice_duration && msgdesc.voice_duration < 10.0) {
			holder.contentLayout.getLayoutParams().width = DPUtil.dip2px(context, 100);
		} else if (10.0 <= msgdesc.voice_duration && msgdesc.voice_duration < 20.0) {
			holder.contentLayout.getLayoutParams().width = DPUtil.dip2px(context, 150);
		} else {
			holder.contentLayout.getLayoutParams().width = DPUtil.dip2px(context, 200);
		}
	}

	/**
	 * The drawable of playingAnimImg must be an AnimationDrawable, which the voice layouts
	 * provide. stop followed by selectDrawable(0) leaves the first frame showing.
	 */
	private void stopAnimation(ViewHolder holder) {
		((AnimationDrawable) holder.playingAnimImg.getDrawable()).stop();
		((AnimationDrawable) holder.playingAnimImg.getDrawable()).selectDrawable(0);
	}

	private View setReceiveImageConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_image, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.showImageView = convertView.findViewById(R.id.show_image_view);
			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setImageFromReceive(holder, item);
		setSenderLogo(holder, item);
		setSenderName(holder, item);
		// A tap asks the activity to show the image with the source "net" and the content URL; the
		// sent-image row passes "location" instead.
		holder.showImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.showImage("net", item.data.content);
			}
		});

		return convertView;
	}

	private View setSendImageConverView(View convertView, ViewHolder holder, final TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_image, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.showImageView = convertView.findViewById(R.id.show_image_view);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		setImageFromSend(holder, item);
		setUserLogo(holder, item);
		holder.showImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.showImage("location", item.data.content);
			}
		});
		return convertView;
	}

	private View setReceiveTextConverView(View convertView, ViewHolder holder, TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_receive_text, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.talkContentTxt = convertView.findViewById(R.id.content_textview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.memberNameTextView = convertView.findViewById(R.id.member_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		// Text is set through mEmojiManger rather than setText, here and in the sent-text builder.
		mEmojiManger.setEmojiText(holder.talkContentTxt, item.data.content, context);
		setSenderLogo(holder, item);
		setSenderName(holder, item);

		return convertView;
	}

	private View setSendTextConverView(View convertView, ViewHolder holder, TalkMessage item, int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_chat_log_item_send_text, null);
			holder = new ViewHolder();

			holder.headPhotoImg = convertView.findViewById(R.id.headphoto_imageview);
			holder.talkContentTxt = convertView.findViewById(R.id.content_textview);
			holder.timeTextView = convertView.findViewById(R.id.time_textview);
			holder.progressBar = convertView.findViewById(R.id.progress);
			holder.sendFailView = convertView.findViewById(R.id.send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setTimeStatue(holder, item);
		setSendStatue(holder, item);
		mEmojiManger.setEmojiText(holder.talkContentTxt, item.data.content, context);
		setUserLogo(holder, item);

		return convertView;
	}

	/**
	 * type "talk" picks a send code and "talk_receive" a receive code, while data.msgtype picks
	 * the kind, with "" treated as "text". For example, "talk_receive" with "voice" gives
	 * RECEIVE_VOICE, 5, and any other pair gives -1, which is Adapter.IGNORE_ITEM_VIEW_TYPE, so
	 * those rows are not recycled. Both strings must be non-null, since equals is called on them.
	 */
	@Override
	public int getItemViewType(int position) {
		return mTalkContentArray.get(position).type.equals("talk")
				&& (mTalkContentArray.get(position).data.msgtype.equals("text") || mTalkContentArray.get(position).data.msgtype
						.equals("")) ? SEND_TEXT : mTalkContentArray.get(position).type.equals("talk_receive")
				&& (mTalkContentArray.get(position).data.msgtype.equals("text") || mTalkContentArray.get(position).data.msgtype
						.equals("")) ? RECEIVE_TEXT : mTalkContentArray.get(position).type.equals("talk")
				&& mTalkContentArray.get(position).data.msgtype.equals("emoji_image") ? SEND_EMOJI_IMAGE : mTalkContentArray.get(position).type
				.equals("talk_receive") && mTalkContentArray.get(position).data.msgtype.equals("emoji_image") ? RECEIVE_EMOJI_IMAGE
				: mTalkContentArray.get(position).type.equals("talk") && mTalkContentArray.get(position).data.msgtype.equals("voice") ? SEND_VOICE
						: mTalkContentArray.get(position).type.equals("talk_receive") && mTalkContentArray.get(position).data.msgtype.equals("voice") ? RECEIVE_VOICE
								: mTalkContentArray.get(position).type.equals("talk") && mTalkContentArray.get(position).data.msgtype.equals("image") ? SEND_IMAGE
										: mTalkContentArray.get(position).type.equals("talk_receive")
												&& mTalkContentArray.get(position).data.msgtype.equals("image") ? RECEIVE_IMAGE
												: mTalkContentArray.get(position).type.equals("talk")
														&& mTalkContentArray.get(position).data.msgtype.equals("link") ? SEND_LINK
														: mTalkContentArray.get(position).type.equals("talk_receive")
																&& mTalkContentArray.get(position).data.msgtype.equals("link") ? RECEIVE_LINK
																: mTalkContentArray.get(position).type.equals("talk")
																		&& mTalkContentArray.get(position).data.msgtype.equals("coordinate") ? SEND_COORDINATE
																		: mTalkContentArray.get(position).type.equals("talk_receive")
																				&& mTalkContentArray.get(position).data.msgtype.equals("coordinate") ? RECEIVE_COORDINATE
																				: mTalkContentArray.get(position).type.equals("talk")
																						&& mTalkContentArray.get(position).data.msgtype
																								.equals("video") ? SEND_VIDEO
																						: mTalkContentArray.get(position).type
																								.equals("talk_receive")
																								&& mTalkContentArray.get(position).data.msgtype
																										.equals("video") ? RECEIVE_VIDEO
																								: mTalkContentArray.get(position).type
																										.equals("talk")
																										&& mTalkContentArray
																												.get(position).data.msgtype
																												.equals("file") ? SEND_FILE
																										: mTalkContentArray
																												.get(position).type
																												.equals("talk_receive")
																												&& mTalkContentArray
																														.get(position).data.msgtype
																														.equals("file") ? RECEIVE_FILE
																												: -1;
	}

	/**
	 * The tag on headPhotoImg holds the logo URL it shows, so rebinding the same URL returns
	 * early. On the first miss the bitmap is displayed asynchronously and pooled once loaded. An
	 * empty logo shows the default head photo.
	 */
	private void setUserLogo(ViewHolder holder, TalkMessage item) {
		// Rows sent by the current user take the logo from the application's user info manager,
		// not from the message.
		if (!context.mApplication.getUserInfoManger().getMemberLogo().equals("")) {
			if (holder.headPhotoImg.getTag() != null && !holder.headPhotoImg.getTag().equals("")
					&& (holder.headPhotoImg.getTag().equals(context.mApplication.getUserInfoManger().getMemberLogo()))) {
				return;
			} else {
				if (mBitmapPool.get(context.mApplication.getUserInfoManger().getMemberLogo()) == null) {
					displayLogo(context.mApplication.getUserInfoManger().getMemberLogo(), holder.headPhotoImg);
				} else {
					holder.headPhotoImg.setImageBitmap(mBitmapPool.get(context.mApplication.getUserInfoManger()
							.getMemberLogo()));
				}

				// The tag is written while an asynchronous load may still be running, so rebinding
				// the same row does not start a second load.
				holder.headPhotoImg.setTag(context.mApplication.getUserInfoManger().getMemberLogo());
			}
		} else {
			holder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.def_headphoto));
		}
	}

	/**
	 * Requests the "_S" size of the logo from ImageLoader, but pools the loaded bitmap under the
	 * original logo string, the same key that setUserLogo and setSenderLogo look up.
	 */
	private void displayLogo(final String logo, ImageView imageView) {
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(logo, "_S"), imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mBitmapPool.put(logo, loadedImage);
			}
		});
	}

	/**
	 * Chooses the avatar for other people's rows by biz. Group rows use data.logo first, then
	 * data.senderlogo, then the default photo. Friend rows use mFriendInfo and the bitmap pool,
	 * and robot rows always get the robot image. Any other biz leaves the recycled image in place.
	 */
	private void setSenderLogo(ViewHolder holder, TalkMessage item) {
		if (item.biz.equals("group")) {
			if (!item.data.logo.equals("")) {
				// The empty block skips reloading when the view already shows this URL; the tag is
				// set in both cases.
				if (holder.headPhotoImg.getTag() != null && !holder.headPhotoImg.getTag().equals("")
						&& (holder.headPhotoImg.getTag().equals(item.data.logo))) {
				} else {
					ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(item.data.logo, "_S"), holder.headPhotoImg);
				}

				holder.headPhotoImg.setTag(item.data.logo);
			} else {
				if (!item.data.senderlogo.equals("")) {
					if (holder.headPhotoImg.getTag() != null && !holder.headPhotoImg.getTag().equals("")
							&& (holder.headPhotoImg.getTag().equals(item.data.senderlogo))) {
					} else {
						ImageLoader.getInstance().displayImage(
								StringUtil.changeImageSize(item.data.senderlogo, "_S"),
								holder.headPhotoImg);
					}

					holder.headPhotoImg.setTag(item.data.senderlogo);
				} else {
					holder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.def_headphoto));
				}
			}
		} else if (item.biz.equals("friend")) {
			if (mFriendInfo != null && !mFriendInfo.friendlogo.equals("")) {
				if (holder.headPhotoImg.getTag() != null && !holder.headPhotoImg.getTag().equals("")
						&& (holder.headPhotoImg.getTag().equals(mFriendInfo.friendlogo))) {
				} else {
					if (mBitmapPool.get(mFriendInfo.friendlogo) == null) {
						displayLogo(mFriendInfo.friendlogo, holder.headPhotoImg);
					} else {
						holder.headPhotoImg.setImageBitmap(mBitmapPool.get(mFriendInfo.friendlogo));
					}

					holder.headPhotoImg.setTag(mFriendInfo.friendlogo);
				}
			} else {
				holder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.def_headphoto));
			}

		} else if (item.biz.equals("robot")) {
			holder.headPhotoImg.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.robot_headphoto));
		}
	}

	/**
	 * An empty isShowTime hides the label. Otherwise the label shows the formatted sendtime. If
	 * isShowDate is also non-empty, it adds a day prefix: 昨天 (yesterday) or 今天 (today) when
	 * TimeUtil matches senddate, or the raw senddate otherwise.
	 */
	private void setTimeStatue(ViewHolder holder, TalkMessage item) {
		if (!item.data.isShowTime.equals("")) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setText(TimeUtil.convertTimeFormat(item.data.sendtime));

			if (!item.data.isShowDate.equals("")) {
				holder.timeTextView.setVisibility(View.VISIBLE);
				if (TimeUtil.isYesterday(item.data.senddate)) {
					holder.timeTextView.setText("昨天 " + TimeUtil.convertTimeFormat(item.data.sendtime));
				} else if (TimeUtil.isToday(item.data.senddate)) {
					holder.timeTextView.setText("今天 " + TimeUtil.convertTimeFormat(item.data.sendtime));
				} else {
					holder.timeTextView.setText(item.data.senddate + " " + TimeUtil.convertTimeFormat(item.data.sendtime));
				}
			}

		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Null, empty and "sendsuccess" hide both indicators, "sending" shows only the progress bar,
	 * and "sendfail" shows only the fail icon. Any other value leaves both as the recycled row had
	 * them. Only send builders call this, since their layouts provide both views.
	 */
	private void setSendStatue(ViewHolder holder, TalkMessage item) {
		if (item.data.sendStatue == null || item.data.sendStatue.equals("") || item.data.sendStatue.equals("sendsuccess")) {
			holder.progressBar.setVisibility(View.GONE);
			holder.sendFailView.setVisibility(View.GONE);
		} else if (item.data.sendStatue.equals("sending")) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.sendFailView.setVisibility(View.GONE);
		} else if (item.data.sendStatue.equals("sendfail")) {
			holder.progressBar.setVisibility(View.GONE);
			holder.sendFailView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only receive layouts bind memberNameTextView, so only receive builders call this. Group rows
	 * show the sender name, and all others hide the label.
	 */
	private void setSenderName(ViewHolder holder, final TalkMessage item) {
		if (item.biz.equals("group")) {
			holder.memberNameTextView.setVisibility(View.VISIBLE);
			holder.memberNameTextView.setText(item.data.sendername);
		} else {
			holder.memberNameTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up a sent image by its URL-encoded content under IMAGEFOLDER. If found, it loads from
	 * the same encoded name under IMAGEFOLDERWITHHEAD; otherwise a placeholder drawable is set.
	 * The tag records the content, so rebinding the same message skips the reload.
	 */
	private void setImageFromSend(ViewHolder holder, TalkMessage item) {
		if ((holder.showImageView.getTag() != null) && (holder.showImageView.getTag().equals(item.data.content))) {
			return;
		} else {
			if (isBitmapExist(item.data.content)) {
				ImageLoader.getInstance().displayImage(FilePathManger.IMAGEFOLDERWITHHEAD + "/" + URLEncoder.encode(item.data.content),
						holder.showImageView);
			} else {
				holder.showImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.def_offline_headphoto));
			}
			holder.showImageView.setTag(item.data.content);
		}
	}

	/**
	 * A received image loads straight from the content URL, and empty content shows the default
	 * head photo. As with sent images, a matching tag skips the work.
	 */
	private void setImageFromReceive(ViewHolder holder, TalkMessage item) {
		if ((holder.showImageView.getTag() != null) && (holder.showImageView.getTag().equals(item.data.content))) {
		} else {
			if (item.data.content.equals("")) {
				holder.showImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.def_headphoto));
			} else {
				ImageLoader.getInstance().displayImage(item.data.content, holder.showImageView);
			}
			holder.showImageView.setTag(item.data.content);
		}
	}

	/**
	 * URLEncoder.encode without a charset uses the platform default encoding. It must give the
	 * same name that setImageFromSend builds for display, so both refer to one file.
	 */
	private boolean isBitmapExist(String fileName) {
		File file = new File(FilePathManger.IMAGEFOLDER + "/" + URLEncoder.encode(fileName));
		return file.exists();
	}

	/**
	 * An empty thumb URL falls back to the bundled coordinate background.
	 */
	private void setThumb(ViewHolder holder, CoordinateDescribe msgdesc) {
		if (!msgdesc.thumb.equals("")) {
			ImageLoader.getInstance().displayImage(msgdesc.thumb, holder.locationThumbImageView);
		} else {
			holder.locationThumbImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context, R.drawable.coordinate_background));
		}
	}

	/**
	 * Any address that contains the text "null" anywhere is replaced by a fixed "unable to get
	 * address" message.
	 */
	private void setAddress(ViewHolder holder, CoordinateDescribe msgdesc) {
		if (msgdesc.address.contains("null")) {
			holder.addressTextView.setText("无法获取地址");
		} else {
			holder.addressTextView.setText(msgdesc.address);
		}
	}

	/**
	 * Maps a remote file URL to its cache path by file name, the same mapping the open branch of
	 * setReceiveFileConverView uses.
	 */
	private boolean isFileExist(String fileName) {
		File file = new File(FilePathManger.FILEFOLDER + "/" + StringUtil.getFileNameFromUrl(fileName));
		return file.exists();
	}

	/**
	 * Takes a full path as given, unlike isFileExist, which builds the path from a URL.
	 */
	private boolean isVideoExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * One holder class serves every layout. Each builder fills only the fields its layout has and
	 * leaves the rest null, so a helper may only be called from builders whose layouts provide the
	 * fields it touches.
	 */
	class ViewHolder {
		XCRoundRectImageView headPhotoImg;
		TextView talkContentTxt, timeTextView, addressTextView, recordTimeTextView, memberNameTextView;
		ImageView showImageView, playingAnimImg, locationThumbImageView, sendFailView, playVideoView, videoThumbImageView, openFileView;
		ProgressBar progressBar;
		View contentLayout;
	}
}
