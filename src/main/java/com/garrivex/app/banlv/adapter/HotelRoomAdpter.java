/*
 * Binds each room product of a hotel to a recycled list row that shows breakfast, cancellation
 * policy, room name and average price, and sends row taps back into the owning HotelRoomActivity.
 * Taps on the payment icon check the login state through the activity's application before
 * booking. Taps on the description ask the activity to load that product's detail.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HotelRoomActivity;
import com.garrivex.app.banlv.bean.HotelRoomDatas;

import java.util.ArrayList;

public class HotelRoomAdpter extends BaseAdapter {

    private HotelRoomActivity mActivity;
    /**
     * Row source that getCount and getView read directly, so its size sets the number of rows.
     */
    private ArrayList<HotelRoomDatas.ProductlistBean> mHotelProductDatas;

    public HotelRoomAdpter(HotelRoomActivity activity,ArrayList<HotelRoomDatas.ProductlistBean> mHotelProductDatas) {
        this.mActivity = activity;
        this.mHotelProductDatas = mHotelProductDatas;
    }

    @Override
    public int getCount() {
        return mHotelProductDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The click listeners below capture this item, so each bind ties the row's taps to the
        // product at the current position, even when the row view is recycled.
        HotelRoomDatas.ProductlistBean hotelRoomDatas = mHotelProductDatas.get(position);
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the
        // ViewHolder kept in its tag, which avoids repeated findViewById calls.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity,R.layout.view_qhotel_info_child_item,null);
            holder.childItemView = convertView.findViewById(R.id.child_item_view);
            holder.breakTv = convertView.findViewById(R.id.break_tv);
            holder.isCancelTv = convertView.findViewById(R.id.is_cancel_tv);
            holder.extraTv = convertView.findViewById(R.id.extra_tv);
            holder.desTv = convertView.findViewById(R.id.des_tv);
            holder.payTv = convertView.findViewById(R.id.pay_tv);
            holder.payIv = convertView.findViewById(R.id.pay_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String firstbreak = hotelRoomDatas.breakfastname;
        // Only the exact literal "无" is replaced, by "无早"; any other name, including null, is
        // passed through unchanged.
        if(hotelRoomDatas.breakfastname!=null&&hotelRoomDatas.breakfastname.equals("无")){
            firstbreak = "无早";
        }
        holder.breakTv.setText(firstbreak);

        // Only canceltype 0, 1 and 2 set text, so any other value leaves whatever text the
        // recycled row last showed.
        if(hotelRoomDatas.canceltype==2){
            holder.isCancelTv.setText("不能取消");
        }else if(hotelRoomDatas.canceltype==0){
            holder.isCancelTv.setText("限时取消");
        }else if(hotelRoomDatas.canceltype==1){
            holder.isCancelTv.setText("免费取消");
        }

        holder.extraTv.setText(hotelRoomDatas.roomname);

        holder.payTv.setText("¥ " + hotelRoomDatas.unqueAvgPrice);

        holder.payIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking needs a logged-in user: with a session, the product id and average price
                // go to checkBookStutes; without one, the login flow starts instead.
                if(mActivity.mApplication.isLogined()){
                    mActivity.checkBookStutes(hotelRoomDatas.id,hotelRoomDatas.unqueAvgPrice);
                }else{
                    mActivity.startLogin();
                }
            }
        });

        holder.desTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getProductUniqueDetail(hotelRoomDatas.id);
            }
        });


        return convertView;
    }

    class ViewHolder{
        View childItemView;
        TextView breakTv;
        TextView isCancelTv;
        TextView extraTv;
        TextView desTv;
        TextView payTv;
        ImageView payIv;
    }

}
