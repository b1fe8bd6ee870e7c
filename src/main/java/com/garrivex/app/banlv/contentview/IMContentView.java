package com.garrivex.app.banlv.contentview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyIMActivity;
import com.garrivex.app.banlv.adapter.ChatListAdapter;
import com.garrivex.app.banlv.bean.ChatListItem;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.util.StringUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvirix.toolset.util.DPUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 消息contentview
 */

public class IMContentView extends BaseContentView {

	private final MyIMActivity mActivity;
	private final WeakReference<MyIMActivity> mWeakReference;// 持有外部activity的引用
	private ViewGroup mBaseViewGroup;
	private PopupWindow mFunctionMenu;
	private TextView mTitleView;
	private View mConnectFailTipsView;
	private View mBackButton;
	private SwipeMenuListView mChatList;
	private View mNoChatListTipsView;
	private TextView mConnectTipsContentTextView;

	private ChatListAdapter mChatListAdapter;
	private ArrayList<ChatListItem> mChatListArray;
	private ArrayMap<String, ChatListItem> mChatListMap;
	
	private SwipeMenuCreator mChatListItemButtonCreator;

	/**
	 * Holds the activity through a weak reference but also keeps a strong field, so the strong
	 * field is what keeps the activity alive.
	 */
	public IMContentView(MyIMActivity activity) {
		mWeakReference = new WeakReference<MyIMActivity>(activity);
		mActivity = (MyIMActivity) mWeakReference.get();
		// initView must run before setListener, because the listeners attach to views that
		// initView looks up.
		initView();
		setListener();
	}

