/*
 * Checks that a BaseDataBase opened for a new user id takes inserts and answers queries for
 * friends, the chat list, the chat log, groups and download records without any table-creation
 * call first. Each kind of row is written as a positional Object[] and read back through its own
 * query, so each array's order must match the column order BaseDataBase expects. One database
 * instance serves every step and is closed at the end.
 */
package com.garrivex.app.banlv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garrivex.app.banlv.bean.ChatListItem;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.telvirix.downloadutil.DownLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * 新用户的数据库一打开就有BaseDataBase用到的每张表, 不必先调用各个creat...Table
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSqlHelperTest {

	@Test
	public void everyTableFamilyWorksOnAFreshDatabase() {
		// "1001" here is the same value given as the second field of the friend and group rows
		// below.
		BaseDataBase db = new BaseDataBase(RuntimeEnvironment.getApplication(), "1001", 1);

		db.insertFriendList(new Object[] {"1", "1001", "2002", "小明", "", "13800138000", "", "2024-05-01", "10:00:00"});
		// The result is copied into an ArrayList so its first row can be read by index.
		ArrayList<FriendListItem> friends = new ArrayList<FriendListItem>(db.queryFriendList());
		assertEquals(1, friends.size());
		assertEquals("2002", friends.get(0).friendid);

		db.insertChatList(new Object[] {"2002", "小明", "", "你好", "10:00:00", "2024-05-01", "TEXT", "friend", 1714528800000L, 1});
		// The lookup uses peer id and kind together; "friend" is the eighth value of the chat-list
		// row just inserted.
		assertTrue(db.checkChatListItemExists("2002", "friend"));
		ArrayList<ChatListItem> chats = new ArrayList<ChatListItem>(db.queryChatList());
		assertEquals("你好", chats.get(0).lastcontent);
		// newmessagecount is read back from the trailing 1 of the inserted chat-list row.
		assertEquals(1, chats.get(0).newmessagecount);

		db.insertChatLog(new Object[] {"2002", "", "你好", "小明", "10:00:00", "2024-05-01", "talk_receive", "show", "show",
				"TEXT", "", "friend", "m1", "0"});
		// The count is per peer and kind, so the single 14-value row above gives 1.
		assertEquals(1, db.queryChatLogSize("2002", "friend"));
		TalkMessage last = db.queryLastChatLog("2002", "friend");
		assertEquals("你好", last.data.content);

		db.insertGroupList(new Object[] {"9", "1001", "小红", "骑行群", "", "3", "2024-05-01", "10:00:00"});
		// The search text "骑行" is only part of the group name "骑行群", so the query must match on
		// part of the name.
		ArrayList<GroupListItem> groups = new ArrayList<GroupListItem>(db.queryGroupList("骑行"));
		assertEquals("9", groups.get(0).id);

		// Checked before the insert, so the row the query finds afterwards can only come from
		// insertDownRecord.
		assertFalse(db.isDownRecordExist("http://127.0.0.1/a.pdf"));
		db.insertDownRecord(new Object[] {"pdf", "/sdcard/pdf", "a.pdf", "/sdcard/pdf/a.pdf", "http://127.0.0.1/a.pdf", 0, 100,
				DownLoadTask.DOWN_STATUE_START});
		ArrayList<DownLoadTask> tasks = db.queryDownLoadRecord("http://127.0.0.1/a.pdf");
		assertEquals(1, tasks.size());
		// totalsize comes back from the seventh value of the inserted row, 100.
		assertEquals(100, tasks.get(0).totalsize);
		db.closeDataBase();
	}
}
