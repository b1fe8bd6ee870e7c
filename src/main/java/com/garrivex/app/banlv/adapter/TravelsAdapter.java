/*
 * Binds TravelsInfo items to cards sized for a two-column grid. Each bind loads the member logo
 * and the cover through Universal Image Loader, scales the cover height to the column width, and
 * shows or hides the masterIv badge, the title and the tag line. Tapping a card forwards the
 * item's id, member id and position, plus mIsMasterTravel, to BaseActivity.showTravel.
 */
package com.garrivex.app.banlv.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaseActivity;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.util.ArrayList;

public class TravelsAdapter extends RecyclerView.Adapter<TravelsAdapter.ViewHolder>{
    private ArrayList<TravelsInfo> mDatas;
    private int mColumnWidth;
    private BaseActivity mActivity;
    private DisplayImageOptions displayImageOptions;
    /**
     * Not used for layout; it is only forwarded unchanged as the last argument of every showTravel
     * call.
     */
    private boolean mIsMasterTravel;
    public TravelsAdapter(ArrayList<TravelsInfo> datas, HomeActivity context, boolean isMasterTravel) {
        mActivity = context;
        mIsMasterTravel = isMasterTravel;
        mDatas = datas;
        // Window width minus 20dp of margin on each side, halved for two columns. If 20dp converts
        // to 60px on a 1080px-wide window, this gives (1080 - 120) / 2 = 480.
        mColumnWidth = (MeasureUtil.getWindowWidth(mActivity)-DPUtil.dip2px(mActivity, 20)*2)/2;
        if (displayImageOptions == null) {
            displayImageOptions = initDisplayImageOptions();
        }
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_travel_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        // The item and position are final so the click listener can capture them. A new listener
        // is set on every bind, so a recycled row always opens the item it currently shows.
        final TravelsInfo item = mDatas.get(position);
        holder.travelItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // membertype must be non-null here. Members matching this literal pass 0 as the
                // third showTravel argument and all others pass 1; the fifth argument is 1 in both
                // cases.
                if (item.membertype.equals("达人用户")){
                    mActivity.showTravel(item.id, item.memberid, 0, position, 1, mIsMasterTravel);
                } else {
                    mActivity.showTravel(item.id, item.memberid, 1, position, 1, mIsMasterTravel);
                }
            }
        });

        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(item.memberlogo, "_S"),
                holder.headIv,
                displayImageOptions);

        // The cover's height is fixed before its image loads, so the row already has its scaled
        // size while the loading placeholder is shown.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = mColumnWidth;
        params.height = getHeight(item.coverwidth, item.coverheight);
        holder.coverIv.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(item.cover, "_M"),
                holder.coverIv,
                displayImageOptions);
        if(item.membertype.equals("达人用户")){
            holder.masterIv.setVisibility(View.VISIBLE);
        } else {
            holder.masterIv.setVisibility(View.INVISIBLE);
        }
        // Both branches set visibility because holders are recycled and may still carry the
        // previous item's state. An empty title collapses the view with GONE.
        if (!item.title.equals("")){
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(item.title);
        } else {
            holder.titleTv.setVisibility(View.GONE);
        }
        // item.tags must be non-null. The pieces StringUtil.splitString returns are joined, each
        // followed by a space, so pieces a and b show as "a b ".
        if (!item.tags.equals("")){
            holder.tagGroupTv.setVisibility(View.VISIBLE);
            String tagStr = "";
            String tmpTags[] = StringUtil.splitString(item.tags, ",");
            for (int i = 0; i < tmpTags.length; i++){
                tagStr = tagStr + tmpTags[i] + " ";
            }
            holder.tagGroupTv.setText(tagStr);
        } else {
            holder.tagGroupTv.setVisibility(View.GONE);
        }
        holder.nickNameTv.setText(item.membername);
    }

    /**
     * Scales height by mColumnWidth / coverWidth. For example, a 800x600 cover with mColumnWidth
     * 480 gives coverToColumnRatio = 1.667 and returns 360. A height of 0 gives a square of side
     * mColumnWidth.
     */
    private int getHeight(int coverWidth, int height) {
        if (height == 0) return mColumnWidth;
        float coverToColumnRatio = (float) coverWidth / (float) mColumnWidth;

        return (int) ((float)height / coverToColumnRatio);
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so later binds reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverIv;
        TextView titleTv;
        TextView tagGroupTv;
        View travelItemView;
        CircleImageView headIv;
        ImageView masterIv;
        TextView nickNameTv;
        public ViewHolder(View view) {
            super(view);
            coverIv = view.findViewById(R.id.cover_iv);
            titleTv = view.findViewById(R.id.title_tv);
            tagGroupTv = view.findViewById(R.id.tag_viewgroup_tv);
            travelItemView = view.findViewById(R.id.travels_item_view);
            headIv = view.findViewById(R.id.head_photo_imageview);
            masterIv = view.findViewById(R.id.master_iv);
            nickNameTv = view.findViewById(R.id.nick_name_textview);
        }
    }

    /**
     * Shows the same new_image_loading drawable while loading, for an empty URI and on failure.
     * RGB_565 uses 2 bytes per pixel and drops alpha, and loaded images are cached in memory and
     * on disk.
     */
    private DisplayImageOptions initDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.new_image_loading)
                .showImageForEmptyUri(R.drawable.new_image_loading)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.new_image_loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }
}
