package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ChatListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.EmojiUtil;

import java.io.IOException;
import java.util.List;

/**
 * 聊天列表适配器类
 */
public class ChatListAdapter extends BaseAdapter {

	/**
	 * 聊天列表数据
	 */
	private List<ChatListItem> mChatList;
	/**
	 * 上下文环境
	 */
	private Context mContext;
	/**
	 * 表情管理类
	 */
	private EmojiUtil mEmojiManger;

	/**
	 * @param context
	 *            上下文环境
	 * @param chatList
	 *            聊天列表数据
	 */
	public ChatListAdapter(Context context, List<ChatListItem> chatList) {

		mContext = context;
		mChatList = chatList;
		// If EmojiUtil cannot be built, the exception is only printed and mEmojiManger stays null.
		try {
			mEmojiManger = new EmojiUtil(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {

		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {

		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatListItem chatItem = mChatList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_chat_list_item, null);
			viewHolder.username = convertView.findViewById(R.id.username_textview);
			viewHolder.time = convertView.findViewById(R.id.time_textview);
			viewHolder.lastcontent = convertView.findViewById(R.id.lastcontent_textview);
			viewHolder.headphoto = convertView.findViewById(R.id.headphoto_imageview);
			viewHolder.newmessagepoint = convertView.findViewById(R.id.new_message_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.username.setText(chatItem.username);
		viewHolder.time.setText(TimeUtil.convertTimeFormat(chatItem.sendtime));
		// Only text messages go through the emoji helper, in gray. Media types show a bracketed
		// placeholder in the title-bar color. Any other type leaves the previous text and color in
		// place.
		if (chatItem.messagetype.equals("text")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.font_color_gray));
			mEmojiManger.setEmojiText(viewHolder.lastcontent, chatItem.lastcontent, mContext);
		} else if (chatItem.messagetype.equals("image")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.title_bar_background));
			viewHolder.lastcontent.setText("[图片]");
		} else if (chatItem.messagetype.equals("video")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.title_bar_background));
			viewHolder.lastcontent.setText("[视频]");
		} else if (chatItem.messagetype.equals("voice")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.title_bar_background));
			viewHolder.lastcontent.setText("[语音]");
		} else if (chatItem.messagetype.equals("file")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.title_bar_background));
			viewHolder.lastcontent.setText("[文件]");
		} else if (chatItem.messagetype.equals("coordinate")) {
			viewHolder.lastcontent.setTextColor(mContext.getResources().getColor(R.color.title_bar_background));
			viewHolder.lastcontent.setText("[位置信息]");
		}
		// A non-empty userlogo takes priority and is loaded through the "_S" variant. The robot
		// avatar for userid "-1" applies only when there is no logo.
		if (!chatItem.userlogo.equals("")) {
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(chatItem.userlogo, "_S"),
					viewHolder.headphoto);
		} else if (chatItem.userid.equals("-1")) {
			viewHolder.headphoto.setImageResource(R.drawable.robot_headphoto);
		} else {
			viewHolder.headphoto.setImageResource(R.drawable.def_headphoto);
		}

		// Counts from 1 to 99 are shown exactly, and 100 or more shows "99+". Zero or a negative
		// count hides the badge with INVISIBLE, so it keeps its layout space.
		if (chatItem.newmessagecount > 0) {
			viewHolder.newmessagepoint.setVisibility(View.VISIBLE);
			if (chatItem.newmessagecount < 100) {
				viewHolder.newmessagepoint.setText(chatItem.newmessagecount + "");
			} else {
				viewHolder.newmessagepoint.setText("99" + "+");
			}
		} else {
			viewHolder.newmessagepoint.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		/**
		 * username
		 */
		TextView username;
		/**
		 * time
		 */
		TextView time;
		/**
		 * lastcontent
		 */
		TextView lastcontent;
		/**
		 * newmessagepoint
		 */
		TextView newmessagepoint;
		/**
		 * headphoto
		 */
		ImageView headphoto;
	}
}
