/*
 * Feeds a list view with one row per GroupListItem, showing the group's logo and name, and sends a
 * tap on the row back to the owning GroupListActivity through groupChat. Rows are recycled: a new
 * row is inflated and its child views are cached in a ViewHolder stored as the view tag, and a
 * reused row reads them back from that tag. The adapter keeps the caller's list by reference, so
 * the count and contents follow whatever that list holds when each row is bound.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.GroupListActivity;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.BitMapUtil;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

    private GroupListActivity mActivity;
    private ArrayList<GroupListItem> mGroupArray;

    public GroupListAdapter(GroupListActivity activity, ArrayList<GroupListItem> groupArray) {
        mActivity = activity;
        mGroupArray = groupArray;
    }

    @Override
    public int getCount() {
        return mGroupArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids shift whenever items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View layoutView;
        ImageView headPhotoImgView;
        TextView displayNameTextView;

        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.view_group_list_item, null);
            layoutView = convertView.findViewById(R.id.layout_view);
            headPhotoImgView = convertView.findViewById(R.id.headphoto_imageview);
            displayNameTextView = convertView.findViewById(R.id.group_name_textview);

            // Only the first bind of a newly inflated row does the findViewById lookups; later
            // binds of the same view read them from this tag.
            convertView.setTag(new GroupListAdapter.ViewHolder(layoutView, headPhotoImgView, displayNameTextView));

        } else {
            GroupListAdapter.ViewHolder viewHolder = (GroupListAdapter.ViewHolder) convertView.getTag();
            layoutView = viewHolder.layoutView;
            headPhotoImgView = viewHolder.headphoto;
            displayNameTextView = viewHolder.groupname;
        }

        //头像
        if (!mGroupArray.get(position).logo.equals("")) {
            // The default picture is set before the asynchronous load starts, so a recycled row
            // does not keep showing the previous group's logo while the new one arrives.
            headPhotoImgView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.def_headphoto));
            // The logo URL and the suffix "_S" go through StringUtil.changeImageSize, and the
            // resulting URL is what gets loaded.
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mGroupArray.get(position).logo,
                    "_S"), headPhotoImgView);
        } else {
            headPhotoImgView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.def_headphoto));
        }

        //群名
        displayNameTextView.setText(mGroupArray.get(position).name);

        // Captured as final so the click listener, rebuilt on every bind, opens the chat for the
        // item this row shows now rather than one from an earlier bind.
        final GroupListItem groupinfo=mGroupArray.get(position);

        //进入聊天界面
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.groupChat(groupinfo);
            }
        });

        return convertView;
    }

    /**
     * Holds the three child views found once for an inflated row, so later binds skip the lookups.
     */
    class ViewHolder {

        View layoutView;
        ImageView headphoto;
        TextView groupname;

        ViewHolder(View layoutView,ImageView headphoto, TextView groupname) {
            this.layoutView=layoutView;
            this.headphoto = headphoto;
            this.groupname = groupname;
        }
    }
}
