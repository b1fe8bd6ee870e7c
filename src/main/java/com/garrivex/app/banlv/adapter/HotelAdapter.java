/*
 * Binds hotel results into list rows showing cover, name, star text, price and a location line,
 * plus a sale badge for one particular source value. What a tap does depends on flag, which must
 * match the host activity: 0 casts it to HotelListActivity, 1 to SearchAllActivity, 2 to
 * HotelReserveActivity, and each then calls startHotelWebActivity with the hotel id. isNearBy only
 * picks the wording of the distance line, measured either from the user or from the searched
 * hotel. Child views are found once per inflated row and cached in a ViewHolder kept as the row's
 * tag.
 */
package com.garrivex.app.banlv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HotelListActivity;
import com.garrivex.app.banlv.activity.HotelReserveActivity;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.bean.HotelListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.MathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HotelAdapter extends BaseAdapter{
    private ArrayList<HotelListData> mHotelListDatas;
    /**
     * The click handler casts mActivity to the class this value selects, so a mismatch fails on
     * tap, and a value outside 0 to 2 makes taps do nothing.
     */
    private int flag;//0为酒店列表  1为查看全部  2为立即预订
    /**
     * True when the distance is shown relative to the user's own position, false when relative to
     * the searched hotel.
     */
    private boolean isNearBy;
    private Activity mActivity;
    public HotelAdapter(Activity activity, ArrayList<HotelListData> mHotelListDatas, int flag, boolean isNearBy) {
        mActivity=activity;
        this.flag=flag;
        this.isNearBy=isNearBy;
        this.mHotelListDatas=mHotelListDatas;
    }

    @Override
    public int getCount() {
        return mHotelListDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotelListData hotelListData=  mHotelListDatas.get(position);
        ViewHolder viewHolder=null;

        if(convertView == null ){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.view_hotel_list_item,null);
            viewHolder.itemView = convertView.findViewById(R.id.item_view);
            viewHolder.saleIv = convertView.findViewById(R.id.sale_iv);
            viewHolder.hotelIv = convertView.findViewById(R.id.hotel_iv);
            viewHolder.hotelNameTv = convertView.findViewById(R.id.hotelname_tv);
            viewHolder.hotelFromTv = convertView.findViewById(R.id.hotelfrom_tv);
            viewHolder.hotelPositionTv = convertView.findViewById(R.id.hotelposition_tv);
            viewHolder.hotelPriceTv = convertView.findViewById(R.id.hotelprice_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The badge shows only for this one source value; visibility is set in both branches
        // because a recycled row may still carry the other state.
        if(hotelListData.source.equals("骑驴游")){
            viewHolder.saleIv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.saleIv.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so it captures the hotelListData of the current
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within each flag the two source branches call the same method, so only flag
                // decides which activity cast is used.
                if(flag==0){
                    if(hotelListData.source.equals("骑驴游")){
                        HotelListActivity hotelListActivity=(HotelListActivity)mActivity;
                        hotelListActivity.startHotelWebActivity(hotelListData.id);
                    }else{
                        HotelListActivity hotelListActivity=(HotelListActivity)mActivity;
                        hotelListActivity.startHotelWebActivity(hotelListData.id);
                    }

                }else if(flag==1){
                    if(hotelListData.source.equals("骑驴游")){
                        SearchAllActivity searchAllActivity=(SearchAllActivity)mActivity;
                        searchAllActivity.startHotelWebActivity(hotelListData.id);
                    }else {
                        SearchAllActivity searchAllActivity=(SearchAllActivity)mActivity;
                        searchAllActivity.startHotelWebActivity(hotelListData.id);
                    }

                }else if(flag==2){
                    if(hotelListData.source.equals("骑驴游")){
                        HotelReserveActivity hotelReserveActivity=(HotelReserveActivity)mActivity;
                        hotelReserveActivity.startHotelWebActivity(hotelListData.id);
                    }else {
                        HotelReserveActivity hotelReserveActivity=(HotelReserveActivity)mActivity;
                        hotelReserveActivity.startHotelWebActivity(hotelListData.id);
                    }
                }
            }
        });
        ImageLoader.getInstance().displayImage(hotelListData.cover, viewHolder.hotelIv);
        // Exactly 0.0 means no distance is shown, only the address.
        if(hotelListData.distance==0.0){
            viewHolder.hotelPositionTv.setText(hotelListData.address);
        }else {
            // The distance is divided by 1000 and shown with the kilometre label: above 1000 with
            // one decimal (2500 gives 2.5), above 100 up to 1000 with two (350 gives 0.35, 1000
            // gives 1.00), and above 0 up to 100 as fixed under-0.1 text. A negative value matches
            // no branch and leaves the text as it was.
            if(isNearBy){
                if (hotelListData.distance>1000){
                    viewHolder.hotelPositionTv.setText("距离您" + formatKmOneDecimal(MathUtil.doubleDivDouble(hotelListData.distance, 1000)) + " 公里·" + hotelListData.address);
                } else if(hotelListData.distance>100){
                    viewHolder.hotelPositionTv.setText("距离您" + formatKmTwoDecimals(MathUtil.doubleDivDouble(hotelListData.distance, 1000)) + " 公里·" + hotelListData.address);
                }else if(hotelListData.distance>0){
                    viewHolder.hotelPositionTv.setText("距离您< 0.1 公里·" + hotelListData.address);
                }
            }else {
                // Same thresholds and formats as above, with wording relative to the searched
                // hotel instead of the user.
                if (hotelListData.distance>1000){
                    viewHolder.hotelPositionTv.setText("距离搜索酒店" + formatKmOneDecimal(MathUtil.doubleDivDouble(hotelListData.distance, 1000)) + " 公里·" + hotelListData.address);
                } else if(hotelListData.distance>100){
                    viewHolder.hotelPositionTv.setText("距离搜索酒店" + formatKmTwoDecimals(MathUtil.doubleDivDouble(hotelListData.distance, 1000)) + " 公里·" + hotelListData.address);
                }else if(hotelListData.distance>0){
                    viewHolder.hotelPositionTv.setText("距离搜索酒店< 0.1 公里·" + hotelListData.address);
                }

            }
        }

        String resname=hotelListData.hotelname;
        // Names longer than 12 characters are cut to their first 12 followed by "...", so a
        // 15-character name shows 12 characters plus the ellipsis.
        if(resname.length()>12){
            resname=resname.substring(0,12)+"...";
        }
        viewHolder.hotelNameTv.setText(resname);
        viewHolder.hotelFromTv.setText(hotelListData.outstar);
        // The minimum price gets a currency prefix and a "from" suffix, so a minprice of 199 reads
        // as ¥ 199起.
        viewHolder.hotelPriceTv.setText("¥ " + hotelListData.minprice + "起");
        return convertView;
    }
    class ViewHolder{

        View itemView;
        ImageView saleIv;
        ImageView hotelIv;
        TextView hotelNameTv;
        TextView hotelFromTv;
        TextView hotelPositionTv;
        TextView hotelPriceTv;
    }

    /**
     * 保留 1 位小数
     * @param value
     * @return
     */
    private String formatKmOneDecimal(double value){
        // The pattern "#.0" drops a leading zero and rounds half-even by default, so 2.25 prints
        // as 2.2; callers pass only values above 1, where the missing zero cannot show.
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(value);
    }


    /**
     * 保留 2 位小数
     * @param value
     * @return
     */
    private String formatKmTwoDecimals(double value){
        // The pattern "0.00" always keeps a leading zero and two decimals, so 0.35 prints as 0.35
        // and 0.1 as 0.10.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }


    /**
     * 保留 3 位小数
     * @param value
     * @return
     */
    private String formatKmThreeDecimals(double value){
        // Three decimals with a leading zero, so 0.0456 prints as 0.046.
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(value);
    }


    /**
     * null 转为 空字符串
     * @param value
     * @return
     */
    private String nullToEmpty(String value){
        // Treats both a null reference and the literal text "null" as empty; any other string
        // comes back unchanged.
        return ( value == null || value.equals("null")) ?"" : value;
    }
}
