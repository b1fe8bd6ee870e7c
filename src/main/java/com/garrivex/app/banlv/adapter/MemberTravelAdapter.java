/*
 * Feeds a RecyclerView of travel entries, each with a cover sized to a half-screen column, an
 * optional title and a line of space-separated tags. The column width is computed once in the
 * constructor, and getHeight reuses it to keep each cover's aspect ratio. Entries marked isNative
 * are local: their cover is decoded from a file path and a tap opens the new-travel screen. Other
 * entries load a "_M" remote image through Universal Image Loader, and a tap opens the travel view
 * with their ids.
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
import com.garrivex.app.banlv.activity.MemberTravelListActivity;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.util.ArrayList;

public class MemberTravelAdapter extends RecyclerView.Adapter<MemberTravelAdapter.ViewHolder> {

	/**
	 * Public, so the owning screen can reach the list directly; getItemCount reads its size on
	 * each call.
	 */
	public ArrayList<TravelsInfo> datas;
	private DisplayImageOptions displayImageOptions;
	private BaseActivity mActivity;
	/**
	 * Column width in pixels: window width minus two 20dp margins, halved. On a 1080px-wide screen
	 * at density 3 that is (1080 - 2*60)/2 = 480.
	 */
	private int mWeight;

	public MemberTravelAdapter(ArrayList<TravelsInfo> datas, MemberTravelListActivity context) {
		this.datas = datas;
		this.mActivity = context;
		mWeight = (MeasureUtil.getWindowWidth(mActivity) - DPUtil.dip2px(mActivity, 20)*2)/2;
		if (displayImageOptions == null) {
			displayImageOptions = initDisplayImageOptions();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_member_travel_list_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final TravelsInfo travelsInfo = datas.get(position);
		// Copied into a final local so the click listener can capture the bound position.
		final int pos = position;
		holder.travelItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(travelsInfo.isNative){
					mActivity.showNewTravel();
				}else{
					// The third argument to showTravel is 0 when membertype equals "达人用户" and 1
					// otherwise.
					if(travelsInfo.membertype.equals("达人用户")){
						mActivity.showTravel(travelsInfo.id,travelsInfo.memberid,0,pos,0,false);
					}else{
						mActivity.showTravel(travelsInfo.id,travelsInfo.memberid,1,pos,0,false);
					}
				}
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = mWeight;
		params.height = getHeight(travelsInfo.coverwidth,travelsInfo.coverheight);
		holder.coverIv.setLayoutParams(params);

		if (travelsInfo.isNative) {
			holder.nativeIv.setVisibility(View.VISIBLE);
			if (travelsInfo.cover != null && !travelsInfo.cover.equals("")) {
				// Local covers are decoded downscaled from their path, with bounds 800 and 480,
				// instead of at full size.
				Bitmap smallBitmap = PictureUtil.getSmallBitmap(travelsInfo.cover, 800, 480);
				holder.coverIv.setImageBitmap(smallBitmap);
			} else {
				holder.coverIv.setImageBitmap(PictureUtil.readBitMap(mActivity, R.drawable.default_cover_small_icon));
			}
		} else {
			holder.nativeIv.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(travelsInfo.cover, "_M"), holder.coverIv, displayImageOptions);
		}
		
		if(!travelsInfo.title.equals("")){
			holder.titleTv.setVisibility(View.VISIBLE);
			holder.titleTv.setText(travelsInfo.title);
		}else{
			holder.titleTv.setVisibility(View.GONE);
		}

		if(!travelsInfo.tags.equals("")) {
			holder.tagGroupTv.setVisibility(View.VISIBLE);
			String tagStr = "";
			// Tags are split on commas and rejoined with spaces, so "beach,food" becomes "beach
			// food " with a trailing space.
			String[] tags = StringUtil.splitString(travelsInfo.tags,",");
			for (int i=0;i<tags.length;i++) {
				tagStr += (tags[i] + " ");
			}
			holder.tagGroupTv.setText(tagStr);
		}else{
			holder.tagGroupTv.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Scales the cover height by the ratio of column width to cover width: with mWeight 480, a
	 * 960x600 cover gives 600/(960/480) = 300. A zero height falls back to a square of side
	 * mWeight.
	 */
	private int getHeight(int coverwidth,int coverheight){
		if(coverheight==0){
			return mWeight;
		}
		return (int)(coverheight/((float)coverwidth/mWeight));
	}

	/**
	 * The loading, empty-uri and failure states all show the same placeholder. Images are cached
	 * in memory and on disk and decoded as RGB_565, which uses half the memory per pixel of
	 * ARGB_8888.
	 */
	private DisplayImageOptions initDisplayImageOptions() {
		DisplayImageOptions DisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_image_loading)
				.showImageForEmptyUri(R.drawable.new_image_loading)
				.showImageOnFail(R.drawable.new_image_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return DisplayImageOptions;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView coverIv;
		ImageView nativeIv;
		TextView titleTv;
		TextView tagGroupTv;
		View travelItemView;

		public ViewHolder(View itemView) {
			super(itemView);
			coverIv = itemView.findViewById(R.id.cover_iv);
			nativeIv = itemView.findViewById(R.id.is_native_iv);
			titleTv = itemView.findViewById(R.id.title_tv);
			tagGroupTv = itemView.findViewById(R.id.tag_viewgroup_tv);
			travelItemView = itemView.findViewById(R.id.travels_item_view);
		}
	}

}
