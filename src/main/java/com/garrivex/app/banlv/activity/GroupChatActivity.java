/*
 * Runs the chat screen for one group, built on ChatLogActivity. On create it reads the group from
 * the intent, asks the server for fresh group details, registers for send and receive broadcasts,
 * and builds the view from a page of stored chat log. Media picked in onActivityResult is uploaded
 * through HttpUtil. Each reply reaches handlerResult, keyed by a result-type string, which turns
 * it into a JSON descriptor and calls toTalk. toTalk builds a TalkMessage, sends it over ImConnect
 * when connected, marks it sending or failed in MessageManger, and appends it to the view.
 */
package com.garrivex.app.banlv.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CoordinateDescribe;
import com.garrivex.app.banlv.bean.FileDescribe;
import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.GroupInfo;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.ImageDescribe;
import com.garrivex.app.banlv.bean.Latlng;
import com.garrivex.app.banlv.bean.LocationThumbResult;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.bean.VideoDescribe;
import com.garrivex.app.banlv.bean.VoiceDescribe;
import com.garrivex.app.banlv.contentview.GroupChatContentView;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.CodeManger;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.manger.MessageManger;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.socket.ImConnect;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.toolset.util.ThreadUtil;
import com.telvirix.voicerecord.VoiceRecordListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GroupChatActivity extends ChatLogActivity{
//===================================================================
// Field
//===================================================================
	private GroupChatContentView mContentView;
	/**
	 * Group passed in under "groupinfo". Its id is the receiver id of every outgoing message and
	 * the key for chat-log queries; updataGroupInfo overwrites its fields in place.
	 */
	private GroupListItem mGroupInfo;
	/**
	 * Local path of the video being uploaded; set in the 200 request branch and read back as the
	 * local content when the "send_video" reply arrives.
	 */
	private String mVideoPath;
	
//===================================================================
// 继承接口  CallBack Event
//===================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The voice listener and HTTP handler must exist before getGroupInfo, which passes
		// mHttpRequestResultHandler to its request; initContentView runs last because it and
		// getChatLog need mGroupInfo.
		initVoiceRecordListener();
		initHttpRequestResultHandler();
		getGroupInfo();
		initReceiver();
		initContentView();
	}
	
	private void initVoiceRecordListener(){
		mVoiceRecordListener = new VoiceRecordListener() {
			@Override
			public void onVolumeChange(final int volumelevel) {
				// Runs the view update on the UI thread through mHandler, whatever thread reports
				// the volume change.
				ThreadUtil.uiThread(mHandler, new Runnable() {
					@Override
					public void run() {
						mContentView.updataVolumeView(volumelevel,getApplicationContext());
					}
				});
			}
		};
	}
	
	private void getGroupInfo(){
		// The caller must supply a GroupListItem under "groupinfo"; the rest of the screen
		// dereferences mGroupInfo.
		mGroupInfo = (GroupListItem) getIntent().getSerializableExtra("groupinfo");	
		// The reply comes back to handlerResult as "get_groupinfo".
		HttpUtil.getGroupInfo(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), 
				mGroupInfo.id, null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clears this group's unread-message tips each time the screen becomes visible again.
		sendCleanNewMessageTipsBroadcast(mGroupInfo.id,"group");
	}

	@Override
	public void initReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.garrivex.app.banlv_send_groupmessage_success")){
					// A send from this app succeeded: refresh the list and clear this group's tips
					// again.
					mContentView.updataChatLogListView();
					sendCleanNewMessageTipsBroadcast(mGroupInfo.id,"group");
				}else if(intent.getAction().equals("com.garrivex.app.banlv_getgroupmessage_success")){
					TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");
					// Incoming group messages for other groups are ignored here; only those whose
					// receiverid equals this group's id are shown.
					if(message.data.receiverid.equals(mGroupInfo.id)){
						sendCleanNewMessageTipsBroadcast(message.data.receiverid,"group");
						addChatlog(message);
					}
				}
			}
		};
		
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.garrivex.app.banlv_send_groupmessage_success");
		mIntentFilter.addAction("com.garrivex.app.banlv_getgroupmessage_success");
		registerAppReceiver(mReceiver, mIntentFilter);
		// The flag lets removeReceiver run twice, once from finish and once from onDestroy,
		// without unregistering twice.
		isReceiverRegisted = true;
	}
	

	@Override
	public void finish() {
		super.finish();
		removeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}

	@Override
	public void removeReceiver() {
		// Guard so the second of finish and onDestroy does nothing.
		if(isReceiverRegisted){
			unregisterReceiver(mReceiver);
			isReceiverRegisted = false;
		}
	}

	@Override
	protected void initHttpRequestResultHandler() {
		// Dispatches on resultType. In every branch an empty resultBody counts as failure; the
		// upload branches show "消息发送失败" or "发送失败" in that case.
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				if(resultType.equals("upload_image")){
					mContentView.hideDialog();
					// The upload reply is a list, but only its first entry is used. The server
					// copy carries source_url, while the local copy keeps source_name.
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content = fr.source_url;
						String loccontent = fr.source_name;
						ImageDescribe image = new ImageDescribe(fr.field_name, fr.source_name, fr.source_url, fr.display_url, fr.upload_date, fr.id);
						// Each branch pads the descriptor JSON with one space on each side before
						// it becomes the message description.
						String messagedesc = " "+JsonFactory.creatJsonString(image)+" ";
						toTalk(content, loccontent, "image", messagedesc);
					}else{
						Toast.makeText(mApplication, "消息发送失败", Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("send_voice")){
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content = fr.download_url;
						String loccontent = fr.source_name;
						VoiceDescribe voice = new VoiceDescribe(fr.field_name, fr.source_name,fr.download_url, fr.voice_duration, fr.voice_size, fr.voice_bitrate, fr.upload_date);
						String messagedesc = " "+JsonFactory.creatJsonString(voice)+" ";
						toTalk(content, loccontent, "voice", messagedesc);
					}else{
						Toast.makeText(mApplication, "消息发送失败", Toast.LENGTH_SHORT).show();
					}
							
				}else if(resultType.equals("getlocation_thumb")){
					mContentView.hideDialog();
					// Content is "latitude_longitude", for example "31.2_121.5", read from
					// PositionManger when the reply arrives. The same string is used as both the
					// sent and the local content.
					String content = ""+PositionManger.getInstance(getApplicationContext()).getLastLatitude()+"_"+PositionManger.getInstance(getApplicationContext()).getLastLongitude();				
					CoordinateDescribe describe = new CoordinateDescribe();
					describe.address = PositionManger.getInstance(getApplicationContext()).getLastAddress();
					// The thumbnail is optional: with an empty reply the coordinate message is
					// still sent, without describe.thumb.
					if(!resultBody.equals("")){
						LocationThumbResult result = JsonFactory.creatObject(resultBody, LocationThumbResult.class);
						describe.thumb = result.thumb;
					}				
					String messagedesc = JsonFactory.creatJsonString(describe);
					toTalk(content, content, "coordinate", " "+messagedesc+" ");
				}else if(resultType.equals("send_file")){
					mContentView.hideDialog();
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content = fr.download_url;
						// mTempFilePath was set in the 300 request branch just before the upload,
						// so the local message points at the user's own file.
						String loccontent = mTempFilePath;
						FileDescribe file = new FileDescribe(fr.field_name,fr.source_name,fr.download_url,fr.upload_date);
						String messagedesc = JsonFactory.creatJsonString(file);
						toTalk(content, loccontent, "file", " "+messagedesc+" ");
					}else{
						Toast.makeText(mApplication, "消息发送失败", Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("download_file")){
					mContentView.hideDialog();
					if(!resultBody.equals("")){
						Toast.makeText(mApplication, "下载成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mApplication, "下载失败", Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("send_video")){
					mContentView.hideDialog();
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content = fr.download_url;
						String loccontent = mVideoPath;
						VideoDescribe video = new VideoDescribe(fr.field_name,fr.source_name,fr.download_url,fr.video_duration,fr.video_size,fr.video_bitrate,fr.video_thumb,fr.upload_date);
						String messagedesc = JsonFactory.creatJsonString(video);
						toTalk(content, loccontent, "video", " "+messagedesc+" ");				
						// isUpLoadVideo is cleared here on success, and in the 200 request branch
						// when the upload call throws.
						isUpLoadVideo = false;
					}else{
						Toast.makeText(mApplication, "发送失败", Toast.LENGTH_SHORT).show();
					}
					
				}else if(resultType.equals("getlatlng")){
					if(!resultBody.equals("")){
						Latlng latlng = JsonFactory.creatObject(resultBody, Latlng.class);
						// Latlng.y is passed as the first argument and Latlng.x as the second.
						showLocationInMap(latlng.y+"", latlng.x+"");
					}else{
						Toast.makeText(mApplication, "坐标转换失败", Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("get_groupinfo")){
					if(!resultBody.equals("")){
						GroupInfo info = JsonFactory.creatObject(resultBody, GroupInfo.class);
						// Copy the fresh info into mGroupInfo first; the broadcast below reads
						// mGroupInfo.name, so it carries the new name only because of this order.
						updataGroupInfo(info);
						mContentView.updataTitle(info.name);
						Object[] obj = {info.name,info.id};
						// Writes the server's group name and id into the chat list under the
						// "username" key, so the list row shows the current name.
						updataChatList("username", obj);
						sendUpdataGroupNameBroadcast(mGroupInfo.name,mGroupInfo.id);
					}
				}
			}
		};
	}
	
	private void updataChatList(String key,Object[] obj){
		// Writes to the database of the logged-in member.
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataChatList("username", obj);
	}
	
	/**
	 * Updates the existing object field by field instead of replacing it, so the reference that
	 * initContentView gave GroupChatContentView sees the new values.
	 */
	private void updataGroupInfo(GroupInfo info){
		mGroupInfo.id = info.id;
		mGroupInfo.memberid = info.memberid;
		mGroupInfo.membername = info.membername;
		mGroupInfo.name = info.name;
		mGroupInfo.logo = info.logo;
		mGroupInfo.note = info.note;
		mGroupInfo.membernum = info.membernum;
		mGroupInfo.createdate = info.createdate;
		mGroupInfo.createtime = info.createtime;
	}

	private void sendUpdataGroupNameBroadcast(String newgroupname,String groupid){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_updata_groupname");
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("newgroupname", newgroupname);
		intent.putExtra("groupid", groupid);
		sendBroadcast(intent);
	}
	
	@Override
	protected void initContentView() {
		// The view starts with the page returned by getChatLog.
		mContentView = new GroupChatContentView(this,getChatLog(),mGroupInfo);
	}

	/**
	 * Text path: the same content is sent and stored, with an empty description.
	 */
	@Override
	public void toTalk(String content, String messagetype) {
		String id = RandomStringUtil.getUUID();
		String senderid = mApplication.getUserInfoManger().getMemberid();
		String sendername = mApplication.getUserInfoManger().getMemberNickName();
		String receiverid = mGroupInfo.id;
		String receivername = mGroupInfo.name;
		String receiverlogo = mGroupInfo.logo;
		String sendtime = TimeUtil.getTime();
		String senddate = TimeUtil.getDate();
		String msgdesc = "";
		// Builds the local bean with a fresh UUID, the sender from the logged-in user, and the
		// group as receiver.
		TalkMessage newMessage = MessageFactory.creatGroupTalkMessageBean(mApplication.getTokenid(), mApplication.getDeviceSession(), id, senderid, sendername, receiverid, receivername, receiverlogo, content, senddate, sendtime, messagetype, msgdesc);
		if(ImConnect.getConnect().isConnect()){
			// When connected, the message is recorded in MessageManger's sending set before it
			// goes out over the socket, then shown as "sending".
			addSendingMesage(newMessage);
			ImConnect.getConnect().sendMessage(MessageFactory.creatGroupTalkMessage(mApplication.getTokenid(), mApplication.getDeviceSession(), id, receiverid, content, messagetype,msgdesc));
			newMessage.data.sendStatue = "sending";
			setShowTimeAndShowDate(newMessage,mGroupInfo.id,"group");
			addChatlog(newMessage);		
		}else{	
			// When offline, nothing is sent. The message is still shown, marked "sendfail" and
			// kept in MessageManger's failed set.
			newMessage.data.sendStatue = "sendfail";
			setShowTimeAndShowDate(newMessage,mGroupInfo.id,"group");
			addChatlog(newMessage);			
			addSendFailMesage(newMessage);
			Toast.makeText(mApplication, "消息发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void toTalk(String content, String loccontent, String messagetype,
			String messagedesc) {
		// Media path: the server gets content, the remote URL, while the local bean stores
		// loccontent. For a file send, content is download_url and loccontent is mTempFilePath.
		String id = RandomStringUtil.getUUID();
		String senderid = mApplication.getUserInfoManger().getMemberid();
		String sendername = mApplication.getUserInfoManger().getMemberNickName();
		String receiverid = mGroupInfo.id;
		String receivername = mGroupInfo.name;
		String receiverlogo = mGroupInfo.logo;
		String sendtime = TimeUtil.getTime();
		String senddate = TimeUtil.getDate();
		String msgdesc = messagedesc;
		TalkMessage newMessage = MessageFactory.creatGroupTalkMessageBean(mApplication.getTokenid(), mApplication.getDeviceSession(), id, senderid, sendername, receiverid, receivername, receiverlogo, loccontent, senddate, sendtime, messagetype, msgdesc);
		if(ImConnect.getConnect().isConnect()){
			addSendingMesage(newMessage);
			ImConnect.getConnect().sendMessage(MessageFactory.creatGroupTalkMessage(mApplication.getTokenid(), mApplication.getDeviceSession(), id, receiverid, content, messagetype,msgdesc));
			newMessage.data.sendStatue = "sending";
			setShowTimeAndShowDate(newMessage,mGroupInfo.id,"group");
			addChatlog(newMessage);		
		}else{	
			newMessage.data.sendStatue = "sendfail";
			setShowTimeAndShowDate(newMessage,mGroupInfo.id,"group");
			addChatlog(newMessage);			
			addSendFailMesage(newMessage);
			Toast.makeText(mApplication, "消息发送失败", Toast.LENGTH_SHORT).show();
		}		
	}

	private void addSendingMesage(TalkMessage newMessage){
		MessageManger.addSendingMessage(newMessage);
	}
	
	private void addSendFailMesage(TalkMessage newMessage){
		MessageManger.addSendFaileMessage(newMessage);
	}
	
	private void addChatlog(TalkMessage msg){
		mContentView.addNewChatLog(msg);
	}
	
	@Override
	public void loadMoreData() {
		loadMoreData(mGroupInfo.id,"group",mContentView);
	}
	

	@Override
	public void sendLocation() {
		// A last position of exactly 0,0 is treated as no fix yet, so nothing is sent.
		if(PositionManger.getInstance(getApplicationContext()).getLastLatitude() == 0 && PositionManger.getInstance(getApplicationContext()).getLastLongitude() == 0){
			Toast.makeText(mApplication, "无法获取坐标，请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			mContentView.showDialog("发送中");
			// The reply comes back as "getlocation_thumb"; that branch builds and sends the
			// coordinate message.
			HttpUtil.getLocationThumb(mHttpRequestResultHandler,mApplication.getTokenid(), mApplication.getDeviceSession(), ""+PositionManger.getInstance(getApplicationContext()).getLastLatitude(), ""+PositionManger.getInstance(getApplicationContext()).getLastLongitude(), null);
		}
	}

	@Override
	public void downLoadFile(final String content,int index) {
		mContentView.showDialog("下载中");
		// The target file goes in FilePathManger.FILEFOLDER, named by StringUtil from the URL. The
		// "download_file" reply only toasts the outcome.
		File file = FileUtil.createNewFile(FilePathManger.FILEFOLDER, StringUtil.getFileNameFromUrl(content));
		HttpUtil.downLoadFile(mHttpRequestResultHandler,mApplication.getTokenid(), mApplication.getDeviceSession(), content, file, null);
	}

	@Override
	public void showDownLoadTipsDialog(final String content, final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Asks before downloading off wifi. The positive button starts downloadFile; the negative
		// button just closes the dialog.
		builder.setMessage("当前非wifi状态，是否下载");
		builder.setTitle("提示");
		builder.setPositiveButton("我是土豪", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadFile(content,index);
			}
		});
		builder.setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the emoji panel open only hides the panel. super is skipped, so the activity
		// stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && mContentView.isEmjiViewShow()){
			mContentView.hideEmojiViewPager(this);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * 回掉方法处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 500 camera photo, 400 gallery pick, 300 file, 600 group info screen, 200
		// video.
		if(requestCode == 500){
			if(resultCode == RESULT_OK){
				mContentView.showDialog("上传中");
				String path = mSendImageTempFile.getPath();
				// Reads the photo's rotation, decodes it with 320x240 passed as the size, rotates
				// it upright, then scales it to the MAX_SCALE bounds.
				int degree = BitMapUtil.getBitmapDegree(path);
				Bitmap bitmap = BitMapUtil.getBitmapFormFile(path, 320, 240);
				bitmap = BitMapUtil.rotaingBitmap(degree, bitmap);
				bitmap = BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH, BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
				try {
					// Compresses back over the same path to MAX_IMAGE_SIZE, so mSendImageTempFile
					// holds the reduced JPEG that is then uploaded.
					BitMapUtil.compressAndGenImage(bitmap, path, BitMapUtil.MAX_IMAGE_SIZE);//压缩图片
					HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), mSendImageTempFile, mSendImageTempFile.getName(), mHttpRequestResultHandler, "false", null);	
				} catch (Exception e) {
					mContentView.hideDialog();
					Toast.makeText(mApplication, "上传失败", 0).show();
					e.printStackTrace();
				}
				// The bitmap is released whether the upload started or threw.
				BitMapUtil.releaseBitmap(bitmap);
			}
			
		}else if(requestCode == 400){
			if(resultCode == RESULT_OK){
				mContentView.showDialog("上传中");
				Bundle bundle = data.getExtras(); 
				List<String> list = new ArrayList<String>();
				// Only the first picked path is sent. It is re-encoded into a new temp file from
				// initTempFile, so the picked original is not overwritten.
				list.addAll(bundle.getStringArrayList("result"));
				if(list.size() > 0){
					Bitmap bitmap = null;
					try {
						File file = initTempFile();
						bitmap = BitMapUtil.getBitmapFormFile(new File(list.get(0)).getPath(),320, 240);
						bitmap = BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH, BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
						BitMapUtil.compressAndGenImage(bitmap, file.getPath(), BitMapUtil.MAX_IMAGE_SIZE);
						HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), file, file.getName(), mHttpRequestResultHandler, "false", null);
					} catch (Exception e) {
						mContentView.hideDialog();
						Toast.makeText(mApplication, "上传失败", 0).show();
						e.printStackTrace();
					}
					BitMapUtil.releaseBitmap(bitmap);
				}else{
					mContentView.hideDialog();
					Toast.makeText(mApplication, "上传失败", 0).show();
				}
			}
		}else if(requestCode == 300){//文件回掉
			if(resultCode == RESULT_OK){
				mContentView.showDialog("文件上传中");
				Uri uri = data.getData();
				try {
					File file = FileUtil.getFileFromUri(this, uri);
					// The limit is 1024*1024*2 = 2,097,152 bytes; a file of exactly that size is
					// still uploaded.
					if(file.length() > 1024*1024*2){
						mContentView.hideDialog();
						Toast.makeText(mApplication, "文件过大，请发送2m以下的文件", Toast.LENGTH_SHORT).show();
					}else{
						mTempFilePath = file.getPath();
						HttpUtil.upLoadFile(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), file.getName(), file, null);
					}								
				} catch (Exception e) {
					mContentView.hideDialog();
					Toast.makeText(mApplication, "文件发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(requestCode == 600){
			// Leaving the group passes RESULT_EXITGROUP on to this screen's caller and closes the
			// chat.
			if(resultCode == CodeManger.RESULT_EXITGROUP){
				setResult(CodeManger.RESULT_EXITGROUP);
				finish();
			}
			if(resultCode == CodeManger.RESULT_MODIFYGROUPNAME){
				// A rename from the info screen only changes the title here.
				mContentView.updataTitle(data.getStringExtra("newgroupname"));
			}
		}else if(requestCode == 200){
			if(resultCode == RESULT_OK){
				mContentView.showDialog("视频上传中");
				// The recorder returns the file path under "video_uri"; it is kept for the
				// "send_video" reply.
				mVideoPath = data.getStringExtra("video_uri");
				File file = new File(mVideoPath);				
				try {					
					HttpUtil.upLoadVideo(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), file.getName(), file, null);
					isUpLoadVideo = true;
				} catch (FileNotFoundException e) {
					isUpLoadVideo = false;
					mContentView.hideDialog();
					Toast.makeText(mApplication, "上传失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 读取聊天记录
	 */
	private ArrayList<TalkMessage> getChatLog(){
		ArrayList<TalkMessage> chatLogArray = new ArrayList<TalkMessage>();
		initDataSize();
		if(mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()) != null){
			// Reads PAGESIZE rows starting at mDataSize-mPageNum*PAGESIZE. For example, with 45
			// stored rows, mPageNum 1 and PAGESIZE 20, it reads rows 25 to 44, the newest page.
			List<TalkMessage> list = mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryChatLog(mGroupInfo.id, "group",mDataSize-mPageNum*PAGESIZE,PAGESIZE);
			chatLogArray.addAll(list);
		}
		// The number of older rows before this page, 25 in that example, is left for loadMoreData
		// to page through.
		mLeaveData = mDataSize-mPageNum*PAGESIZE;
		return chatLogArray;
	}
	
	private void initDataSize(){
		// Total stored messages for this group; getChatLog uses it to place the first page at the
		// end.
		mDataSize = mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryChatLogSize(mGroupInfo.id,"group");
	}

	/**
	 * 跳转到群信息
	 */
	public void toShowGroupInfo(){
		// Opens the info screen for a result under request code 600, handled in onActivityResult.
		Intent intent = new Intent(GroupChatActivity.this,GroupInfoActivity.class);
		intent.putExtra("groupinfo", mGroupInfo);
		startActivityForResult(intent, 600);
	}

	@Override
	public void getLatLng(String latitude, String longitude) {
		// The reply comes back as "getlatlng", which opens the map.
		HttpUtil.getLatLng(longitude, longitude,mHttpRequestResultHandler, latitude, longitude, null);
	}
	
	@Override
	public void releaseData() {
		// Frees the dialog and the base view, then asks the runtime for a garbage collection.
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();	
		System.gc();
	}
}
