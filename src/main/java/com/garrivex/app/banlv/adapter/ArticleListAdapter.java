/*
 * Builds each article row in code: a fixed-size cropped logo on the left and a weighted column of
 * title, summary and view count on the right. Rows are reused through a ViewHolder kept in the
 * view's tag. A tap hands the article's title, id, logo and summary to the home activity.
 */
package com.garrivex.app.banlv.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.bean.ArticleData;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 精彩页的文章列表：左图右文(标题、摘要、阅读数)，点击打开文章详情
 */
public class ArticleListAdapter extends BaseAdapter {

	private HomeActivity mActivity;
	private ArrayList<ArticleData> mArticleArray;

	public ArticleListAdapter(HomeActivity activity, ArrayList<ArticleData> articleArray) {
		mActivity = activity;
		// The list is kept by reference, so changes made by the caller show after
		// notifyDataSetChanged.
		mArticleArray = articleArray;
	}

	@Override
	public int getCount() {
		return mArticleArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when no recycled view is offered; otherwise its holder comes
		// from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = creatItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ArticleData data = mArticleArray.get(position);
		holder.titleTv.setText(data.title);
		holder.summaryTv.setText(data.summary);
		holder.viewNumTv.setText(data.viewnum + "阅读");
		// The logo address passes through changeImageSize with "_S" before loading.
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(data.logo, "_S"), holder.logoIv);
		// The listener is replaced on every bind, so a recycled row opens the article it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startWebViewArticleActivity(data.title, data.id, data.logo, data.summary);
			}
		});
		return convertView;
	}

	private View creatItemView(ViewHolder holder) {
		// Sizes are dp times the screen density; at density 2 the padding is 24 px and the logo
		// 220 by 160 px.
		float density = mActivity.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		LinearLayout item = new LinearLayout(mActivity);
		item.setPadding(padding, padding, padding, padding);
		item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.logoIv = new ImageView(mActivity);
		holder.logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(holder.logoIv, new LinearLayout.LayoutParams((int) (110 * density), (int) (80 * density)));

		LinearLayout textGroup = new LinearLayout(mActivity);
		textGroup.setOrientation(LinearLayout.VERTICAL);
		textGroup.setPadding(padding, 0, 0, 0);
		// Width 0 with weight 1 lets the text column take the space left after the logo.
		item.addView(textGroup, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// The order of these calls sets the vertical order: title, summary, then view count.
		holder.titleTv = creatTextView(textGroup, 16, "#333333", 2);
		holder.summaryTv = creatTextView(textGroup, 13, "#999999", 2);
		holder.viewNumTv = creatTextView(textGroup, 12, "#999999", 1);
		return item;
	}

	private TextView creatTextView(LinearLayout parent, int textSize, String color, int maxLines) {
		TextView tv = new TextView(mActivity);
		// The one-argument setTextSize takes sp units.
		tv.setTextSize(textSize);
		tv.setTextColor(Color.parseColor(color));
		tv.setMaxLines(maxLines);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		parent.addView(tv);
		return tv;
	}

	private static class ViewHolder {
		ImageView logoIv;
		TextView titleTv;
		TextView summaryTv;
		TextView viewNumTv;
	}
}
