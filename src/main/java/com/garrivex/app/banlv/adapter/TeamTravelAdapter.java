/*
 * Binds a list of team-travel records, each a member's post with one or more photos, to list rows,
 * using a single-photo layout or a grid layout depending on photo count. getView asks
 * getItemViewType for the type, then one of two binding methods fills either a recycled row or a
 * newly inflated one through a ViewHolder. Like and delete taps are forwarded to the host
 * TeamTravelActivity. Delete goes through one lazily built confirmation dialog: the row's record
 * id and position are stored in fields just before the dialog is shown, so its confirm button can
 * read them. updateDatas swaps the whole list and redraws.
 */
package com.garrivex.app.banlv.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TeamTravelActivity;
import com.garrivex.app.banlv.bean.TeamTravelinfo;
import com.garrivex.app.banlv.bean.TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.ScollGridView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TeamTravelAdapter extends BaseAdapter {
	private TeamTravelActivity mActivity;
	private ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> teamTravelInfoList;
	/**
	 * Built once by initDialog on the first delete tap, then reused for every later row.
	 */
	private AlertDialog delete_dialog;
	// 要删除的记录的id
	private int mId;
	/**
	 * Paired with mId; both are overwritten on each delete tap and read when the dialog's delete
	 * button is pressed, so they refer to the last row whose delete text was tapped.
	 */
	private int mPosition;
	/**
	 * Tag text shown as #tags# on rows when isIsofficial is set.
	 */
	private String tags;
	private boolean isIsofficial;
	/**
	 * Compared with the logged-in member id; when they are equal, the delete action is shown on
	 * every row, not only on the user's own records.
	 */
	private int mMemberId;

	public TeamTravelAdapter(TeamTravelActivity activity,
			ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> infoList, String tags,
			boolean isIsofficial, int memberId) {
		this.teamTravelInfoList = infoList;
		mActivity = activity;
		this.tags = tags;
		this.isIsofficial = isIsofficial;
		this.mMemberId = memberId;
	}

	/**
	 * Keeps the passed list reference itself, then notifyDataSetChanged makes the list re-query
	 * getCount and rebind the visible rows.
	 */
	public void updateDatas(
			ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> infoList) {
		this.teamTravelInfoList = infoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teamTravelInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return teamTravelInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list hands back a recycled convertView only of the same type, because
		// getViewTypeCount reports two types, so each binding method receives a row inflated from
		// its own layout.
		int type = getItemViewType(position);
		final TeamTravelinfo.EventgalleryrecordlistBean teamTravelInfo = teamTravelInfoList.get(position);
		if (type == 0) {
			return getOneConvertView(convertView, teamTravelInfo, position);
		} else {
			return getManyConvertView(convertView, teamTravelInfo, position);
		}
	}

	/**
	 * 获得条目为多张图片的条目界面
	 */
	private View getManyConvertView(View convertView,
			final TeamTravelinfo.EventgalleryrecordlistBean teamTravelInfo, final int position) {
		ViewHolder viewHolder;
		// On reuse, the tag holds a ViewHolder from the grid layout, where gv is set and
		// campaignIv stays null.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.view_team_manyinfo_item, null);
			viewHolder.headIv = (CircleImageView) convertView
					.findViewById(R.id.head_iv);
			viewHolder.officalNumView = (LinearLayout) convertView
					.findViewById(R.id.offical_num_view);
			viewHolder.officalNumTv = (TextView) convertView
					.findViewById(R.id.offical_num_tv);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.shareNumTv = (TextView) convertView
					.findViewById(R.id.share_num_tv);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.gv = (ScollGridView) convertView
					.findViewById(R.id.campaign_iv);
			viewHolder.officalTagTv = (TextView) convertView
					.findViewById(R.id.offical_tag_tv);
			viewHolder.fromPhoneTv = (TextView) convertView
					.findViewById(R.id.from_phone_tv);
			viewHolder.deleteTv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			viewHolder.likeNumTv = (TextView) convertView
					.findViewById(R.id.like_num_tv);
			viewHolder.likeView = (LinearLayout) convertView
					.findViewById(R.id.like_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The member logo URL is passed through StringUtil.changeImageSize with the "_S" argument
		// before it is loaded into the round head view.
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(teamTravelInfo.getMemberlogo(), "_S"), viewHolder.headIv);
		// Visibility of the number view is set on both branches because a recycled row may keep
		// the state of the record it showed before.
		if (isIsofficial) {
			viewHolder.officalNumView.setVisibility(View.VISIBLE);
			viewHolder.officalNumTv.setText("NO." + teamTravelInfo.getIndexnum());
			viewHolder.officalTagTv.setText("#"+tags+"#");
		} else {
			viewHolder.officalNumView.setVisibility(View.GONE);
			viewHolder.officalTagTv.setVisibility(View.GONE);
		}
		viewHolder.nameTv.setText(teamTravelInfo.getMembername());
		viewHolder.timeTv.setText(teamTravelInfo.getTimestr());
		// For example, a record size of 3 shows 分享了3张照片.
		viewHolder.shareNumTv.setText("分享了"
				+ teamTravelInfo.getEventgalleryRecordsize() + "张照片");
		// An empty note hides the content line; the else branch also undoes a VISIBLE state left
		// by a recycled row.
		if(!teamTravelInfo.getNote().equals("")){
			viewHolder.contentTv.setVisibility(View.VISIBLE);
			viewHolder.contentTv.setText(teamTravelInfo.getNote());
		}else {
			viewHolder.contentTv.setVisibility(View.GONE);
		}
		// A new grid adapter is built on every bind, so the grid shows this record's photos even
		// when the row view is recycled.
		GridViewAdapter mCampaignGvAdapter = new GridViewAdapter(
				teamTravelInfo.getEventgalleryRecord());
		viewHolder.gv.setAdapter(mCampaignGvAdapter);

		viewHolder.fromPhoneTv.setText("来自 " + teamTravelInfo.getDevice());
		// The logged-in member id comes back as a string and is parsed with Integer.valueOf, which
		// throws NumberFormatException for non-numeric text. Delete is offered when the adapter's
		// mMemberId matches it; otherwise it is offered when the record's own member id matches
		// it.
		if (mMemberId == Integer.valueOf(mActivity.mApplication.getUserInfoManger().getMemberid())) {
			viewHolder.deleteTv.setVisibility(View.VISIBLE);
			viewHolder.deleteTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored in fields because the single shared dialog holds no per-row state;
					// its confirm button reads these later.
					mId = teamTravelInfo.getId();
					mPosition = position;
					if (delete_dialog == null) {
						initDialog();
					}
					delete_dialog.show();
				}
			});
		} else if (teamTravelInfo.getMemberid() == Integer.valueOf(mActivity.mApplication.getUserInfoManger().getMemberid())) {
			viewHolder.deleteTv.setVisibility(View.VISIBLE);
			viewHolder.deleteTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mId = teamTravelInfo.getId();
					mPosition = position;
					if (delete_dialog == null) {
						initDialog();
					}
					delete_dialog.show();
				}
			});
		} else {
			// Hidden explicitly so a recycled row from a deletable record does not keep its delete
			// text.
			viewHolder.deleteTv.setVisibility(View.GONE);
		}
		// Concatenating an empty string turns the int into a String, since setText with a plain
		// int would be treated as a resource id.
		viewHolder.likeNumTv.setText(teamTravelInfo.getLikenum() + "");
		viewHolder.likeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the record id, the row position and the like count this row shows to the
				// activity; the adapter itself never changes the count.
				mActivity.likeCampaign(teamTravelInfo.getId(), position, teamTravelInfo.getLikenum());
			}
		});
		return convertView;
	}

	/**
	 * 获得条目为一张图片的条目界面
	 */
	private View getOneConvertView(View convertView,
			final TeamTravelinfo.EventgalleryrecordlistBean teamTravelInfo, final int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.view_teaminfo_item,
					null);
			viewHolder.headIv = (CircleImageView) convertView
					.findViewById(R.id.head_iv);
			viewHolder.officalNumView = (LinearLayout) convertView
					.findViewById(R.id.offical_num_view);
			viewHolder.officalNumTv = (TextView) convertView
					.findViewById(R.id.offical_num_tv);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.name_tv);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.shareNumTv = (TextView) convertView
					.findViewById(R.id.share_num_tv);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			// In the single-photo layout the campaign_iv id names an ImageView, where the grid
			// layout uses that id for a ScollGridView.
			viewHolder.campaignIv = (ImageView) convertView
					.findViewById(R.id.campaign_iv);
			viewHolder.officalTagTv = (TextView) convertView
					.findViewById(R.id.offical_tag_tv);
			viewHolder.fromPhoneTv = (TextView) convertView
					.findViewById(R.id.from_phone_tv);
			viewHolder.deleteTv = (TextView) convertView
					.findViewById(R.id.delete_tv);
			viewHolder.likeNumTv = (TextView) convertView
					.findViewById(R.id.like_num_tv);
			viewHolder.likeView = (LinearLayout) convertView
					.findViewById(R.id.like_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(teamTravelInfo.getMemberlogo(), "_S"), viewHolder.headIv);
		if (isIsofficial) {
			viewHolder.officalNumView.setVisibility(View.VISIBLE);
			viewHolder.officalNumTv.setText("NO." + teamTravelInfo.getIndexnum());
			viewHolder.officalTagTv.setText("#"+tags+"#");
		} else {
			viewHolder.officalNumView.setVisibility(View.GONE);
			viewHolder.officalTagTv.setVisibility(View.GONE);
		}
		viewHolder.nameTv.setText(teamTravelInfo.getMembername());
		viewHolder.timeTv.setText(teamTravelInfo.getTimestr());
		viewHolder.shareNumTv.setText("分享了"
				+ teamTravelInfo.getEventgalleryRecordsize() + "张照片");
		if(!teamTravelInfo.getNote().equals("")){
			viewHolder.contentTv.setVisibility(View.VISIBLE);
			viewHolder.contentTv.setText(teamTravelInfo.getNote());
		}else {
			viewHolder.contentTv.setVisibility(View.GONE);
		}
		// Index 0 exists here because this method runs only for type 0, which getItemViewType
		// returns when the record holds exactly one photo.
		ImageLoader.getInstance().displayImage(teamTravelInfo.getEventgalleryRecord().get(0).getUrl(), viewHolder.campaignIv);
		viewHolder.fromPhoneTv.setText("来自 " + teamTravelInfo.getDevice());
		if (mMemberId == Integer.valueOf(mActivity.mApplication.getUserInfoManger().getMemberid())) {
			viewHolder.deleteTv.setVisibility(View.VISIBLE);
			viewHolder.deleteTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mId = teamTravelInfo.getId();
					mPosition = position;
					if (delete_dialog == null) {
						initDialog();
					}
					delete_dialog.show();
				}
			});
		} else if (teamTravelInfo.getMemberid() == Integer.valueOf(mActivity.mApplication.getUserInfoManger().getMemberid())) {
			viewHolder.deleteTv.setVisibility(View.VISIBLE);
			viewHolder.deleteTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mId = teamTravelInfo.getId();
					mPosition = position;
					if (delete_dialog == null) {
						initDialog();
					}
					delete_dialog.show();
				}
			});
		} else {
			viewHolder.deleteTv.setVisibility(View.GONE);
		}
		viewHolder.likeNumTv.setText(teamTravelInfo.getLikenum() + "");
		viewHolder.likeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.likeCampaign(teamTravelInfo.getId(), position, teamTravelInfo.getLikenum());
			}
		});
		viewHolder.campaignIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the photo viewer on the record's photo list at index 0, its only photo.
				mActivity.startCheckPhotosActivity(teamTravelInfo.getEventgalleryRecord(), 0);
			}
		});
		return convertView;

	}

	/**
	 * 初始化删除对话框
	 */
	private void initDialog() {
		// Runs once; after that delete_dialog is non-null, so the null check in the tap handlers
		// skips this method.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.delete_campaign_dialog,
				null);
		builder.setView(view);

		TextView not_dalete_tv = (TextView) view
				.findViewById(R.id.not_delete_tv);
		TextView delete_tv = view.findViewById(R.id.delete_tv);
		not_dalete_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_dialog.dismiss();
			}
		});
		delete_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mId and mPosition as stored by the most recent delete tap, not values
				// fixed when the dialog was built.
				mActivity.deleteCampaign(mId, mPosition);
				delete_dialog.dismiss();
			}
		});
		// The button listeners refer to the delete_dialog field, which is assigned here before
		// show() is ever called, so it is set by the time any button is tapped.
		delete_dialog = builder.create();
	}

	@Override
	public int getViewTypeCount() {
		// 有多少种类型的条目
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		TeamTravelinfo.EventgalleryrecordlistBean teamTravelInfo = teamTravelInfoList.get(position);
		// Exactly one photo gives type 0. Zero photos, or two or more, give type 1, so a record
		// with no photos uses the grid layout with an empty grid. Returned values must stay within
		// 0 to getViewTypeCount() minus 1.
		if (teamTravelInfo.getEventgalleryRecord().size() == 1) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Caches the child views found once per inflated row. A field the layout lacks stays null:
	 * campaignIv in grid rows, gv in single-photo rows.
	 */
	class ViewHolder {
		CircleImageView headIv;
		TextView officalTagTv;
		TextView nameTv;
		TextView timeTv;
		LinearLayout officalNumView;
		ImageView campaignIv;
		TextView fromPhoneTv;
		TextView deleteTv;
		TextView officalNumTv;
		TextView shareNumTv;
		TextView contentTv;
		ScollGridView gv;
		TextView likeNumTv;
		LinearLayout likeView;
	}

	/**
	 * Feeds one record's photos to that row's grid; it inflates a new cell on every getView call
	 * and ignores convertView.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private ArrayList<EventgalleryRecordBean> datas;

		public GridViewAdapter(ArrayList<EventgalleryRecordBean> eventgalleryRecord) {
			datas = eventgalleryRecord;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			EventgalleryRecordBean data = datas.get(position);
			View view = View.inflate(mActivity, R.layout.team_campaign_gridview_item,	null);
			ImageView iv = view.findViewById(R.id.iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer on the whole photo list at the tapped cell's index; for
					// example, tapping the third cell passes index 2.
					mActivity.startCheckPhotosActivity(datas, position);
				}
			});
			ImageLoader.getInstance().displayImage(data.getUrl(), iv);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	}
}
