/*
 * Builds the profile tab. onCreateView inflates fragment_mine, keeps references to each entry view
 * and badge view, and fills the four-cell order grid through initOrderGridView. onActivityCreated
 * then calls setListener, which reads those fields, so the view lookups must finish first.
 * Clicking the chat, friend or download entry hides that entry's badge. The grid's click handler
 * switches on the cell position, which follows the order of the texts array.
 */
package com.garrivex.app.banlv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ui.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我
 * 
 */
public class MineFragment extends Fragment
{

	/**
	 * Set inside initOrderGridView, which onCreateView runs before setListener attaches the item
	 * listener to it.
	 */
	private GridView mOrderGv;
	/**
	 * Each of these is looked up in onCreateView and given a click listener in setListener; if an
	 * id were missing from the layout, findViewById would return null and setListener would throw.
	 */
	private View mMyTravelsView, mMyCampaignView, mImView, mMyFriendView, mMyCouponView, mMyInsureceView, mDownLoadMangeView, mGeneralSettingsView, mMyCollectionView, mTogetherPersonView;

	private TextView mDownLoadTaskCountView;

	/**
	 * Badges that setListener hides when the chat or friend entry is clicked.
	 */
	private TextView mNewMessageTipView, mNewFriendInviteTipView;

	private CircleImageView mHeadPhotoImageView;
	private TextView mUserNameTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_mine, container,
				false);
		mHeadPhotoImageView = rootView.findViewById(R.id.user_headphoto_imageview);
		mUserNameTextView = rootView.findViewById(R.id.user_name_textview);
		mGeneralSettingsView = rootView.findViewById(R.id.generalsetting_view);
		// Needs rootView to find the grid, and must run here so mOrderGv is set before setListener
		// uses it.
		initOrderGridView(rootView);
		mMyTravelsView = rootView.findViewById(R.id.my_travels_view);
		mMyCampaignView = rootView.findViewById(R.id.my_campaign_view);
		mTogetherPersonView = rootView.findViewById(R.id.campaign_person_view);// 邀约我的人
		mImView = rootView.findViewById(R.id.im_view);
		mDownLoadMangeView = rootView.findViewById(R.id.download_manger_view);
		mMyCollectionView = rootView.findViewById(R.id.my_collect);
		mMyFriendView = rootView.findViewById(R.id.my_friend_view);
		mMyCouponView = rootView.findViewById(R.id.my_coupon_view);
		mMyInsureceView = rootView.findViewById(R.id.my_insurance_view);
		mDownLoadTaskCountView = rootView.findViewById(R.id.downloadtask_count_view);
		mNewMessageTipView = rootView.findViewById(R.id.new_message_tips_view);
		mNewFriendInviteTipView = rootView.findViewById(R.id.new_friend_invite_tips_view);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every field that setListener dereferences is already
		// assigned.
		setListener();
	}

	private void setListener() {

		mOrderGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 3 follow the order of texts in initOrderGridView, so reordering
				// that array changes which case a cell reaches.
				switch (position) {
				case 0:// 全部订单
					break;
				case 1:// 待付款
					break;
				case 2:// 待出行
					break;
				case 3:// 退款/取消
					break;
				default:
					break;
				}
			}
		});

		mMyTravelsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mMyCampaignView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mImView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// INVISIBLE hides the badge but keeps its layout space, so the surrounding views
				// do not shift.
				mNewMessageTipView.setVisibility(View.INVISIBLE);
			}
		});

		mMyFriendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNewFriendInviteTipView.setVisibility(View.INVISIBLE);
			}
		});

		mMyCouponView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mHeadPhotoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mGeneralSettingsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mDownLoadMangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownLoadTaskCountView.setVisibility(View.INVISIBLE);
			}
		});

		mMyCollectionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mMyInsureceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mTogetherPersonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initOrderGridView(View rootView) {
		// texts and icon are parallel arrays; the loop runs to texts.length, so icon needs at
		// least as many entries, and index i pairs label i with drawable i.
		String[] texts = new String[] { "全部订单", "待付款", "待出行", "退款/取消" };
		int[] icon = new int[] { R.drawable.all_orders_icon,
				R.drawable.wait_pay_icon, R.drawable.wait_travel_icon,
				R.drawable.refund_icon };
		mOrderGv = rootView.findViewById(R.id.order_gv);
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < texts.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys "icon" and "name" must match the from-array given to SimpleAdapter below.
			map.put("icon", icon[i]);
			map.put("name", texts[i]);
			al.add(map);
		}
		// SimpleAdapter binds by position: "icon" goes to R.id.image and "name" goes to R.id.text
		// in each order_gridview_item cell.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), al,
				R.layout.order_gridview_item, new String[] { "icon", "name" },
				new int[] { R.id.image, R.id.text });
		mOrderGv.setAdapter(sa);
	}
}
