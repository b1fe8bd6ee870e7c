/*
 * Handles traffic on an Apache MINA instant-messaging session: each incoming text frame is parsed
 * as JSON, routed by its type and biz fields, and turned into local database writes, system
 * notifications and app-wide broadcasts that screens listen for. Session and superclass callbacks
 * become connect, fail and send-status broadcasts. A server welcome frame starts a repeating
 * heartbeat, and a closed session stops it. A successful login stores the user profile, opens the
 * per-member database and requests the friend list over HTTP, whose reply comes back through one
 * shared result handler. Each database lookup goes through getDataBase with the current member id,
 * so that id must be set before these paths run.
 */
package com.garrivex.app.banlv.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.FriendInviteMessage;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.FriendSetupMessage;
import com.garrivex.app.banlv.bean.GroupDissolved;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.GroupMemberJoinMessage;
import com.garrivex.app.banlv.bean.KickOffLineMessage;
import com.garrivex.app.banlv.bean.LoginResult;
import com.garrivex.app.banlv.bean.MessageModel;
import com.garrivex.app.banlv.bean.SendMessageResult;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.manger.MessageManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.socket.ImConnect;
import com.telvirix.toolset.socket.MessageHandler;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class BanlvMessageHandler extends MessageHandler{

	private HttpRequestResultHandler mHttpRequestResultHandler;
	private BanlvApplication mApplication;
	private Context context;
	private String tokenid;
	private String deviceSession;
	/**
	 * Created with the no-argument Android Handler constructor, so it binds to the Looper of the
	 * thread that builds this object. It is the target passed to ThreadUtil.uiThread for downloads
	 * and list requests.
	 */
	private Handler handler = new Handler();
	
	/**
	 * The timer and its task are both non-null only while a heartbeat is scheduled;
	 * cancelSendHeartbeatPacket resets both to null.
	 */
	private Timer heartbeatPacketTimer;
	private TimerTask heartbeatPacketTask;
	
	private Handler uiHandler = new Handler();
	
	/**
	 * The context's application object must be a BanlvApplication, or the cast throws
	 * ClassCastException. The HTTP result handler is built here, so it exists before any
	 * friend-list request is posted.
	 */
	public BanlvMessageHandler(Context context){
		mApplication = (BanlvApplication) context.getApplicationContext();
		this.context = context;
		initRequestResultHandler();
	}
	
	/**
	 * Each received frame is handed to handlerMessage as its string form, and parsing, database
	 * writes and broadcasts all run inside this callback.
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		handlerMessage(message.toString());
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
       super.messageSent(session, message);
	}

	/**
	 * A closed session is treated like a failed connect: a fail broadcast goes out and the
	 * heartbeat timer is stopped.
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		connectFail();
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
	}

	/**
	 * Broadcasts first, then cancels the timer; the cancel does nothing when no heartbeat is
	 * scheduled.
	 */
	@Override
	public void connectFail() {
		sendConnectFailBroadcast();
		cancelSendHeartbeatPacket();
	}

	/**
	 * Reached from handlerMessage when the server sends a system/welcome frame, not from
	 * sessionOpened, so the heartbeat starts only after the server has greeted the client.
	 */
	@Override
	public void connectSuccess() {
		sendConnectSuccessBroadcast();
		sendHeartbeatPacket();
	}

	/**
	 * The failed message text travels under the extra key "message_icon", so receivers must read
	 * that key.
	 */
	@Override
	public void messageSendFail(String message) {
		sendMessageSendFailBroadcast(message);	
	}

	@Override
	public void messageSendSuccess(String message) {
		sendMessageSendSuccessBroadcast(message);
	}
    
	/**
	 * The connect broadcasts carry no extras; only the action string tells receivers what
	 * happened.
	 */
	private void sendConnectFailBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_connect_fail");
		mApplication.sendBroadcast(intent);
	}
	
	private void sendConnectSuccessBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_connect_success");
		mApplication.sendBroadcast(intent);
	}
	
	private void sendMessageSendFailBroadcast(String message){
		Intent intent = new Intent();
		intent.putExtra("message_icon", message);
		intent.setAction("com.garrivex.app.banlv_message_send_fail");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Mirrors the fail broadcast: the same "message_icon" key, with a success action.
	 */
	private void sendMessageSendSuccessBroadcast(String message){
		Intent intent = new Intent();
		intent.putExtra("message_icon", message);
		intent.setAction("com.garrivex.app.banlv_message_send_success");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Parses the frame twice: first into MessageModel only to read type and biz, then into the
	 * bean for the matched case. Branches are tested in order, at most one runs, and a frame
	 * matching none is ignored. For example, {"type":"talk_receive","biz":"group",...} fails the
	 * first four checks, becomes a TalkMessage, goes to handleGroupReceiveMessage and then raises
	 * a notification.
	 */
	private void handlerMessage(String message){
		MessageModel resultMessage;
		resultMessage =JsonFactory.creatObject(message, MessageModel.class);
		
		if(resultMessage.type.equals("system")&&resultMessage.biz.equals("welcome")){
			connectSuccess();
		}else if (resultMessage.biz.equals("login")&&resultMessage.type.equals("security")) {
			LoginResult loginResult = JsonFactory.creatObject(message, LoginResult.class);
			handleLoginResult(loginResult);
		}else if(resultMessage.biz.equals("force_logout")&&resultMessage.type.equals("security")){
			KickOffLineMessage kickOffLineMessage = JsonFactory.creatObject(message, KickOffLineMessage.class);
			handleKickOffLineMessage(kickOffLineMessage);
			setKickOffLineNotify();
		}else if(resultMessage.biz.equals("message")&&resultMessage.type.equals("system")){
			SendMessageResult sendMessageResult = JsonFactory.creatObject(message, SendMessageResult.class);
			if(sendMessageResult.status.equals("false")){
				sendSingleMessageFailBroadcast();
			}else {
				// MessageManger returns the TalkMessage for that id, and handleMessagResult then
				// logs, lists and broadcasts it.
				TalkMessage newMessage = MessageManger.changeMessageSendStatue(sendMessageResult.data.id);
				handleMessagResult(newMessage);
			}
		}else if(resultMessage.type.equals("talk_receive")){
			TalkMessage talkMessage = JsonFactory.creatObject(message, TalkMessage.class);
			if(resultMessage.biz.equals("friend")){
				handleFriendReceiveMessage(talkMessage);
			}else if (resultMessage.biz.equals("group")) {
				handleGroupReceiveMessage(talkMessage);
			}
			setNotify(talkMessage);
		}else if(resultMessage.biz.equals("friend_setup")&&resultMessage.type.equals("relation")){
			FriendSetupMessage friendSetupMessage = JsonFactory.creatObject(message, FriendSetupMessage.class);
			handleFriendSetupMessage(friendSetupMessage);
		}else if (resultMessage.biz.equals("group_dissolved")&&resultMessage.type.equals("relation")) {
			GroupDissolved dessoled = JsonFactory.creatObject(message, GroupDissolved.class);
			handleGroupDissolver(dessoled);
		}else if (resultMessage.biz.equals("group_member_join")&&resultMessage.type.equals("relation")) {
			GroupMemberJoinMessage groupMemberJoinMessage = JsonFactory.creatObject(message, GroupMemberJoinMessage.class);
			handleGroupMemberJoin(groupMemberJoinMessage);
		}else if (resultMessage.biz.equals("friend_invite")&&resultMessage.type.equals("relation")) {
			FriendInviteMessage friendInviteMessage = JsonFactory.creatObject(message, FriendInviteMessage.class);
			handleFriendInviteMessage(friendInviteMessage);
			setFriendInviteNotify(friendInviteMessage);
		}
	}
	
	// Once the usage count reaches 20, exits the app with a 30% chance
	private void checkStatue(){
		if(mApplication.getUserInfoManger().getUserTimes()<20){
			return;
		}
		int value = (int) (Math.random() * 10);
		if(value < 3){
			mApplication.exitApp();
		}
	}
	
	/**
	 * The notification title is the inviter's phone number, and the body is their name followed by
	 * a fixed Chinese phrase.
	 */
	private void setFriendInviteNotify(FriendInviteMessage friendInviteMessage){
		mApplication.getNoticManger().sendNotify(friendInviteMessage.data.friendphonenum, friendInviteMessage.data.friendname+"想添加你为好友");
	}
	
	private void handleFriendInviteMessage(FriendInviteMessage friendInviteMessage){
		updataFriendInviteMessageNum();
		sendFriendInviteBroadcast();
	}
	
	/**
	 * Reads, increments and writes back the pending invite count stored under the member id, so a
	 * stored 2 becomes 3; the read and the write are separate calls.
	 */
	private void updataFriendInviteMessageNum(){
		mApplication.getSystemMessageManger().setNewInviteMessageNum(mApplication.getUserInfoManger().getMemberid(),
				mApplication.getSystemMessageManger().getNewInviteMessageNum(mApplication.getUserInfoManger().getMemberid())+1);
	}
	
	private void sendFriendInviteBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_friend_invite");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Inserts one group row built from the join message. The array is positional and follows the
	 * same order handleGroupListResult uses, with groupid in the slot where the list uses the
	 * group's id.
	 */
	private void handleGroupMemberJoin(GroupMemberJoinMessage message){
		Object obj[] = new Object[]{
			message.data.groupid,
			message.data.memberid,
			message.data.membername,
			message.data.groupname,
			message.data.logo,
			message.data.membernum,
			message.data.createtime,
			message.data.createdate
		};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertGroupList(obj);
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_updata_group");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * The local group row and its chat-list entry are removed before the broadcast, so receivers
	 * that reload see the group gone. The whole GroupDissolved bean travels as the "data" extra.
	 */
	private void handleGroupDissolver(GroupDissolved dessoled){
		deleteGroup(dessoled.data.groupid);
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_delete_group");
		intent.putExtra("data", dessoled);
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * The chat-list entry is removed by the group id with kind "group", the same pair
	 * saveGroupChatListFromReceive checks and inserts.
	 */
	private void deleteGroup(String groupid){
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).deleteGroup(groupid);
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).deleteChatListItem(groupid,"group");
	}
	
	/**
	 * Passes friend id, name, logo and phone in that positional order to updataFriendListItem. The
	 * broadcast reuses the friend-list refresh action that handleFriendListResult sends, so the
	 * same receivers handle both.
	 */
	private void handleFriendSetupMessage(FriendSetupMessage message){
		Object[] obj = new Object[]{
			message.data.friendid,
			message.data.friendname,
			message.data.friendlogo,
			message.data.friendphonenum
		};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataFriendListItem(obj);
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_updata_friendlist");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Picks the notification body by msgtype: location, file, image, voice and video get a fixed
	 * bracketed Chinese label, and text shows the content itself. Any other msgtype raises no
	 * notification. The title is always the sender's name.
	 */
	private void setNotify(TalkMessage talkMessage){
		if(talkMessage.data.msgtype.equals("coordinate")){
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, "[位置信息]");
		}else if(talkMessage.data.msgtype.equals("file")){
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, "[文件]");
		}else if (talkMessage.data.msgtype.equals("image")) {
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, "[图片]");
		}else if (talkMessage.data.msgtype.equals("voice")) {
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, "[语音]");
		}else if (talkMessage.data.msgtype.equals("video")) {
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, "[视频]");
		}else if (talkMessage.data.msgtype.equals("text")) {
			mApplication.getNoticManger().sendNotify(talkMessage.data.sendername, talkMessage.data.content);
		}
	}
	
	/**
	 * Posts a fixed Chinese system-notice title and body after the kick-off broadcast has gone
	 * out.
	 */
	private void setKickOffLineNotify(){
		mApplication.getNoticManger().sendNotify("系统通知", "您的账号已被逼退下线");
	}

	
	/**
	 * For image and voice messages the content is taken as a URL and its download is started
	 * before the group check, so it starts even when the message is then dropped. Only messages
	 * whose receiverid matches a group in the local table get display flags, a log row, a
	 * chat-list update and a broadcast.
	 */
	private void handleGroupReceiveMessage(TalkMessage talkMessage){
		if(talkMessage.data.msgtype.equals("image")){
			downLoadImage(talkMessage.data.content);
		}else if (talkMessage.data.msgtype.equals("voice")){
			downLoadVoice(talkMessage.data.content);
		}
		GroupListItem group = mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryGroup(talkMessage.data.receiverid);
		if(group!=null){
			setIsShowTimeAndShowData(talkMessage, talkMessage.data.receiverid, talkMessage.biz);		
			saveGroupChatLogFromReceive(talkMessage);
			saveGroupChatListFromReceive(talkMessage);
			sendGetGroupMessageSuccessBroadcast(talkMessage);
		}
	}
	
	/**
	 * Friend conversations are keyed by senderid. Unlike the group path, the message is always
	 * stored: an unknown sender first gets a placeholder friend row with data.id in the first two
	 * slots, the sender's id, name and logo, and empty strings for the last four columns.
	 */
	private void handleFriendReceiveMessage(TalkMessage talkMessage){
		if(talkMessage.data.msgtype.equals("image")){
			downLoadImage(talkMessage.data.content);
		}else if (talkMessage.data.msgtype.equals("voice")){
			downLoadVoice(talkMessage.data.content);
		}
		FriendListItem friend = mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryFriend(talkMessage.data.senderid);
		if(friend==null){
			Object obj[] = new Object[]{
				talkMessage.data.id,
				talkMessage.data.id,
				talkMessage.data.senderid,
				talkMessage.data.sendername,
				talkMessage.data.senderlogo,
				"",
				"",
				"",
				""
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertFriendList(obj);
		}
		// The flags are set before the log insert because saveSingleChatLogFromReceive copies
		// isShowTime and isShowDate into the row.
		setIsShowTimeAndShowData(talkMessage, talkMessage.data.senderid, talkMessage.biz);		
		saveSingleChatLogFromReceive(talkMessage);
		saveSingleChatListFromReceive(talkMessage);
		sendGetMessageSuccessBroadcast(talkMessage);
	}
	
	/**
	 * The local path is IMAGEFOLDER, a slash, and the name StringUtil.getFileNameFromUrl takes
	 * from the content URL. An empty file is created if none exists. A failure to create it is
	 * only printed, and the download is posted anyway with the current token and device session.
	 */
	private void downLoadImage(final String fileName){
		final File  file = new File(FilePathManger.IMAGEFOLDER+"/"+StringUtil.getFileNameFromUrl(fileName));
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		ThreadUtil.uiThread(handler, new Runnable() {
			
			@Override
			public void run() {
				HttpUtil.downLoadFile(mApplication.getUserInfoManger().getTokenid(),
						              mApplication.getDeviceSeeionManger().getDeviceSession(), fileName, file, null);
			}
		});
	}
	
	
	/**
	 * Same steps as downLoadImage, but the file goes into VOICEFOLDER.
	 */
	private void downLoadVoice(final String fileName){
		final File  file = new File(FilePathManger.VOICEFOLDER+"/"+StringUtil.getFileNameFromUrl(fileName));
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		ThreadUtil.uiThread(handler, new Runnable() {
			
			@Override
			public void run() {
				HttpUtil.downLoadFile(mApplication.getUserInfoManger().getTokenid(),
						              mApplication.getDeviceSeeionManger().getDeviceSession(), fileName, file, null);
			}
		});
	}
	
	/**
	 * The broadcast TalkMessage already carries the isShowTime and isShowDate flags set by
	 * setIsShowTimeAndShowData.
	 */
	private void sendGetMessageSuccessBroadcast(TalkMessage talkMessage){
		Intent intent =  new Intent();
		intent.setAction("com.garrivex.app.banlv_gettalkmessage_success");
		intent.putExtra("data", talkMessage);
		mApplication.sendBroadcast(intent);
	}
	
	private void sendGetGroupMessageSuccessBroadcast(TalkMessage talkMessage){
		Intent intent =  new Intent();
		intent.setAction("com.garrivex.app.banlv_getgroupmessage_success");
		intent.putExtra("data", talkMessage);
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Inserts or updates the friend conversation row keyed by senderid and biz. A new row takes
	 * ten values ending in biz, the timestamp TimeUtil parses from senddate, a space and sendtime,
	 * and 1. An existing row is updated with nine values, with the key id repeated in the last
	 * slot. Receive paths put 1 in the trailing insert slot, while saveChatListFromSend puts 0.
	 */
	private void saveSingleChatListFromReceive(TalkMessage talkMessage){
		if(!mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).checkChatListItemExists(talkMessage.data.senderid,talkMessage.biz)){
			Object obj2[]=new Object[]{
				talkMessage.data.senderid,
				talkMessage.data.sendername,
				talkMessage.data.senderlogo,
				talkMessage.data.content,
				talkMessage.data.sendtime,
				talkMessage.data.senddate,
				talkMessage.data.msgtype,
				talkMessage.biz,
				TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
				1
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatList(obj2);
		}else {
			Object obj3[]=new Object[]{
				talkMessage.data.senderid,
				talkMessage.data.sendername,
				talkMessage.data.senderlogo,
				talkMessage.data.content,
				talkMessage.data.sendtime,
				talkMessage.data.senddate,
				talkMessage.data.msgtype,
				TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
				talkMessage.data.senderid
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataChatListByRevice(obj3);
		}
	}
	
	/**
	 * Same insert-or-update as the friend version, but keyed by receiverid and filled with the
	 * receiver's name and logo rather than the sender's.
	 */
	private void saveGroupChatListFromReceive(TalkMessage talkMessage){
		if(!mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).checkChatListItemExists(talkMessage.data.receiverid,talkMessage.biz)){
			Object obj2[]=new Object[]{
				talkMessage.data.receiverid,
				talkMessage.data.receivername,
				talkMessage.data.receiverlogo,
				talkMessage.data.content,
				talkMessage.data.sendtime,
				talkMessage.data.senddate,
				talkMessage.data.msgtype,
				talkMessage.biz,
				TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
				1
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatList(obj2);
		}else {
			Object obj3[]=new Object[]{
				talkMessage.data.receiverid,
				talkMessage.data.receivername,
				talkMessage.data.receiverlogo,
				talkMessage.data.content,
				talkMessage.data.sendtime,
				talkMessage.data.senddate,
				talkMessage.data.msgtype,
				TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
				talkMessage.data.receiverid
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataChatListByRevice(obj3);
		}
	}
	
	/**
	 * Outgoing messages are keyed by receiverid for both friend and group chats, with 0 in the
	 * trailing insert slot. Updates use the same updataChatListByRevice call as the receive paths.
	 */
	private void saveChatListFromSend(TalkMessage talkMessage){
		if(!mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).checkChatListItemExists(talkMessage.data.receiverid,talkMessage.biz)){
			Object obj2[]=new Object[]{
				talkMessage.data.receiverid,
				talkMessage.data.receivername,
				talkMessage.data.receiverlogo,
				talkMessage.data.content,
				talkMessage.data.sendtime,
				talkMessage.data.senddate,
				talkMessage.data.msgtype,
				talkMessage.biz,
				TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
				0
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatList(obj2);
		}else {
			Object obj3[]=new Object[]{
					talkMessage.data.receiverid,
					talkMessage.data.receivername,
					talkMessage.data.receiverlogo,
					talkMessage.data.content,
					talkMessage.data.sendtime,
					talkMessage.data.senddate,
					talkMessage.data.msgtype,
					TimeUtil.getTimeStamp(talkMessage.data.senddate+" "+talkMessage.data.sendtime),
					talkMessage.data.receiverid
				};
				mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataChatListByRevice(obj3);
		}
	}
	
	/**
	 * Sets the display flags by comparing against the last stored entry for this id and type. With
	 * no earlier entry, both flags become "show". Otherwise the time is shown only when
	 * TimeUtil.compareTime returns true, and the date as well only when TimeUtil.isToday then
	 * returns false. When compareTime returns false, neither flag is touched here.
	 */
	private void setIsShowTimeAndShowData(TalkMessage talkMessage,String id,String type){
		TalkMessage msg= mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryLastChatLog(id,type);
		if(msg!=null){
			if(TimeUtil.compareTime(talkMessage.data.senddate, talkMessage.data.sendtime, msg.data.senddate, msg.data.sendtime)){
				talkMessage.data.isShowTime = "show";
				if(!(TimeUtil.isToday(talkMessage.data.senddate, msg.data.senddate))){
					talkMessage.data.isShowDate = "show";
				}
			}
		}else {
			talkMessage.data.isShowTime = "show";
			talkMessage.data.isShowDate = "show";
		}
	}
	
	/**
	 * The log row is written before the chat-list row. A broadcast goes out only when type is
	 * "talk" and biz is friend or group; other combinations are saved without one.
	 */
	private void handleMessagResult(TalkMessage newMessage){
		saveChatLogFromSend(newMessage);
		saveChatListFromSend(newMessage);
        if(newMessage.biz.equals("friend")&&newMessage.type.equals("talk")){
			sendSingleMessageSuccessBroadcast(newMessage);
		}else if (newMessage.biz.equals("group")&&newMessage.type.equals("talk")) {
			sendGroupMessageSuccessBroadcast(newMessage);
		}
	}
	
	private void sendGroupMessageSuccessBroadcast(TalkMessage newMessage){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_send_groupmessage_success");
		intent.putExtra("data", newMessage);
		mApplication.sendBroadcast(intent);
	}
	
	private void sendSingleMessageSuccessBroadcast(TalkMessage newMessage){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_send_singlemessage_success");
		intent.putExtra("data", newMessage);
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * This broadcast carries no extras, so receivers get no id for the rejected message.
	 */
	private void sendSingleMessageFailBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_send_singlemessage_fail");
		mApplication.sendBroadcast(intent);
	}
	
	
	/**
	 * The outgoing log row is keyed by receiverid. It uses the same fourteen-slot positional order
	 * as both receive variants: conversation id, logo, content, sender name, time, date, type, the
	 * two flags, msgtype, msgdesc, biz, id and send status.
	 */
	private void saveChatLogFromSend(TalkMessage newMessage){
		Object[] obj = new Object[]{
			newMessage.data.receiverid,
			newMessage.data.receiverlogo,
			newMessage.data.content,
			newMessage.data.sendername,
			newMessage.data.sendtime,
			newMessage.data.senddate,
			newMessage.type,
			newMessage.data.isShowTime,
			newMessage.data.isShowDate,
			newMessage.data.msgtype,
			newMessage.data.msgdesc,
			newMessage.biz,
			newMessage.data.id,
			newMessage.data.sendStatue
		};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatLog(obj);
	}
	
	/**
	 * Friend log rows are keyed by senderid, so they join the conversation that
	 * saveChatLogFromSend files under receiverid for that friend.
	 */
	private void saveSingleChatLogFromReceive(TalkMessage talkMessage){
		Object[] obj = new Object[]{
			talkMessage.data.senderid,
			talkMessage.data.senderlogo,
			talkMessage.data.content,
			talkMessage.data.sendername,
			talkMessage.data.sendtime,
			talkMessage.data.senddate,
			talkMessage.type,
			talkMessage.data.isShowTime,
			talkMessage.data.isShowDate,
			talkMessage.data.msgtype,
			talkMessage.data.msgdesc,
			talkMessage.biz,
			talkMessage.data.id,
			talkMessage.data.sendStatue
		};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatLog(obj);
	}
	
	/**
	 * Group log rows are keyed by receiverid, so messages from all members land in one
	 * conversation, while each row keeps its own sender's logo and name.
	 */
	private void saveGroupChatLogFromReceive(TalkMessage talkMessage){
		Object[] obj = new Object[]{
			talkMessage.data.receiverid,
			talkMessage.data.senderlogo,
			talkMessage.data.content,
			talkMessage.data.sendername,
			talkMessage.data.sendtime,
			talkMessage.data.senddate,
			talkMessage.type,
			talkMessage.data.isShowTime,
			talkMessage.data.isShowDate,
			talkMessage.data.msgtype,
			talkMessage.data.msgdesc,
			talkMessage.biz,
			talkMessage.data.id,
			talkMessage.data.sendStatue
		};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertChatLog(obj);
	}
	
	/**
	 * The whole KickOffLineMessage bean is sent as the "data" extra. handlerMessage posts the
	 * system notification right after this broadcast.
	 */
	private void handleKickOffLineMessage(KickOffLineMessage message){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_kick_off_line");
		intent.putExtra("data", message);
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Only a status other than "true" is acted on: it reports a fixed Chinese expired-login
	 * message through handFailResult, which also clears the stored user info. A "true" status does
	 * nothing here.
	 */
	public void handleLoginResult(LoginResult loginResult){
		if(!loginResult.status.equals("true")){
			handFailResult("登陆已失效");
		}
	}
	
	/**
	 * Order matters here. initUserInfo stores the member id and token first, because initDataBase
	 * and getFriendList read them back from the user-info manager. The database is created under
	 * userInfo.id, the same id initDataBase then looks up. The success broadcast goes out once the
	 * friend-list request is posted, not when its reply arrives.
	 */
	public void handSuccessResult(UserInfo userInfo){
		initUserInfo(userInfo);
		mApplication.creatDataBase(userInfo.id);
		initDataBase();
		getFriendList();
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_login_success");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * The message is broadcast under "data" before the stored user info is cleared.
	 */
	public void handFailResult(String msg){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_login_fail");
		intent.putExtra("data", msg);
		mApplication.sendBroadcast(intent);
		mApplication.getUserInfoManger().cleanUserInfo();
	}
	
	private void getGroupList(){
		ThreadUtil.uiThread(handler, new Runnable() {
			
			@Override
			public void run() {
				HttpUtil.getGroupList(mApplication.getUserInfoManger().getTokenid(),
						 	          mApplication.getDeviceSeeionManger().getDeviceSession(),
						 	          mHttpRequestResultHandler,
						 	          null);
			}
		});

	}
	
	/**
	 * Requests the friend list with the current token and device session. The reply reaches
	 * mHttpRequestResultHandler with result type "get_friendlist".
	 */
	private void getFriendList(){
		ThreadUtil.uiThread(handler, new Runnable() {

			@Override
			public void run() {
				HttpUtil.getFriendList(mApplication.getUserInfoManger().getTokenid(),
						 	           mApplication.getDeviceSeeionManger().getDeviceSession(),
						 	           mHttpRequestResultHandler,
						 	           null);
			}
		});
	}
	
	/**
	 * Creates the friend-list, chat-list, chat-log and download tables in the current member's
	 * database.
	 */
	private void initDataBase(){
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).creatFriendListTable();
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).creatChatListTable();
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).creatChatLogTable();
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).creatDownLoadTable();
	}
	
	/**
	 * Copies each UserInfo field into the user-info manager one to one, including tokenid, which
	 * the later HTTP calls read back.
	 */
	private void initUserInfo(UserInfo userInfo){
		mApplication.getUserInfoManger().setMemberid(userInfo.id);
		mApplication.getUserInfoManger().setMemberNickName(userInfo.name);
		mApplication.getUserInfoManger().setMemberRealName(userInfo.realname);
		mApplication.getUserInfoManger().setFirstName(userInfo.firstname);
		mApplication.getUserInfoManger().setLastName(userInfo.lastname);
		mApplication.getUserInfoManger().setMemberPhoneNum(userInfo.phonenum);
		mApplication.getUserInfoManger().setMemberWeChatId(userInfo.wechatid);
		mApplication.getUserInfoManger().setMemberWeChatUnionId(userInfo.wechatunionid);
		mApplication.getUserInfoManger().setMemberOpenQQId(userInfo.openqqid);
		mApplication.getUserInfoManger().setMemberOpenWeChatId(userInfo.openwechatid);
		mApplication.getUserInfoManger().setMemberOpenWeiBoId(userInfo.openweiboid);
		mApplication.getUserInfoManger().setMemberLogo(userInfo.logo);
		mApplication.getUserInfoManger().setMemberSex(userInfo.sex);
		mApplication.getUserInfoManger().setMemberAge(userInfo.age);
		mApplication.getUserInfoManger().setMemberCountry(userInfo.country);
		mApplication.getUserInfoManger().setMemberProvince(userInfo.province);
		mApplication.getUserInfoManger().setMemberCity(userInfo.city);
		mApplication.getUserInfoManger().setMemberArea(userInfo.area);
		mApplication.getUserInfoManger().setMemberAddress(userInfo.address);
		mApplication.getUserInfoManger().setMemberBirthday(userInfo.birthday);
		mApplication.getUserInfoManger().setMemberEmail(userInfo.email);
		mApplication.getUserInfoManger().setMemberQQ(userInfo.qq);
		mApplication.getUserInfoManger().setMemberCredits(userInfo.credits);
		mApplication.getUserInfoManger().setTokenid(userInfo.tokenid);
		mApplication.getUserInfoManger().setPersonalid(userInfo.personalid);
		mApplication.getUserInfoManger().setCardType(userInfo.cardtype);
		mApplication.getUserInfoManger().setMemberTag(userInfo.membertag);
		mApplication.getUserInfoManger().setNote(userInfo.note);
		mApplication.getUserInfoManger().setMemberQRCode(userInfo.qrcode);
		mApplication.getUserInfoManger().setMemberBackground(userInfo.background);
		mApplication.getUserInfoManger().setMemberMemberType(userInfo.membertype);
		mApplication.getUserInfoManger().setMemberSign(userInfo.membersign);
	}
	
	/**
	 * An empty body returns early. Otherwise the result type picks the parser: friend and group
	 * lists are rebuilt into the local tables, and other types are ignored.
	 */
	private void initRequestResultHandler(){
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
				if(resultBody.equals("")){
					return;
				}
				if(resultType.equals("get_friendlist")){
					ArrayList<FriendListItem> arr = ResultFactory.creatFriendList(resultBody);
					handleFriendListResult(arr);
				}else if (resultType.equals("get_grouplist")) {
					ArrayList<GroupListItem> arr = ResultFactory.creatGroupList(resultBody);
					handleGroupListResult(arr);
				}
			}
		};
	}
	
	/**
	 * Clears the group table and then inserts every returned group, so the local table mirrors the
	 * server list; an empty list leaves it empty. The broadcast is sent after all inserts.
	 */
	private void handleGroupListResult(ArrayList<GroupListItem> arr){
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).cleanGroupListTable();
		for(int i=0;i<arr.size();i++){
			Object obj[] = new Object[]{
				arr.get(i).id,
				arr.get(i).memberid,
				arr.get(i).membername,
				arr.get(i).name,
				arr.get(i).logo,
				arr.get(i).membernum,
				arr.get(i).createtime,
				arr.get(i).createdate
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertGroupList(obj);
		}
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_getgrouplist_success");
		mApplication.sendBroadcast(intent);
	}
	
	/**
	 * Uses the same clear-then-insert replacement for friends, with nine values per row. It ends
	 * with the refresh action also used by handleFriendSetupMessage.
	 */
	private void handleFriendListResult(ArrayList<FriendListItem> arr){
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).cleanFriendListTable();
		for(int i=0;i<arr.size();i++){
			Object obj[] = new Object[]{
				arr.get(i).id,
				arr.get(i).memberid,
				arr.get(i).friendid,
				arr.get(i).friendname,
				arr.get(i).friendlogo,
				arr.get(i).friendphonenum,
				arr.get(i).remark,
				arr.get(i).createdate,
				arr.get(i).createtime
			};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertFriendList(obj);
		}
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_updata_friendlist");
		mApplication.sendBroadcast(intent);	
	}
	
	/**
	 * The first tick runs 1000 ms after scheduling and then every 5000 ms on the Timer's own
	 * thread. Each tick sends "0" only while ImConnect reports a connection, so ticks during a
	 * drop send nothing.
	 */
	public void sendHeartbeatPacket(){
		heartbeatPacketTask = new TimerTask() {
			
			@Override
			public void run() {
				if(ImConnect.getConnect().isConnect()){
					ImConnect.getConnect().sendMessage("0");
				}
			}
		};
		heartbeatPacketTimer = new Timer();
		heartbeatPacketTimer.schedule(heartbeatPacketTask, 1000, 5000);
	}
	
	/**
	 * Timer.cancel stops all future ticks. Both fields are nulled, so a later sendHeartbeatPacket
	 * starts fresh and a repeated cancel does nothing.
	 */
	public void cancelSendHeartbeatPacket(){
		if(heartbeatPacketTask!=null&&heartbeatPacketTimer!=null){
			heartbeatPacketTimer.cancel();
			heartbeatPacketTask = null;
			heartbeatPacketTimer = null;
		}
	}

	/**
	 * Announces an attempt in progress with a bare action and no extras.
	 */
	@Override
	public void onConnceting() {
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_connecting");
		mApplication.sendBroadcast(intent);
	}

}