	private void setListener() {

		mChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only "friend" and "group" rows react to a click; any other talktype does
				// nothing.
				if (mChatListArray.get(arg2).talktype.equals("friend")) {
					FriendListItem item = mActivity.mApplication
							.getDataBase(mActivity.mApplication.getUserInfoManger()
									.getMemberid())
							.queryFriend(mChatListArray.get(arg2).userid);
					// Null means the conversation is no longer in the local database, so a toast
					// is shown instead of opening the chat.
					if (item != null) {
						mActivity.singleChat(item);
					} else {
						Toast.makeText(mActivity, "好友已被删除", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (mChatListArray.get(arg2).talktype.equals("group")) {
					GroupListItem item = mActivity.mApplication
							.getDataBase(mActivity.mApplication.getUserInfoManger()
									.getMemberid())
							.queryGroup(mChatListArray.get(arg2).userid);
					if (item != null) {
						mActivity.groupChat(item);
					} else {
						Toast.makeText(mActivity, "好友已被删除", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		
		mChatList.setOnMenuItemClickListener( new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				mChatList.closeMenu();
				// The row is deleted from the database by its userid and talktype. It is then
				// removed from memory, while position still points at it.
				mActivity.mApplication
				.getDataBase(mActivity.mApplication.getUserInfoManger()
						.getMemberid())
				.deleteChatListItem(mChatListArray.get(position).userid, mChatListArray.get(position).talktype);
				removeChatListItem(position);
			}
		});
		
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});

	}

	private void initView() {

		this.mActivity.setContentView(R.layout.activity_im);

		initBaseContentView();
		mTitleView = mActivity.findViewById(R.id.title_textview);
		mTitleView.setText("我的消息");

		mConnectFailTipsView = mActivity.findViewById(R.id.connect_fail_tips_view);
		mBackButton = mActivity.findViewById(R.id.back_btn);
		mConnectTipsContentTextView = (TextView) mConnectFailTipsView
				.findViewById(R.id.connect_tips_textview);

		final View mMoreMenuView = mActivity.findViewById(R.id.more_menu_view);
		mMoreMenuView.setVisibility(View.GONE);
		final View mSearchView = mActivity.findViewById(R.id.search_view);
		mSearchView.setVisibility(View.GONE);

		mChatList = mActivity.findViewById(R.id.chat_list);
		mChatListArray = new ArrayList<ChatListItem>();
		mChatListMap = new ArrayMap<String, ChatListItem>();
		
		// Must run after mChatList is found, because the creator is set on the list.
		creatChatListItemButton();
		
		
		mNoChatListTipsView = mActivity.findViewById(R.id.no_chatlist_tips_view);
		
		initLoadingDialog(false, mActivity);
	}
	
	private void creatChatListItemButton() {
		 mChatListItemButtonCreator = new SwipeMenuCreator() {

			 @Override
			public void create(SwipeMenu menu) {
				// Every row gets the same single 80dp delete button, so the menu index is never
				// needed on click.
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(mActivity.getResources().getColor(R.color.red_e53f39)));
				deleteItem.setWidth(DPUtil.dip2px(mActivity, 80));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		 };
		 mChatList.setMenuCreator(mChatListItemButtonCreator);
	}

	public void initBaseContentView() {
		mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
	}
	
	/**
	 * Keys are "id_talktype", built from the other party's id. For a sent message that is
	 * receiverid, so receiverid "12" with biz "friend" gives "12_friend". Sent messages never
	 * touch newmessagecount.
	 */
	public void addSingleChatListItemBySend(TalkMessage talkMessage) {
		String mapKey = StringUtil.appendString(talkMessage.data.receiverid,
				"_", talkMessage.biz);
		if (mChatListMap.get(mapKey) == null) {
			ChatListItem item = new ChatListItem();
			item.userid = talkMessage.data.receiverid;
			item.username = talkMessage.data.receivername;
			// Assumes the receiver exists in the local friend table, since the query result is
			// read without a null check.
			item.userlogo = mActivity.mApplication.getDataBase(mActivity.mApplication.getUserInfoManger()
					.getMemberid()).queryFriend(talkMessage.data.receiverid).friendlogo;
			item.lastcontent = talkMessage.data.content;
			item.senddate = talkMessage.data.senddate;
			item.sendtime = talkMessage.data.sendtime;
			item.messagetype = talkMessage.data.msgtype;
			item.talktype = talkMessage.biz;
			mChatListArray.add(0, item);
			
			mChatListMap.put(mapKey, item);
			
		} else {
			// The item is moved by identity, so it can be moved before or after the field updates
			// with the same result.
			moveItemToFirst(mChatListMap.get(mapKey));
			
			mChatListMap.get(mapKey).username = talkMessage.data.receivername;
			mChatListMap.get(mapKey).userlogo = mActivity.mApplication.getDataBase(mActivity.mApplication.getUserInfoManger()
					.getMemberid()).queryFriend(talkMessage.data.receiverid).friendlogo;
			mChatListMap.get(mapKey).lastcontent = talkMessage.data.content;
			mChatListMap.get(mapKey).senddate = talkMessage.data.senddate;
			mChatListMap.get(mapKey).sendtime = talkMessage.data.sendtime;
			mChatListMap.get(mapKey).messagetype = talkMessage.data.msgtype;
		}
		updataChatList();
	}

	/**
	 * Received group messages are keyed by the group (receiverid), not the sender. Each one adds 1
	 * to the unread count.
	 */
	public void addGroupChatListItemByReceiver(TalkMessage talkMessage) {
		String mapKey = StringUtil.appendString(talkMessage.data.receiverid,
				"_", talkMessage.biz);
		if (mChatListMap.get(mapKey) == null) {
			ChatListItem item = new ChatListItem();
			item.userid = talkMessage.data.receiverid;
			item.username = talkMessage.data.receivername;
			item.userlogo = talkMessage.data.receiverlogo;
			item.lastcontent = talkMessage.data.content;
			item.senddate = talkMessage.data.senddate;
			item.sendtime = talkMessage.data.sendtime;
			item.messagetype = talkMessage.data.msgtype;
			item.talktype = talkMessage.biz;
			item.newmessagecount = 1;
			mChatListArray.add(0, item);
			mChatListMap.put(mapKey, item);
		} else {
			
			moveItemToFirst(mChatListMap.get(mapKey));
			
			mChatListMap.get(mapKey).lastcontent = talkMessage.data.content;
			mChatListMap.get(mapKey).senddate = talkMessage.data.senddate;
			mChatListMap.get(mapKey).sendtime = talkMessage.data.sendtime;
			mChatListMap.get(mapKey).messagetype = talkMessage.data.msgtype;
			mChatListMap.get(mapKey).newmessagecount = mChatListMap.get(mapKey).newmessagecount + 1;
		}
		updataChatList();
	}

	public void addGroupChatListItemBySend(TalkMessage talkMessage) {
		String mapKey = StringUtil.appendString(talkMessage.data.receiverid,
				"_", talkMessage.biz);
		if (mChatListMap.get(mapKey) == null) {
			ChatListItem item = new ChatListItem();
			item.userid = talkMessage.data.receiverid;
			item.username = talkMessage.data.receivername;
			item.userlogo = mActivity.mApplication.getDataBase(mActivity.mApplication.getUserInfoManger()
					.getMemberid()).queryGroup(talkMessage.data.receiverid).logo;
			item.lastcontent = talkMessage.data.content;
			item.senddate = talkMessage.data.senddate;
			item.sendtime = talkMessage.data.sendtime;
			item.messagetype = talkMessage.data.msgtype;
			item.talktype = talkMessage.biz;
			mChatListArray.add(0, item);
			mChatListMap.put(mapKey, item);
		} else {
			
			moveItemToFirst(mChatListMap.get(mapKey));
			
			mChatListMap.get(mapKey).username = talkMessage.data.receivername;
			mChatListMap.get(mapKey).lastcontent = talkMessage.data.content;
			mChatListMap.get(mapKey).senddate = talkMessage.data.senddate;
			mChatListMap.get(mapKey).sendtime = talkMessage.data.sendtime;
			mChatListMap.get(mapKey).messagetype = talkMessage.data.msgtype;
		}
		updataChatList();
	}

	/**
	 * Received single messages are keyed by senderid, which matches the receiverid key used when
	 * this user sends to the same friend.
	 */
	public void addSingleChatListItemByReceiver(TalkMessage talkMessage) {
		String mapKey = StringUtil.appendString(talkMessage.data.senderid, "_",
				talkMessage.biz);
		if (mChatListMap.get(mapKey) == null) {
			ChatListItem item = new ChatListItem();
			item.userid = talkMessage.data.senderid;
			item.username = talkMessage.data.sendername;
			item.userlogo = talkMessage.data.senderlogo;
			item.lastcontent = talkMessage.data.content;
			item.senddate = talkMessage.data.senddate;
			item.sendtime = talkMessage.data.sendtime;
			item.messagetype = talkMessage.data.msgtype;
			item.talktype = talkMessage.biz;
			item.newmessagecount = 1;
			mChatListArray.add(0, item);
			mChatListMap.put(mapKey, item);

		} else {
			moveItemToFirst(mChatListMap.get(mapKey));
			
			mChatListMap.get(mapKey).lastcontent = talkMessage.data.content;
			mChatListMap.get(mapKey).senddate = talkMessage.data.senddate;
			mChatListMap.get(mapKey).sendtime = talkMessage.data.sendtime;
			mChatListMap.get(mapKey).messagetype = talkMessage.data.msgtype;
			mChatListMap.get(mapKey).newmessagecount = mChatListMap.get(mapKey).newmessagecount + 1;
		}
		updataChatList();
	}

	public void addRobotChatListItem(TalkMessage talkMessage) {
	}

	/**
	 * Subtracts this conversation's unread count from the global counter before zeroing it. In the
	 * other order the subtraction would be 0.
	 */
	public void cleanNewMessageTips(String userid, String talktype) {
		String mapKey = StringUtil.appendString(userid, "_",talktype);
		if (mChatListMap.get(mapKey) != null) {
			mActivity.mApplication.getNoticManger().subtractionNewMessageNum(
					mChatListMap.get(mapKey).newmessagecount);
			mChatListMap.get(mapKey).newmessagecount = 0;
			// The adapter exists only after creatChatListArray has run.
			if (mChatListAdapter != null) {
				mChatListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setNoChatListTips() {
		if (mChatListArray.size() == 0) {
			mNoChatListTipsView.setVisibility(View.VISIBLE);
		} else {
			mNoChatListTipsView.setVisibility(View.GONE);
		}
	}
	
	public void releaseWebView() {
		
	}

	public void showConnectFailTips() {
		mConnectFailTipsView.setVisibility(View.VISIBLE);
	}

	public void hideConnectFailTips() {
		mConnectFailTipsView.setVisibility(View.GONE);
	}
	
	public void setConnectFailTips(String tips) {
		mConnectTipsContentTextView.setText(tips);
	}
	
	private void removeChatListItem(int position) {
		// The key is built before removal, while the item is still at that position.
		String cleanMapKey = StringUtil.appendString(mChatListArray.get(position).userid, "_", mChatListArray.get(position).talktype);
		mChatListMap.remove(cleanMapKey);
		mChatListArray.remove(mChatListArray.get(position));
		updataChatList();
	}

	public void removeChatListItem(String userid, String talktype) {
		String cleanMapKey = StringUtil.appendString(userid, "_", talktype);
		if (mChatListMap.get(cleanMapKey) != null) {
			int position = getChatListItemPostion(mChatListMap.get(cleanMapKey));
			// -1 means the map holds an item that is no longer in the list. In that case both
			// structures are left unchanged.
			if (position != -1) {
				mChatListMap.remove(cleanMapKey);
				mChatListArray.remove(mChatListArray.get(position));
				updataChatList();
			}
		}
	}
	
	/**
	 * Only the first matching group row is renamed. This requires creatChatListArray to have
	 * created the adapter.
	 */
	public void updataGroupNameFromChatList(String groupid, String newgroupname) {
		for (int i = 0; i < mChatListArray.size(); i++) {
			if(mChatListArray.get(i).talktype.equals("group") && groupid.equals(mChatListArray.get(i).userid)) {
				mChatListArray.get(i).username = newgroupname;
				mChatListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The list is refilled in place because the adapter holds this same ArrayList. The adapter is
	 * created only on the first call.
	 */
	public void creatChatListArray(ArrayList<ChatListItem> arr) {
		mChatListArray.clear();
		mChatListArray.addAll(arr);
		backupToMap();
		if (mChatListAdapter == null) {
			mChatListAdapter = new ChatListAdapter(
					mActivity.getApplicationContext(), mChatListArray);
			mChatList.setAdapter(mChatListAdapter);
		}
		setNoChatListTips();
	}

	
	
	/**
	 * Compares by identity. The call does nothing if the item is absent, and nothing changes if it
	 * is already first.
	 */
	private void moveItemToFirst(ChatListItem chatListItem) {
		for (int i = 0; i < mChatListArray.size(); i++) {
			if (mChatListArray.get(i) == chatListItem) {
				mChatListArray.remove(i);
				mChatListArray.add(0, chatListItem);
			}
		}
	}
	
	/**
	 * Safe to call before the adapter exists. It still toggles the empty-list tip.
	 */
	public void updataChatList() {
		if (mChatListAdapter != null) {
			mChatListAdapter.notifyDataSetChanged();
		}
		setNoChatListTips();
	}

	private int getChatListItemPostion(ChatListItem chatListItem) {
		for (int i = 0; i < mChatListArray.size(); i++) {
			if (chatListItem == mChatListArray.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds to the map without clearing it. If two rows share a key, the later row wins.
	 */
	private void backupToMap() {
		for (int i = 0; i < mChatListArray.size(); i++) {
			String mapKey = StringUtil.appendString(mChatListArray.get(i).userid,
					"_", mChatListArray.get(i).talktype);
			mChatListMap.put(mapKey, mChatListArray.get(i));
		}
	}
	
	public void showMoreMenuWindow(View view) {
		mFunctionMenu.showAsDropDown(view);
	}

}
