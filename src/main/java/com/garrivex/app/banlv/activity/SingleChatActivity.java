/*
 * One-to-one chat screen built on ChatLogActivity. onCreate reads the friend from the launching
 * intent, adds the friend to the member's local database if absent, registers a broadcast receiver
 * and builds the view with the latest page of stored history. Images, files, video and location
 * are prepared in onActivityResult or sendLocation and uploaded through HttpUtil. Each upload
 * reply goes to one shared HttpRequestResultHandler, which turns it into a message through the
 * four-argument toTalk. toTalk sends over ImConnect when connected and adds the message to the
 * list as sending or failed. Broadcasts then refresh the list on send success or failure and
 * append incoming messages from this friend.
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
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CoordinateDescribe;
import com.garrivex.app.banlv.bean.FileDescribe;
import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.ImageDescribe;
import com.garrivex.app.banlv.bean.Latlng;
import com.garrivex.app.banlv.bean.LocationThumbResult;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.bean.VideoDescribe;
import com.garrivex.app.banlv.bean.VoiceDescribe;
import com.garrivex.app.banlv.contentview.SingleChatContentView;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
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

/**
 * 好友聊天界面
 * 
 */
public class SingleChatActivity extends ChatLogActivity {

	/**
	 * Created in initContentView; the receiver, the upload handler and the voice listener all draw
	 * on it.
	 */
	private SingleChatContentView mContentView;
	/**
	 * Filled by getFriendInfo from the "friendinfo" extra; its friendid keys the database queries,
	 * the tip-clearing broadcasts, the filter for incoming messages and the receiver of outgoing
	 * ones.
	 */
	private FriendListItem       mFriendInfo;	
	 /**
	  * Set when a video is chosen (request 200) and read back in the "send_video" reply as the
	  * message's local content.
	  */
	 private String mVideoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Order matters: getFriendInfo must fill mFriendInfo before initContentView, because the
		 // view and getChatLog both read it.
		 initVoiceRecordListener();
		 getFriendInfo();
		 initReceiver();	
		 initContentView();
		 initHttpRequestResultHandler();		
	}	
	
	private void initVoiceRecordListener() {
		// Volume changes are posted through ThreadUtil.uiThread with mHandler, so updataVolumeView
		// runs on the UI thread whatever thread reports the level.
		mVoiceRecordListener = new VoiceRecordListener() {
			@Override
			public void onVolumeChange(final int volumelevel) {
				ThreadUtil.uiThread(mHandler, new Runnable() {
					@Override
					public void run() {
						mContentView.updataVolumeView(volumelevel,getApplicationContext());
					}});
			}			
		};		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clears the new-message tips for this friend each time the screen starts again.
		sendCleanNewMessageTipsBroadcast(mFriendInfo.friendid, "friend");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 500 handles the image at mSendImageTempFile: decode bounded by 320x240, scale to
		// the maximum size, rotate, then compress back over the same path and upload it.
		if(requestCode==500){
			if(resultCode==RESULT_OK){							
				mContentView.showDialog("上传中");
				String path=mSendImageTempFile.getPath();
				Bitmap bitmap=BitMapUtil.getBitmapFormFile(path, 320, 240);
				// The rotation angle is read from the file before compressAndGenImage overwrites
				// it, so the rewritten file no longer needs it.
				int degree=BitMapUtil.getBitmapDegree(path);	
				bitmap=BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH,BitMapUtil.MAX_SCALE_HEIGHT,Bitmap.CompressFormat.JPEG);
				bitmap=BitMapUtil.rotaingBitmap(degree, bitmap);		
				try {
					BitMapUtil.compressAndGenImage(bitmap, path, BitMapUtil.MAX_IMAGE_SIZE);
					// The upload sends the file, not the bitmap; its reply comes back as
					// "upload_image" in the shared handler, which hides the dialog.
					HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), mSendImageTempFile, mSendImageTempFile.getName(), mHttpRequestResultHandler,"false",null);
				} catch (Exception e) {
					mContentView.hideDialog();
					Toast.makeText(mApplication,"上传失败", 0).show();
					e.printStackTrace();
				}
				// Released whether or not the upload call threw, since only the file on disk is
				// uploaded.
				BitMapUtil.releaseBitmap(bitmap);
			}
		}		
		else if(requestCode==400){
			if(resultCode==RESULT_OK){					
				mContentView.showDialog("上传中");
				Bundle bundle=data.getExtras();
				List<String> list=new ArrayList<String>();
				list.addAll(bundle.getStringArrayList("result"));
				if(list.size()>0){
					Bitmap bitmap=null;
					try {
						File file=initTempFile();
						bitmap=BitMapUtil.getBitmapFormFile(new File(list.get(0)).getPath(), 320, 240); 
						bitmap=BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH,BitMapUtil.MAX_SCALE_HEIGHT,Bitmap.CompressFormat.JPEG);					
						BitMapUtil.compressAndGenImage(bitmap, file.getPath(), BitMapUtil.MAX_IMAGE_SIZE);
						HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), file, file.getName(), mHttpRequestResultHandler,"false",null);
					} catch (Exception e) {
						mContentView.hideDialog();
						Toast.makeText(mApplication,"上传失败", 0).show();
						e.printStackTrace();
					}
					BitMapUtil.releaseBitmap(bitmap);
				}else{
					mContentView.hideDialog();
					Toast.makeText(mApplication, "上传失败", 0).show();
				}					
			}
		}
		else if(requestCode==300){
			if(resultCode==RESULT_OK){
				mContentView.showDialog("文件上传中");
				Uri uri = data.getData();
				try {
					File file=FileUtil.getFileFromUri(this, uri);
					if(file.length()>2097152L){
						mContentView.hideDialog();
						Toast.makeText(mApplication, "文件过大，请发送2m以下的文件", 0).show();
					}else{
						// Kept so the "send_file" reply can store the local path as the message's
						// local content.
						mTempFilePath=file.getPath();
						HttpUtil.upLoadFile(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), file.getName(), file,null);
					}					
				} catch (Exception e) {
					mContentView.hideDialog();
					Toast.makeText(mApplication, "文件发送失败", 0).show();
				}
			}
		}
		else if(requestCode==100){
			if(resultCode==1){
				setResult(1);
				finish();
			}
		}else if (requestCode == 200) {
			if(resultCode == RESULT_OK){
				mContentView.showDialog("视频上传中");
				mVideoPath=data.getStringExtra("video_uri");
				File file=new File(mVideoPath);
				try {
					HttpUtil.upLoadVideo(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), file.getName(),file, null);
					isUpLoadVideo=true;
				} catch (FileNotFoundException e) {
					isUpLoadVideo=false;
					mContentView.hideDialog();
					Toast.makeText(mApplication, "发送失败", 0).show();
					e.printStackTrace();
				}	
			} 
		}
	}

	/**
	 * Needs the "friendinfo" extra. If the friend is not yet in this member's database, a row is
	 * inserted with friendid in the first three columns, then name and logo, then four empty
	 * strings.
	 */
	private void getFriendInfo() {
		Intent intent = getIntent();
		mFriendInfo = (FriendListItem) intent.getSerializableExtra("friendinfo");
		FriendListItem friend=mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryFriend(mFriendInfo.friendid);		
		if(friend==null){
			Object[] friendobj=new  Object[]{
					mFriendInfo.friendid,
					mFriendInfo.friendid,
					mFriendInfo.friendid,
					mFriendInfo.friendname,
					mFriendInfo.friendlogo,"","","",""};									
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertFriendList(friendobj);
		}
	}
	
	@Override
	protected void initReceiver() {
		// Three actions are handled. A send success refreshes the list and clears tips. An
		// incoming message is shown only if its sender is this friend, so messages from others are
		// ignored here. A send failure shows a toast and marks the failed entry through
		// updateFailChatLog.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garrivex.app.banlv_send_singlemessage_success")) {//发送成功
					mContentView.updataChatLogListView();
					sendCleanNewMessageTipsBroadcast(mFriendInfo.friendid, "friend");
				} else if (intent.getAction().equals("com.garrivex.app.banlv_gettalkmessage_success")) {//接收消息
					TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");					
					if (message.data.senderid.equals(mFriendInfo.friendid)) {
						sendCleanNewMessageTipsBroadcast(message.data.senderid, "friend");
						addChatlog(message);
					}
				}else if(intent.getAction().equals("com.garrivex.app.banlv_send_singlemessage_fail")){//发送失败
					Toast.makeText(mApplication, "请先关注后发送消息!", 0).show();
					mContentView.updateFailChatLog();
				}
			}
		};
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.garrivex.app.banlv_send_singlemessage_success");
		mIntentFilter.addAction("com.garrivex.app.banlv_gettalkmessage_success");
		mIntentFilter.addAction("com.garrivex.app.banlv_send_singlemessage_fail");
		registerAppReceiver(mReceiver, mIntentFilter);
		// Records the registration so removeReceiver unregisters only once.
		isReceiverRegisted=true;
	}	
	@Override
	protected void removeReceiver(){		
		// Both finish and onDestroy call this, so the flag makes the second call a no-op.
		if(isReceiverRegisted){
			unregisterReceiver(mReceiver);
			isReceiverRegisted=false;
		}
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
	protected void initHttpRequestResultHandler() {
		// One handler serves every request, chosen by resultType. For upload types, an empty
		// resultBody means failure, and only the first FileupLoadResult is used. Messages pass the
		// remote URL as content for the peer and a local value as loccontent for the stored copy.
		// messagedesc is the describe JSON with a space on each side.
		mHttpRequestResultHandler=new HttpRequestResultHandler(){
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable,Object object) {
				if(resultType.equals("upload_image")){
					mContentView.hideDialog();					
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						
						String content=fr.source_url;
						String loccontent=fr.source_name;
						String messagetype="image";	
						String messagedesc=" "+JsonFactory.creatJsonString(new ImageDescribe(fr.field_name, fr.source_name, fr.source_url, fr.display_url, fr.upload_date, fr.id))+" ";
						toTalk(content,loccontent,messagetype,messagedesc); 
					}else{
						Toast.makeText(mApplication, "消息发送失败", 0).show();
					}
				}
				else if(resultType.equals("send_voice")){
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content=fr.download_url;
						String loccontent=fr.source_name;
						String messagetype="voice";	
						String messagedesc=" "+JsonFactory.creatJsonString(new VoiceDescribe(fr.field_name, fr.source_name, fr.download_url, fr.voice_duration, fr.voice_size, fr.voice_bitrate, fr.upload_date))+" ";
						toTalk(content,loccontent,messagetype,messagedesc); 
					}else{
						Toast.makeText(mApplication, "消息发送失败", 0).show();
					}					
				}
				else if(resultType.equals("getlocation_thumb")){
					// The location is sent even when resultBody is empty; the describe then
					// carries only the address. Content is latitude, underscore, longitude, for
					// example "30.5_114.3", and is used both remotely and locally.
					mContentView.hideDialog();					
					String content=PositionManger.getInstance(getApplicationContext()).getLastLatitude()+"_"+PositionManger.getInstance(getApplicationContext()).getLastLongitude();
					CoordinateDescribe describe=new CoordinateDescribe();
					describe.address=PositionManger.getLastAddress();
					if(!resultBody.equals("")){
						LocationThumbResult result=JsonFactory.creatObject(resultBody, LocationThumbResult.class);	
						describe.thumb=result.thumb;
					}
					String loccontent=content;			
					String messagetype="coordinate";	
					String messagedesc=" "+JsonFactory.creatJsonString(describe)+" ";
					toTalk(content,loccontent,messagetype,messagedesc); 
				}
				else if(resultType.equals("send_file")){
					mContentView.hideDialog();
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						
						String content=fr.download_url;
						String loccontent=mTempFilePath;
						String messagetype="file";	
						String messagedesc=" "+JsonFactory.creatJsonString(new FileDescribe(fr.field_name, fr.source_name, fr.download_url, fr.upload_date))+" ";
						toTalk(content,loccontent,messagetype,messagedesc); 
					}else{
						Toast.makeText(mApplication, "消息发送失败", 0).show();
					}
				}else if(resultType.equals("download_file")){
					// A non-empty resultBody is taken as a finished download.
					mContentView.hideDialog();					
					if(!resultBody.equals("")){
						Toast.makeText(mApplication, "下载成功", 0).show();	
					}
					else{
						Toast.makeText(mApplication, "下载失败", 0).show();	
					}
				}else if(resultType.equals("send_video")){
					mContentView.hideDialog();					
					ArrayList<FileupLoadResult> arr=resultBody.equals("")?null:ResultFactory.creatFileupLoadResults(resultBody);
					if(arr!=null&&arr.size()>0){
						FileupLoadResult fr=arr.get(0);
						String content=fr.download_url;
						String loccontent=mVideoPath;
						String messagetype="video";	
						String messagedesc=" "+JsonFactory.creatJsonString(new VideoDescribe(fr.field_name, fr.source_name, fr.download_url, fr.video_duration, fr.video_size, fr.video_bitrate,fr.video_thumb, fr.upload_date))+" ";
						toTalk(content,loccontent,messagetype,messagedesc); 
						// Resets the pending-video flag only on a successful reply; an empty reply
						// leaves it as it was.
						isUpLoadVideo=false;
					}else{
						Toast.makeText(mApplication, "发送失败", 0).show();
					}			
				}else if(resultType.equals("getlatlng")){
					if(!resultBody.equals("")){
						Latlng latlng=JsonFactory.creatObject(resultBody, Latlng.class);
						// y is passed as the first argument and x as the second.
						showLocationInMap(latlng.y+"", latlng.x+"");
					}else{
						Toast.makeText(mApplication, "坐标转换失败", 0).show();
					}
				}
			}								
		};
	}

	@Override
	protected void initContentView() {
		mContentView=new SingleChatContentView(this,mFriendInfo,getChatLog());		
	}
	
	/**
	 * The start index passed to queryChatLog is mDataSize - mPageNum*PAGESIZE, with PAGESIZE rows.
	 * For example, 45 stored messages with PAGESIZE 20 and mPageNum 1 give a start of 25 and
	 * mLeaveData 25. mLeaveData records the same value for later paging.
	 */
	private ArrayList<TalkMessage> getChatLog() {
		ArrayList<TalkMessage> chatLogArray = new ArrayList<TalkMessage>();
		initDataSize();		
		if(mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid())!=null){
		chatLogArray.addAll(mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryChatLog(mFriendInfo.friendid, "friend",mDataSize-mPageNum*PAGESIZE, PAGESIZE));
		}
		mLeaveData=mDataSize-mPageNum*PAGESIZE;		
		return chatLogArray;
	}
	
	/**
	 * Counts the stored messages of type "friend" for this friend, and fills mDataSize before
	 * getChatLog computes its index.
	 */
	private void initDataSize(){
		mDataSize=mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryChatLogSize(mFriendInfo.friendid, "friend");		
	}
	
	@Override
	public void toTalk(String content,String messagetype) {
		String topid = RandomStringUtil.getUUID();
		String senderid=mApplication.getUserInfoManger().getMemberid();
		String sendername=mApplication.getUserInfoManger().getMemberNickName();
		String receiverid=mFriendInfo.friendid;
		String receivername=mFriendInfo.friendname;
		String receiverlogo=mFriendInfo.friendlogo;				
		String topdate=TimeUtil.getDate();
		String toptime=TimeUtil.getTime();
		String messagedesc="";
		Log.i("TAGIM",senderid+receiverid+content);
		TalkMessage newMessage = MessageFactory.creatSingleTalkMessageBean(mApplication.getTokenid(),mApplication.getDeviceSession(),
					topid,senderid,sendername,receiverid,receivername,receiverlogo,
					content,topdate,toptime,messagetype,messagedesc);
			if (ImConnect.getConnect().isConnect()) {
				Log.i("TAGIM", topid+"-"+senderid+receiverid+content+"-->"+messagetype);
				addSendingMesage(newMessage);
				ImConnect.getConnect().sendMessage(MessageFactory.creatTalkMessage(mApplication.getTokenid(), mApplication.getDeviceSession(),
					topid, senderid, sendername, receiverid, receivername, content, topdate, toptime, messagetype, messagedesc));
				newMessage.data.sendStatue="sending";
				setShowTimeAndShowDate(newMessage,mFriendInfo.friendid,"friend");
				addChatlog(newMessage);
			}else{
				newMessage.data.sendStatue="sendfail";
				setShowTimeAndShowDate(newMessage,mFriendInfo.friendid,"friend");
				addChatlog(newMessage);
				addSendFailMesage(newMessage);
				Toast.makeText(mApplication, "消息发送失败", 0).show();
			}
	}	
	@Override
	public void toTalk(String content,String loccontent, String messagetype,String messagedesc) {
		String topid = RandomStringUtil.getUUID();
		String senderid=mApplication.getUserInfoManger().getMemberid();
		String sendername=mApplication.getUserInfoManger().getMemberNickName();
		String receiverid=mFriendInfo.friendid;
		String receivername=mFriendInfo.friendname;
		String receiverlogo=mFriendInfo.friendlogo;				
		String topdate=TimeUtil.getDate();
		String toptime=TimeUtil.getTime();
		String msgdesc=messagedesc;
		TalkMessage newMessage = MessageFactory.creatSingleTalkMessageBean(mApplication.getTokenid(),mApplication.getDeviceSession(),
					topid,senderid,sendername,receiverid,receivername,receiverlogo,
					loccontent,topdate,toptime,messagetype,msgdesc);
			if (ImConnect.getConnect().isConnect()) {
				addSendingMesage(newMessage);
				ImConnect.getConnect().sendMessage(MessageFactory.creatTalkMessage(mApplication.getTokenid(), mApplication.getDeviceSession(),
					topid, senderid, sendername, receiverid, receivername, content, topdate, toptime, messagetype, msgdesc));
				newMessage.data.sendStatue="sending";
				setShowTimeAndShowDate(newMessage,mFriendInfo.friendid,"friend");
				addChatlog(newMessage);
			}else{
				newMessage.data.sendStatue="sendfail";
				setShowTimeAndShowDate(newMessage,mFriendInfo.friendid,"friend");
				addChatlog(newMessage);
				addSendFailMesage(newMessage);
				Toast.makeText(mApplication, "消息发送失败", 0).show();
			}
	}	
	
	
	private void addSendingMesage(TalkMessage newMessage) {
		MessageManger.addSendingMessage(newMessage);
	}

	private void addSendFailMesage(TalkMessage newMessage) {		
		MessageManger.addSendFaileMessage(newMessage);
	}
	
	private void addChatlog(TalkMessage msg) {
		mContentView.addNewChatLog(msg);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state=true;
		// If the emoji panel is open, the back key only hides it; super is skipped, so the
		// activity stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && mContentView.isEmjiViewShow()) {
			state=false;
			mContentView.hideEmojiViewPager(this);
		}
		return state?super.onKeyDown(keyCode, event):state;
	}
	
	@Override
	public void sendLocation() {
		// A latitude and longitude of exactly 0 are both treated as having no fix yet. Otherwise a
		// map thumbnail is requested, and its reply sends the message in "getlocation_thumb".
		if(PositionManger.getInstance(getApplicationContext()).getLastLatitude()==0 && PositionManger.getInstance(getApplicationContext()).getLastLongitude()==0){
			Toast.makeText(mApplication, "无法获取坐标，请稍后再试", 0).show();
		}else{
			mContentView.showDialog("发送中");
			HttpUtil.getLocationThumb(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), PositionManger.getInstance(getApplicationContext()).getLastLatitude()+"", PositionManger.getInstance(getApplicationContext()).getLastLongitude()+"", null);
		}
	}
	@Override
	public void downLoadFile(final String content,int index) {	
		mContentView.showDialog("下载中");
		String fileName=StringUtil.getFileNameFromUrl(content);
		fileName=fileName==null?"":new File(fileName).getName();
		if(fileName.length()==0||fileName.equals(".")||fileName.equals("..")){
			mContentView.hideDialog();
			Toast.makeText(mApplication, "下载失败", 0).show();
			return;
		}
		File file=FileUtil.createNewFile(FilePathManger.FILEFOLDER, fileName);
		HttpUtil.downLoadFile(mHttpRequestResultHandler, mApplication.getDeviceSession(), mApplication.getTokenid(), content, file,null);
	}	
	@Override
	public void showDownLoadTipsDialog(final String content,final int index) {
		// Asked before downloading off wifi: the positive button downloads and the negative one
		// does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前非wifi状态，是否下载");
		builder.setTitle("提示");
		builder.setPositiveButton("我是土豪", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which){
					downLoadFile(content,index);
				}
			});
		builder.setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		builder.create().show();		
	}
	
	
	/**
	 * Opened with request code 100, so a result code of 1 from it closes this chat as well.
	 */
	public void showMemberInfo(){
		Intent intent = new Intent(this, MemberInfoActivity.class);
		intent.putExtra("memberid", mFriendInfo.memberid);
		intent.putExtra("id", mFriendInfo.id);
		intent.putExtra("friendid", mFriendInfo.friendid);
		intent.putExtra("from", "chatlog");
		startActivityForResult(intent, 100);
	}

	@Override
	public void loadMoreData() {
		// Delegates to the base class with this friend's id and the "friend" type, the same keys
		// used by getChatLog.
		loadMoreData(mFriendInfo.friendid, "friend",mContentView);
	}
	@Override
	public void getLatLng(String latitude,String longitude) {
		HttpUtil.getLatLng(longitude, longitude, mHttpRequestResultHandler, latitude, longitude, null);
	}
	@Override
	public void releaseData() {
		// Releases the dialog and content view, then calls System.gc.
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}
}
