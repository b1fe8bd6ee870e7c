/*
 * Keeps one user's chat list, chat log, friend list, group list and download records in an SQLite
 * database whose name is built from the user id. Every public method is synchronized on the
 * instance. Each one opens a connection through getWriteableDatabase, which builds a new
 * BaseSqlHelper every time, then runs one statement or query, copies rows into bean objects and
 * closes the connection before returning, so no connection is held between calls. The
 * creat...Table methods use CREATE TABLE IF NOT EXISTS and can be called repeatedly; the other
 * methods create nothing and expect their table to be there. Most writes take a positional
 * Object[] whose order must match the placeholders in that method's SQL string.
 */
package com.garrivex.app.banlv.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivex.app.banlv.bean.ChatListItem;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkContent;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.telvirix.downloadutil.DownLoadTask;

import java.util.ArrayList;
import java.util.Collection;

public class BaseDataBase {
	/**
	 * Schema version handed to BaseSqlHelper each time a connection is opened.
	 */
	private  int version;
	private Context context;
	private SQLiteDatabase db;
	/**
	 * Built in the constructor as "DataBase_" plus the user id, so user "42" gets "DataBase_42"
	 * and each user's data lives in its own database.
	 */
	private String dbName;
	private String userid;
	/**
	 * Replaced on every open, so it always refers to the helper behind the current db.
	 */
	private BaseSqlHelper dbHelper;

	public BaseDataBase(Context context, String userid, int version) {
		this.version = version;
		this.context = context;
		this.userid = userid;
		dbName="DataBase_" + userid;
	}

	// 创建数据库
	private synchronized void getWriteableDatabase() {
		// A fresh helper and connection are made on each call because every public method closes
		// db before it returns; any method that touches db has to call this first.
		dbHelper = new BaseSqlHelper(context, dbName, null,version);
		db = dbHelper.getWritableDatabase();
	}

	// 创建好友列表数据表
	public synchronized void creatFriendListTable() {
		getWriteableDatabase();
		// The autoincrement _id is separate from the text id column, which is the key deleteFriend
		// matches on.
		String  sql ="CREATE TABLE IF NOT exists Friend_list (_id integer primary key autoincrement,id text,memberid text,friendid text,friendname text,friendlogo text,friendphonenum text,remark text,createdate text,createtime text)";
		db.execSQL(sql);
		db.close();
	}
	//删除聊天列表项
	public synchronized void deleteChatListItem(String friendid, String talktype) {
		getWriteableDatabase();
		// A row is deleted only when its userid column equals the first argument and its talktype
		// equals the second, so the same userid under another talktype survives.
		db.delete("Chat_list", "userid=? and talktype=?", new String[] {
				friendid, talktype });
		db.close();
	}
	// 更新好友信息
	public synchronized void updataFriendListItem(Object[] obj) {
			getWriteableDatabase();
		// obj order is new friendid, friendname, friendlogo, then the phone number used as the
		// match key; every row with that phone number is updated.
		String sql = "update Friend_list set friendid=?,friendname=?,friendlogo=? where friendphonenum=?";
		db.execSQL(sql, obj);
		db.close();
	}
	//查询当前是否存在消息
	public synchronized boolean checkChatListItemExists(String userid,String takltype){
		
		boolean isExists = false;
		getWriteableDatabase();
		// Reads the whole Chat_list and compares in Java instead of filtering in SQL; the loop
		// stops at the first row matching both values. The userid parameter hides the field of the
		// same name.
		Cursor cursor = db.rawQuery("select *from Chat_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("userid"));
				String type = cursor.getString(cursor.getColumnIndex("talktype"));
				if(userid.equals(id)&&takltype.equals(type)){
					isExists = true;
					break;
				}
			}
			cursor.close();
			db.close();
			
		}else {
			cursor.close();
			db.close();
		}
		
