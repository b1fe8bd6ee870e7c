/*
 * Binds a list of CampaignOrder records to rows of the view_my_order_item layout. getView uses the
 * ordertype string to pick an icon, two field labels and a date/place formatter.
 * setCampaignOrderStatue then sets the title, the paid amount and a coloured status text from
 * orderstatus. A click on the row layout passes the order id and row position to the
 * CampaignOrderInterface through checkDetails. Row widgets are cached in a ViewHolder stored as
 * the recycled view's tag, so each bind must overwrite every text, colour and visibility an
 * earlier order may have left on that view.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.CampaignOrder;
import com.garrivex.app.banlv.blinterface.CampaignOrderInterface;
import com.garrivex.app.banlv.util.StringUtil;

import java.util.ArrayList;

public class CampaignOrderListAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	private ArrayList<CampaignOrder> mDataArray;
	/**
	 * 上下文环境
	 */
	private Context mContext;
	/**
	 * 订单操作接口
	 */
	private CampaignOrderInterface mOrederInterface;

	/**
	 * @param dataArray
	 *            数据源
	 * @param context
	 *            上下文环境
	 * @param orederInterface
	 *            订单操作接口
	 */
	public CampaignOrderListAdapter(ArrayList<CampaignOrder> dataArray, Context context,
			CampaignOrderInterface orederInterface) {

		// The list is kept by reference rather than copied, so getCount and getView always read
		// its current contents.
		mDataArray = dataArray;
		mContext = context;
		mOrederInterface = orederInterface;
	}

	@Override
	public int getCount() {

		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {

		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids do not stay with an order if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CampaignOrder data = mDataArray.get(position);
		final ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. In that case the row is
		// inflated, its widgets are found once and kept in a ViewHolder tag, so later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.view_my_order_item, null);
			holder = new ViewHolder();
			holder.campaignLayoutView = convertView.findViewById(R.id.layout_view);
			holder.campaignTitleTextView = (TextView) convertView.findViewById(R.id.title_textview);
			holder.campaignTimeTextView = (TextView) convertView.findViewById(R.id.campaign_time_textview);
			holder.campaignLocTextView = (TextView) convertView.findViewById(R.id.campaign_loc_textview);
			holder.orderstatueTextView = (TextView) convertView.findViewById(R.id.order_statue_textview);
			holder.ordercostTextView = (TextView) convertView.findViewById(R.id.order_cost_textview);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.type_iv);
			holder.typeTv1 = (TextView) convertView.findViewById(R.id.type_tv1);
			holder.typeTv2 = (TextView) convertView.findViewById(R.id.type_tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is reset to visible first because the CUSTOMACTIVITY branch may hide typeTv2, and
		// the same row view can later be reused for another order type.
		holder.typeTv2.setVisibility(View.VISIBLE);
		// contains("HOTEL") sends any type with HOTEL in it here, PNHOTEL and QLYHOTEL included.
		// For hotels the time view shows the check-in date and the location view is reused for the
		// check-out date, both produced by setHotelTime.
		if (data.ordertype.contains("HOTEL") || data.ordertype.equals("PNHOTEL") || data.ordertype.equals("QLYHOTEL")) {
			// 酒店
			holder.typeTv1.setText("入住时间:");
			holder.typeTv2.setText("离店时间:");
			setHotelTime(holder, data);
			holder.typeImageView.setImageResource(R.drawable.order_hotel_icon);
		} else if (data.ordertype.equals("ACTIVITY")) {
			// 去玩
			holder.typeImageView.setImageResource(R.drawable.order_activity_icon);
			holder.typeTv1.setText("活动时间:");
			holder.typeTv2.setText("活动地点:");
			setCampaignTime(holder, data);
			setCampaignLoc(holder, data);
		} else if (data.ordertype.equals("CUSTOMACTIVITY")) {
			// 深度旅行
			holder.typeImageView.setImageResource(R.drawable.customize_order_icon);
			holder.typeTv1.setText("活动日期:");
			// With an empty productaddress the second label is hidden. setCampaignLoc still runs
			// and writes the empty address into the location view.
			if (data.productaddress.equals("")) {
				holder.typeTv2.setVisibility(View.GONE);
			} else {
				holder.typeTv2.setVisibility(View.VISIBLE);
				holder.typeTv2.setText("活动地点:");
			}
			setCampaignTime(holder, data);
			setCampaignLoc(holder, data);
		} else if (data.ordertype.contains("TICKET") || data.ordertype.equals("PNTICKET")
				|| data.ordertype.contains("TICKET") || data.ordertype.equals("QLYTICKET")) {
			// 门票
			holder.typeImageView.setImageResource(R.drawable.order_ticket_icon);
			holder.typeTv1.setText("游览日期:");
			holder.typeTv2.setText("景区地址:");
			setCampaignTime(holder, data);
			setCampaignLoc(holder, data);
		} else if (data.ordertype.equals("PANICBUYING")) {
			// 抢购
			holder.typeImageView.setImageResource(R.drawable.order_pancibuy_icon);
			holder.typeTv1.setText("预约时间:");
			holder.typeTv2.setText("预约地点:");
			setCampaignTime(holder, data);
			setCampaignLoc(holder, data);
		} else {
			holder.typeImageView.setImageResource(R.drawable.order_insurance_icon);
			holder.typeTv1.setText("起保时间:");
			holder.typeTv2.setText("结束时间:");
			setHotelTime(holder, data);
		}

		// The status and click listener are set after the type-specific fields. The listener is
		// rebound on every call so that a recycled row reports the order it now shows.
		setCampaignOrderStatue(holder, data);
		setCampaignLayoutViewListener(holder, data, position);

		return convertView;
	}

	/**
	 * 设置活动布局的点击事件
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 * @param index
	 *            int
	 */
	private void setCampaignLayoutViewListener(ViewHolder holder, final CampaignOrder data, final int index) {

		holder.campaignLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// data and index are captured when the row is bound, so a click reports the order
				// and position shown at the last bind.
				checkDetails(data.id, index);
			}
		});
	}

	/**
	 * 设置活动的状态信息
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCampaignOrderStatue(ViewHolder holder, CampaignOrder data) {
		// Each listed status sets the title, amount and status text together. orderstatus 1 and 7
		// give the same row whether isrefund is true or false, so for these only the numeric code
		// decides the display.
		if (data.orderstatus == 0) {
			// 未支付
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setNoPayStatueTextView(holder, data);
		} else if (data.orderstatus == 1 && data.isrefund) {
			// 待消费
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setPayedStatueTextView(holder, data);
		} else if (data.orderstatus == 2) {
			// 已退款
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setRefundedStatueTextView(holder, data);
		} else if (data.orderstatus == 3) {
			// 已消费
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setFinishPayStatueTextView(holder, data);
		} else if (data.orderstatus == 4) {
			// 已取消
			setCampaignCanceledTitle(holder, data);
			setCostTextView(holder, data);
			setCanceledStatueTextView(holder, data);
		} else if (data.orderstatus == 6) {
			// 退款中
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setRefundingStatueTextView(holder, data);
		} else if (data.orderstatus == 1 && !data.isrefund) {
			// 待消费
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setPayedStatueTextView(holder, data);
		} else if (data.orderstatus == 7 && data.isrefund) {
			// 已确认
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setComfirmStatueTextView(holder, data);
		} else if (data.orderstatus == 7 && !data.isrefund) {
			// 已确认
			setCampaignNoCancelTitle(holder, data);
			setCostTextView(holder, data);
			setComfirmStatueTextView(holder, data);
		}
	}

	/**
	 * 设置花费金额
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCostTextView(ViewHolder holder, CampaignOrder data) {
		// The cost colour is set on every bind. The amount is prefixed with the yuan sign and
		// formatted through StringUtil.replaceNum.
		holder.ordercostTextView.setTextColor(mContext.getResources().getColor(R.color.black_title));
		holder.ordercostTextView.setText("¥ " + StringUtil.replaceNum(data.payamount));
	}

	/**
	 * 设置订单已完成
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setFinishPayStatueTextView(ViewHolder holder, CampaignOrder data) {
		// Each status setter pairs a string resource with a pay_statue_text colour resource, so
		// text and colour always change together on a recycled row.
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.finished));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_finish));
	}

	/**
	 * 设置订单已支付
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setPayedStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.payed));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_payed));
	}

	/**
	 * 设置订单已确认
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setComfirmStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.comfirm));
		// This reuses the payed colour, so confirmed rows and paid, awaiting-use rows differ only
		// in their text.
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_payed));
	}

	/**
	 * 设置订单退款中
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setRefundingStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.refuning));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_refuning));
	}

	/**
	 * 设置订单未支付
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setNoPayStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.no_pay));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_nopay));
	}

	/**
	 * 设置订单已取消
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCanceledStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.canceled));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_cancel));
	}

	/**
	 * 设置订单已退款
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setRefundedStatueTextView(ViewHolder holder, CampaignOrder data) {
		holder.orderstatueTextView.setText(mContext.getResources().getString(R.string.refuned));
		holder.orderstatueTextView.setTextColor(mContext.getResources().getColor(R.color.pay_statue_text_refuned));
	}

	/**
	 * 取消订单
	 * 
	 * @param id
	 *            int
	 */
	private void cancelOrder(int id) {

		// The id goes straight to the interface. The adapter keeps no record of the outcome and
		// does not redraw itself.
		mOrederInterface.cancelOrder(id);
	}

	/**
	 * 查看订单详情
	 * 
	 * @param id
	 *            int
	 * @param position
	 *            int
	 */
	private void checkDetails(int id, int position) {

		// Called from the row click listener with the order id and the row position captured at
		// bind time.
		mOrederInterface.showCampaignOrder(id, position);
	}

	/**
	 * 去退款
	 * 
	 * @param orderno
	 *            String
	 */
	private void toRefunedOrder(String orderno) {

		mOrederInterface.showRefunedOrder(orderno);
	}

	/**
	 * 删除订单
	 * 
	 * @param id
	 *            int
	 */
	private void deleteOrder(int id) {

		mOrederInterface.deleteOrder(id);
	}

	/**
	 * 去退款
	 * 
	 * @param orderno
	 *            String
	 */
	private void toRefunedOrderByTime(String orderno) {

		mOrederInterface.showRefunedOrderByTime(orderno);
	}

	/**
	 * 设置活动地点
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCampaignLoc(ViewHolder holder, CampaignOrder data) {
		// productaddress is shown unchanged. For hotel and fallback-type orders, setHotelTime
		// fills this same view with the end date instead.
		holder.campaignLocTextView.setText(data.productaddress);
	}

	/**
	 * 设置活动时间
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCampaignTime(ViewHolder holder, CampaignOrder data) {
		// The order of the replacements matters. The range separator "-" becomes 至 before 年 and 月
		// are turned into "-", so yyyy年MM月dd日-yyyy年MM月dd日 becomes yyyy-MM-dd至yyyy-MM-dd.
		String period = data.productperiod.replace("-", "至").replace("年", "-").replace("月", "-").replace("日", "");
		holder.campaignTimeTextView.setText(period);
	}

	/**
	 * 设置开始和结束日期
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setHotelTime(ViewHolder holder, CampaignOrder data) {
		// Here the separator "-" is removed first. A range yyyy年MM月dd日-yyyy年MM月dd日 therefore
		// becomes the 20-character yyyy-MM-ddyyyy-MM-dd, with the two dates back to back, and a
		// single date becomes the 10-character yyyy-MM-dd.
		String period = data.productperiod.replace("-", "").replace("年", "-").replace("月", "-").replace("日", "");
		// A length over 11 is taken as two dates: characters 0–10 are the start and 10–20 the end.
		// Otherwise the single 10-character date fills both views.
		if (period.length() > 11) {
			holder.campaignTimeTextView.setText(period.substring(0, 10));
			holder.campaignLocTextView.setText(period.substring(10, 20));
		} else {
			holder.campaignTimeTextView.setText(period.substring(0, 10));
			holder.campaignLocTextView.setText(period.substring(0, 10));
		}
	}

	/**
	 * 设置活动标题(未取消)
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCampaignNoCancelTitle(ViewHolder holder, CampaignOrder data) {
		holder.campaignTitleTextView.setTextColor(mContext.getResources().getColor(R.color.black_title));
		holder.campaignTitleTextView.setText(data.title);
	}

	/**
	 * 设置活动标题(取消)
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param data
	 *            CampaignOrder
	 */
	private void setCampaignCanceledTitle(ViewHolder holder, CampaignOrder data) {
		// This uses the same colour and text as the non-cancelled title, so cancelled orders stand
		// out only through the status text and its colour.
		holder.campaignTitleTextView.setTextColor(mContext.getResources().getColor(R.color.black_title));
		holder.campaignTitleTextView.setText(data.title);
	}

	/**
	 * 列表项视图持有类
	 */
	class ViewHolder {

		/**
		 * 活动布局
		 */
		View campaignLayoutView;
		/**
		 * 活动标题
		 */
		TextView campaignTitleTextView;
		/**
		 * 活动时间
		 */
		TextView campaignTimeTextView;
		/**
		 * 活动地点
		 */
		TextView campaignLocTextView;
		/**
		 * 订单状态
		 */
		TextView orderstatueTextView;
		/**
		 * 订单总额
		 */
		TextView ordercostTextView;

		/**
		 * Set in getView to the icon that matches the order's type.
		 */
		ImageView typeImageView;

		/**
		 * Labels beside the time and location views. Their text changes with the order type, and
		 * typeTv2 is hidden for CUSTOMACTIVITY orders without an address.
		 */
		TextView typeTv1;
		TextView typeTv2;

	}
}