		return isExists;
		
	}
	
	/**
	 * Scans Group_list and returns the first row whose id equals groupid, filled into a new
	 * GroupListItem, or null when no row matches.
	 */
	public synchronized GroupListItem queryGroup(String groupid) {
		GroupListItem groupListItem = null;
		getWriteableDatabase();
		Cursor cursor = db.rawQuery("select *from Group_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				if (id.equals(groupid)) {
					groupListItem = new GroupListItem();
					groupListItem.id = cursor.getString(cursor.getColumnIndex("id"));
					groupListItem.logo = cursor.getString(cursor.getColumnIndex("logo"));
					groupListItem.membernum = cursor.getString(cursor.getColumnIndex("membernum"));
					groupListItem.name = cursor.getString(cursor.getColumnIndex("name"));
					groupListItem.membername = cursor.getString(cursor.getColumnIndex("membername"));
					groupListItem.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
					groupListItem.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
					groupListItem.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
					break;
				}
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return groupListItem;
	}
	
	
	/**
	 * The statement has two placeholders, so obj is expected to hold one value, and groupid is
	 * appended after it; obj {"Team"} with paramsName "name" becomes "update Group_list set name=?
	 * where id=?" bound to {"Team", groupid}. paramsName goes into the SQL text itself, so it must
	 * be a single column name.
	 */
	public synchronized void updataGroupList(String groupid, String paramsName, Object[] obj) {
		getWriteableDatabase();
		Object[] args = new Object[obj.length + 1];
		System.arraycopy(obj, 0, args, 0, obj.length);
		args[obj.length] = groupid;
		db.execSQL("update Group_list set " + paramsName + "=? where id=?",
				args);
		db.close();
	}
	
	
	// 查询聊天列表
	public synchronized Collection<? extends ChatListItem> queryChatList() {
		ArrayList<ChatListItem> talkList = new ArrayList<ChatListItem>();
		getWriteableDatabase();
		// timestamp is a text column, so the sort uses string comparison, which matches numeric
		// order only when the values have the same length.
		Cursor cursor = db.rawQuery("select *from Chat_list order by timestamp desc", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatListItem talk = new ChatListItem();
				talk.lastcontent = cursor.getString(cursor
						.getColumnIndex("lastcontent"));
				talk.messagetype = cursor.getString(cursor
						.getColumnIndex("messagetype"));
				talk.senddate = cursor.getString(cursor.getColumnIndex("senddate"));
				talk.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
				talk.userid = cursor.getString(cursor.getColumnIndex("userid"));
				// The table column is logo, but it lands in the bean's userlogo field.
				talk.userlogo = cursor.getString(cursor.getColumnIndex("logo"));
				talk.username = cursor.getString(cursor.getColumnIndex("username"));
				talk.talktype = cursor.getString(cursor.getColumnIndex("talktype"));
				talk.newmessagecount = cursor.getInt(cursor.getColumnIndex("newmessagenum"));
				talkList.add(talk);
			}
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return talkList;
	}
	
	
	/**
	 * 插入聊天列表
	 */
	public  synchronized void insertChatList(Object[] obj) {
		getWriteableDatabase();
		// obj needs ten values in the listed column order; the unread count newmessagenum comes
		// from the caller here.
		String sql="insert into Chat_list (userid,username,logo,lastcontent,sendtime,senddate,messagetype,talktype,timestamp,newmessagenum) values(?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql,obj);
		db.close();
	}
	
	/**
	 * 接收到数据后对聊天列表进行更新
	 * @param obj
	 */
	public  synchronized void updataChatListByRevice(Object[] obj){
		getWriteableDatabase();
		// obj needs nine values: the eight set values, then the userid for the where clause. The
		// unread count is raised in SQL, so a row at 2 goes to 3, and talktype is left alone.
		// Because only userid is matched, rows for that userid under every talktype are changed.
		String sql="update Chat_list set userid=?,username=?,logo=?,lastcontent=?,sendtime=?,senddate=?,messagetype=?,timestamp=?,newmessagenum=newmessagenum+1 where userid=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	/**
	 * 更新聊天列表的指定字段
	 * @param obj
	 */
	public  synchronized void updataChatList(String paramsName,Object[] obj){
		getWriteableDatabase();
		// paramsName is placed into the SQL text as the column name, and obj is {new value,
		// userid}.
		String sql="update Chat_list set " + paramsName + "=? where userid=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	/**
	 * 清空新消息数
	 * @param userid
	 */
	
	public synchronized void cleanChatListNewMessageNum(String userid){
		// Sets the unread count to 0 on every row for this userid, whatever its talktype.
		Object[] obj={userid};
		getWriteableDatabase();
		String sql="update Chat_list set newmessagenum=0 where userid=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	
	
	/**
	 * 聊天对话列表
	 */
	public  synchronized void creatChatListTable(){
		getWriteableDatabase();
		// Only newmessagenum is numeric; every other column, timestamp included, is text.
		String  sql ="CREATE TABLE IF NOT exists Chat_list (_id integer primary key autoincrement,userid text,username text,logo text,lastcontent text,sendtime text,senddate text,messagetype text,talktype text,timestamp text,newmessagenum int)";
		db.execSQL(sql);
		db.close();
	}
	
	
	/**
	 * 发送数据后对聊天列表进行更新
	 * @param obj
	 */
	public  synchronized void updataChatListBySend(Object[] obj){
		getWriteableDatabase();
		// obj needs eight values: seven set values, then the userid. Unlike the receive path,
		// timestamp is not updated here, and the unread count is reset to 0 instead of being
		// raised.
		String sql="update Chat_list set userid=?,username=?,logo=?,lastcontent=?,sendtime=?,senddate=?,messagetype=?,newmessagenum=0 where userid=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	/**
	 * 向数据库插入好友信息
	 * @param obj
	 */
	public synchronized void insertFriendList(Object[] obj) {
		getWriteableDatabase();
		// obj needs nine values in the listed order; _id is assigned by SQLite.
		String sql = "insert into Friend_list (id,memberid,friendid,friendname,friendlogo,friendphonenum,remark,createdate,createtime) values(?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	/**
	 * 删除好友
	 */
	
	public synchronized void deleteFriend(String id) {
		getWriteableDatabase();
		// Matches the text id column, not the autoincrement _id.
		db.delete("Friend_list", "id=?", new String[] {id });
		db.close();
	}
	
	
	/**
	 * 获取好友列表
	 * 
	 * @return
	 */
	public synchronized Collection<? extends FriendListItem> queryFriendList() {
		ArrayList<FriendListItem> friendLists = new ArrayList<FriendListItem>();
		getWriteableDatabase();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery("select *from Friend_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendListItem friend = new FriendListItem();
				friend.createdate = cursor.getString(cursor
						.getColumnIndex("createdate"));
				friend.createtime = cursor.getString(cursor
						.getColumnIndex("createtime"));
				friend.friendid = cursor.getString(cursor
						.getColumnIndex("friendid"));
				friend.friendlogo = cursor.getString(cursor
						.getColumnIndex("friendlogo"));
				friend.friendname = cursor.getString(cursor
						.getColumnIndex("friendname"));
				friend.friendphonenum = cursor.getString(cursor
						.getColumnIndex("friendphonenum"));
				friend.id = cursor.getString(cursor
						.getColumnIndex("id"));
				friend.memberid = cursor.getString(cursor
						.getColumnIndex("memberid"));
				friend.remark = cursor.getString(cursor
						.getColumnIndex("remark"));
				friendLists.add(friend);
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return friendLists;
	}

	
	/**
	 * 向数据库插入聊天记录
	 * @param obj
	 */
	public synchronized void insertChatLog(Object[] obj) {
		getWriteableDatabase();
		// obj needs fourteen values in the listed order, ending with messageid and sendstatue.
		String table = "insert into Chat_log (userid,logo,content,sendername,sendtime,senddate,sendtype,isShowTime,isShowDate,messageType,messageDesc,talktype,messageid,sendstatue) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(table, obj);
		db.close();
	}
	
	/**
	 * 聊天记录
	 */
	
	public  synchronized void creatChatLogTable(){
		getWriteableDatabase();
		// Every column except _id is text, including the isShowTime and isShowDate flags.
		String  sql ="CREATE TABLE IF NOT exists Chat_log (_id integer primary key autoincrement,userid text,logo text,content text,sendername text,sendtime text,senddate text,sendtype text,isShowTime text,isShowDate text,messageType text,messageDesc text,talktype text, messageid text,sendstatue text)";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 未默认的好友去除,查询互动好友列表
	 * @return
	 */
	public synchronized Collection<? extends FriendListItem> queryHandShakeFriendList() {
		// Same row mapping as queryFriendList, except that rows whose friendid is the string "0"
		// are left out of the result.
		ArrayList<FriendListItem> friendLists = new ArrayList<FriendListItem>();
		getWriteableDatabase();
		Cursor cursor = db.rawQuery("select * from Friend_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendListItem friend = new FriendListItem();
				// A FriendListItem is created for every row, but it is only added when the check
				// below passes.
				String friendid = cursor.getString(cursor.getColumnIndex("friendid"));
				
				if(!friendid.equals("0")){
					friend.createdate = cursor.getString(cursor
							.getColumnIndex("createdate"));
					friend.createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));
					friend.friendid = cursor.getString(cursor
							.getColumnIndex("friendid"));
					friend.friendlogo = cursor.getString(cursor
							.getColumnIndex("friendlogo"));
					friend.friendname = cursor.getString(cursor
							.getColumnIndex("friendname"));
					friend.friendphonenum = cursor.getString(cursor
							.getColumnIndex("friendphonenum"));
					friend.id = cursor.getString(cursor
							.getColumnIndex("id"));
					friend.memberid = cursor.getString(cursor
							.getColumnIndex("memberid"));
					friend.remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					friendLists.add(friend);
				}
				
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return friendLists;
	}
	
	
	/**
	 * The loop does not break, so when several rows share the friendid the last one read is
	 * returned; null is returned when none match.
	 */
	public synchronized FriendListItem queryFriend(String friendid) {
		FriendListItem friend = null;
		getWriteableDatabase();
		Cursor cursor = db.rawQuery("select * from Friend_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String szFriendID = cursor.getString(cursor.getColumnIndex("friendid"));
				if(szFriendID.equals(friendid))
				{
					friend = new FriendListItem();
					friend.createdate = cursor.getString(cursor
							.getColumnIndex("createdate"));
					friend.createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));
					friend.friendid = cursor.getString(cursor
							.getColumnIndex("friendid"));
					friend.friendlogo = cursor.getString(cursor
							.getColumnIndex("friendlogo"));
					friend.friendname = cursor.getString(cursor
							.getColumnIndex("friendname"));
					friend.friendphonenum = cursor.getString(cursor
							.getColumnIndex("friendphonenum"));
					friend.id = cursor.getString(cursor
							.getColumnIndex("id"));
					friend.memberid = cursor.getString(cursor
							.getColumnIndex("memberid"));
					friend.remark = cursor.getString(cursor
							.getColumnIndex("remark"));
				}
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return friend;
	}
	
	
	/**
	 * 根据关键字查询互动好友列表
	 * @param keyword
	 * @return
	 */
	public synchronized Collection<? extends FriendListItem> queryHandShakeFriendList(String keyword)
	{
		ArrayList<FriendListItem> friendLists = new ArrayList<FriendListItem>();
		getWriteableDatabase();
		// The keyword is wrapped as "%li%" for "li" and bound as a parameter, giving a substring
		// match on name or phone number. An empty keyword becomes "%%", which matches every
		// non-null value, and % or _ inside the keyword act as wildcards.
		String pattern = "%" + keyword + "%";
		Cursor cursor = db.rawQuery("select *from Friend_list where friendname like ? or friendphonenum like ?", new String[] { pattern, pattern });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FriendListItem friend = new FriendListItem();
				String friendId = cursor.getString(cursor.getColumnIndex("friendid"));
				// The "0" exclusion runs in Java after the SQL filter, so excluded rows still
				// count toward what the query returned.
				if(!friendId.equals("0"))
				{
					friend.createdate = cursor.getString(cursor
							.getColumnIndex("createdate"));
					friend.createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));
					friend.friendid = cursor.getString(cursor
							.getColumnIndex("friendid"));
					friend.friendlogo = cursor.getString(cursor
							.getColumnIndex("friendlogo"));
					friend.friendname = cursor.getString(cursor
							.getColumnIndex("friendname"));
					friend.friendphonenum = cursor.getString(cursor
							.getColumnIndex("friendphonenum"));
					friend.id = cursor.getString(cursor
							.getColumnIndex("id"));
					friend.memberid = cursor.getString(cursor
							.getColumnIndex("memberid"));
					friend.remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					friendLists.add(friend);
				}
				
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return friendLists;
		
	}
	
	
	
	
	/**
	 * 群组列表
	 */
	
	public synchronized void creatGroupListTable() {
		getWriteableDatabase();
		// The text id column is the group key used by queryGroup, updataGroupList and deleteGroup.
		String  sql ="CREATE TABLE IF NOT exists Group_list (_id integer primary key autoincrement,id text,memberid text,membername text,name text,logo text,membernum text,createdate text,createtime text)";
		db.execSQL(sql);
		db.close();
	}
	
	
	/**
	 * 获取群列表
	 * @return
	 */
	public synchronized Collection<? extends GroupListItem> queryGroupList() {
		ArrayList<GroupListItem> groupList = new ArrayList<GroupListItem>();
		getWriteableDatabase();
		Cursor cursor = db.rawQuery("select *from Group_list", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GroupListItem group = new GroupListItem();
				group.id = cursor.getString(cursor.getColumnIndex("id"));
				group.logo = cursor.getString(cursor.getColumnIndex("logo"));
				group.membernum = cursor.getString(cursor.getColumnIndex("membernum"));
				group.name = cursor.getString(cursor.getColumnIndex("name"));
				group.membername = cursor.getString(cursor.getColumnIndex("membername"));
				group.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
				group.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
				group.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
				groupList.add(group);
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return groupList;
	}
	
	
	/**
	 * 模糊查询群组列表
	 * @return
	 */
	public synchronized Collection<? extends GroupListItem> queryGroupList(String groupName) {
		ArrayList<GroupListItem> groupList = new ArrayList<GroupListItem>();
		getWriteableDatabase();
		// Substring match on the group name only, using the same %keyword% pattern as the friend
		// search.
		Cursor cursor = db.rawQuery("select *from Group_list where name like ?", new String[] { "%" + groupName + "%" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GroupListItem group = new GroupListItem();
				group.id = cursor.getString(cursor.getColumnIndex("id"));
				group.logo = cursor.getString(cursor.getColumnIndex("logo"));
				group.membernum = cursor.getString(cursor.getColumnIndex("membernum"));
				group.name = cursor.getString(cursor.getColumnIndex("name"));
				group.membername = cursor.getString(cursor.getColumnIndex("membername"));
				group.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
				group.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
				group.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
				groupList.add(group);
			}
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return groupList;

	}
	
	/**
	 * 删除群组
	 */
	public synchronized void deleteGroup(String groupid) {
		getWriteableDatabase();
		// Matches the text id column, not the autoincrement _id.
		db.delete("Group_list", "id=?", new String[] {groupid });
		db.close();
	}
	
	
	/**
	 * 插入群组信息
	 */
	public synchronized void insertGroupList(Object[] obj) {
		getWriteableDatabase();
		// obj needs eight values in the listed order.
		String sql = "insert into Group_list (id,memberid,membername,name,logo,membernum,createdate,createtime) values(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	/**
	 * 查询聊天记录
	 * 
	 * @param userId
	 * @param talktype
	 * @return
	 */
	
	public synchronized ArrayList<TalkMessage> queryChatLog(String userId,
			String talktype, int pagesize, int pagenum) {
		ArrayList<TalkMessage> message = new ArrayList<TalkMessage>();
		getWriteableDatabase();
		// In SQLite "limit ?,?" means offset then row count, so pagesize is bound as the offset
		// and pagenum as the count; pagesize 20 with pagenum 10 skips 20 rows and returns up to
		// 10. String.valueOf on a null userId binds the text "null". There is no ORDER BY.
		Cursor cursor = db
				.rawQuery("select *from Chat_log where userid=? and talktype=? limit ?,?", new String[] { String.valueOf(userId), String.valueOf(talktype), pagesize + "", pagenum + "" });
		if (cursor != null){
			while (cursor.moveToNext()) {
				TalkMessage talk = new TalkMessage();
				// talktype is mapped to biz, sendtype to type and the userid column to senderid;
				// messageid and sendstatue are stored but not read back here.
				talk.biz = cursor.getString(cursor
						.getColumnIndex("talktype"));
				talk.type = cursor.getString(cursor
						.getColumnIndex("sendtype"));
				TalkContent talkcontent = new TalkContent();
				talkcontent.content = cursor.getString(cursor
						.getColumnIndex("content"));
				talkcontent.senddate = cursor.getString(cursor
						.getColumnIndex("senddate"));
				talkcontent.sendtime = cursor.getString(cursor
						.getColumnIndex("sendtime"));
				talkcontent.senderid = cursor.getString(cursor
						.getColumnIndex("userid"));
				
				talkcontent.logo = cursor.getString(cursor.getColumnIndex("logo"));
				talkcontent.sendername = cursor.getString(cursor
						.getColumnIndex("sendername"));
				talkcontent.isShowTime = cursor.getString(cursor
						.getColumnIndex("isShowTime"));
				talkcontent.isShowDate = cursor.getString(cursor
						.getColumnIndex("isShowDate"));
				talkcontent.msgtype = cursor.getString(cursor
						.getColumnIndex("messageType"));
				talkcontent.msgdesc = cursor.getString(cursor
						.getColumnIndex("messageDesc"));
				talk.data = talkcontent;
				message.add(talk);

			}
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return message;
	}
	
	
	/**
	 * 获取聊天记录数量
	 * @return
	 */
	public synchronized int queryChatLogSize(String userId, String talktype) {
		getWriteableDatabase();
		// count(*) always yields exactly one row, so moveToFirst succeeds and the result is 0 when
		// nothing matches.
		String sql = "select count(*) from Chat_log where userid=? and talktype=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(talktype) });
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		db.close();
		return count;
	}
	
	/**
	 * 查询最后一条聊天记录
	 * 
	 * @param userId
	 * @param talktype
	 * @return
	 */
	public synchronized TalkMessage queryLastChatLog(String userId, String talktype) {
		TalkMessage message = new TalkMessage();
		getWriteableDatabase();
		// Reads every matching row and then moves to the last one in result order; with no rows,
		// moveToLast fails and null is returned.
		Cursor cursor = db
				.rawQuery("select *from Chat_log where userid=? and talktype=?", new String[] { String.valueOf(userId), String.valueOf(talktype) });
		if (cursor != null) {
			if (cursor.moveToLast()) {
				message.biz = cursor.getString(cursor.getColumnIndex("talktype"));
				message.type = cursor.getString(cursor.getColumnIndex("sendtype"));
				TalkContent talkcontent = new TalkContent();
				talkcontent.content = cursor.getString(cursor.getColumnIndex("content"));
				talkcontent.senddate = cursor.getString(cursor.getColumnIndex("senddate"));
				talkcontent.sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
				talkcontent.senderid = cursor.getString(cursor.getColumnIndex("userid"));
				talkcontent.sendername = cursor.getString(cursor.getColumnIndex("sendername"));
				talkcontent.logo = cursor.getString(cursor.getColumnIndex("logo"));
				talkcontent.isShowTime = cursor.getString(cursor.getColumnIndex("isShowTime"));
				talkcontent.isShowDate = cursor.getString(cursor.getColumnIndex("isShowDate"));
				talkcontent.msgtype = cursor.getString(cursor.getColumnIndex("messageType"));
				talkcontent.msgdesc = cursor.getString(cursor.getColumnIndex("messageDesc"));
				message.data = talkcontent;
				cursor.close();
				db.close();
			}else{
				message =null;
				cursor.close();
				db.close();
			}
			
		}else{
			message =null;
			cursor.close();
			db.close();
		}
		return message;
	}
	
	/**
	 * 删除好友列表内容
	 */
	public synchronized void cleanFriendListTable() {
		getWriteableDatabase();
		// Removes rows through a where clause instead of dropping the table, so the schema remains
		// for later inserts.
		db.delete("Friend_list", "friendid>?", new String[] { "-1" });
		db.close();
	}
	
	/**
	 * 删除群组列表所有内容
	 */
	public synchronized void cleanGroupListTable() {
		getWriteableDatabase();
		// Autoincrement _id values are positive, so the condition _id > -1 holds for every row and
		// the group table is emptied.
		db.delete("Group_list", "_id>?", new String[] { "-1" });
		db.close();
	}
	
	/**
	 * 关闭数据库
	 */
	public synchronized void closeDataBase() {
		// A connection is opened first so that dbHelper is not null, and then both the helper and
		// that connection are closed; any later call opens a new one.
		getWriteableDatabase();
		dbHelper.close();
		db.close();
	}
	
	/**
	 * 创建下载文件列表
	 */
	public synchronized void creatDownLoadTable() {
		getWriteableDatabase();
		// finishsize and totalsize are integer columns and are read back with getLong.
		String  sql ="create table if not exists DownLoad (_id integer primary key autoincrement,groupname text ,dir text ,filename text ,filepath text ,url text ,finishsize integer ,totalsize integer,downloadstatue integer)";
		db.execSQL(sql);
		db.close();
	}
	
	
	/**
	 * 获取所有的下载记录
	 * @return
	 */
	
	public synchronized ArrayList<DownLoadTask> queryDownLoadRecord() {
		ArrayList<DownLoadTask> message = new ArrayList<DownLoadTask>();
		getWriteableDatabase();
		Cursor cursor = db.rawQuery("select *from DownLoad", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				String groupName, fileDir, fileName, url;
				groupName = cursor.getString(cursor.getColumnIndex("groupname"));
				fileDir = cursor.getString(cursor.getColumnIndex("dir"));
				fileName = cursor.getString(cursor.getColumnIndex("filename"));
				cursor.getString(cursor.getColumnIndex("filepath"));
				url = cursor.getString(cursor.getColumnIndex("url"));
				long finishSize, totalSize;
				finishSize = cursor.getLong(cursor.getColumnIndex("finishsize"));
				totalSize = cursor.getLong(cursor.getColumnIndex("totalsize"));
				int statue = cursor.getInt(cursor.getColumnIndex("downloadstatue"));
				// The DownLoadTask constructor takes the status before the two sizes, unlike the
				// column order of the table.
				DownLoadTask downLoadTask = new DownLoadTask(groupName, fileDir, fileName, url, statue,finishSize, totalSize);
				message.add(downLoadTask);

			}
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return message;
	}
	
	
	
	/**
	 * 获取某条下载记录
	 * @return
	 */
	
	public synchronized ArrayList<DownLoadTask> queryDownLoadRecord(String url) {
		ArrayList<DownLoadTask> message = new ArrayList<DownLoadTask>();
		getWriteableDatabase();
		// Exact match on url; every row with that url is returned, so the list may be empty or
		// hold more than one task.
		Cursor cursor = db.rawQuery("select *from DownLoad where url=?", new String[] { String.valueOf(url) });
		if (cursor != null) {
			while (cursor.moveToNext()) {

				String groupName, fileDir, fileName, netUrl;
				groupName = cursor.getString(cursor.getColumnIndex("groupname"));
				fileDir = cursor.getString(cursor.getColumnIndex("dir"));
				fileName = cursor.getString(cursor.getColumnIndex("filename"));
				netUrl = cursor.getString(cursor.getColumnIndex("url"));
				long finishSize, totalSize;
				finishSize = cursor.getLong(cursor
						.getColumnIndex("finishsize"));
				totalSize = cursor.getLong(cursor.getColumnIndex("totalsize"));
				int statue = cursor.getInt(cursor.getColumnIndex("downloadstatue"));
				DownLoadTask downLoadTask = new DownLoadTask(groupName, fileDir,
						fileName, netUrl, statue,finishSize, totalSize);
				message.add(downLoadTask);

			}
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return message;
	}
	
	

	
	/**
	 * 查询下载记录是否存在
	 * @param url
	 * @return
	 */
	public synchronized boolean isDownRecordExist(String url) {
		boolean isExist = false;
		getWriteableDatabase();
		Cursor cursor = db
				.rawQuery("select * from DownLoad where url=?", new String[] { String.valueOf(url) });
		if (cursor != null){
			// moveToFirst returns true only when the query produced at least one row.
			isExist = cursor.moveToFirst();
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return isExist;
	}
	
	/**
	 * 添加下载记录
	 */
	public synchronized void insertDownRecord(Object[] obj) {
		getWriteableDatabase();
		// obj needs eight values in the listed order, which is the same column order that
		// queryDownLoadRecord reads.
		String sql = "insert into DownLoad (groupname,dir,filename,filepath,url,finishsize,totalsize,downloadstatue) values(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	/**
	 * 更新下载总长度
	 */
	public synchronized void updataDownLoadTotalSize(Object[] obj) {
		getWriteableDatabase();
		// obj is {totalsize, url}; every row with that url is updated.
		String sql = "update DownLoad set totalsize=? where url=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	/**
	 * 更新下载状态
	 */
	public synchronized void updataDownLoadStatue(Object[] obj) {
		getWriteableDatabase();
		// obj is {status, url}; every row with that url is updated.
		String sql = "update DownLoad set downloadstatue=? where url=?";
		db.execSQL(sql, obj);
		db.close();
	}
	
	
	/**
	 * 删除下载记录
	 */
	public synchronized void deleteDownLoadTask(String url) {
		getWriteableDatabase();
		// Deletes every row whose url matches exactly.
		db.delete("DownLoad", "url=?", new String[] { url });
		db.close();
	}
	

}
