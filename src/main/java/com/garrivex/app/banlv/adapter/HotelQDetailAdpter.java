/*
 * Drives an expandable list for HotelOtherInfoActivity in which each group is a HotelQProductDatas
 * room product and its children are that product's productUniqueArray entries. Group rows show a
 * banner, photo count, name, bed type and lowest price. Child rows show window, breakfast,
 * cancellation and policy text plus a price. Taps go back to the activity: the description view
 * asks getProductUniqueDetail for that child's id, and the pay icon calls checkBookStutes when
 * mApplication reports a login and startLogin otherwise. No view holder is kept, so every bind
 * repeats the findViewById lookups.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DeletePhotoActivity;
import com.garrivex.app.banlv.activity.HotelOtherInfoActivity;
import com.garrivex.app.banlv.bean.HotelQProductDatas;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotelQDetailAdpter  extends BaseExpandableListAdapter {

    private ArrayList<HotelQProductDatas> mHotelProductDatas;
    private HotelOtherInfoActivity mActiviy;

    public HotelQDetailAdpter(HotelOtherInfoActivity mAcyivity, ArrayList<HotelQProductDatas> mHotelProductDatas) {
        this.mActiviy = mAcyivity;
        this.mHotelProductDatas=mHotelProductDatas;
    }


    @Override
    public int getGroupCount() {
        return mHotelProductDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each product's productUniqueArray must be non-null; its size is the number of children
        // shown when the group expands.
        return mHotelProductDatas.get(groupPosition).productUniqueArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHotelProductDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHotelProductDatas.get(groupPosition).productUniqueArray.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list does not rely on ids
        // surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final HotelQProductDatas hotelProductDatas=mHotelProductDatas.get(groupPosition);
        if(convertView == null ){
            convertView = View.inflate(mActiviy, R.layout.view_hotel_info_item,null);
        }

        View groupItemView=convertView.findViewById(R.id.group_item_view);
        ImageView bannerIv=convertView.findViewById(R.id.banner_iv);
        TextView photosTv=convertView.findViewById(R.id.photos_num_tv);
        TextView typeTv=convertView.findViewById(R.id.type_tv);
        TextView typeDesTv=convertView.findViewById(R.id.type_des_tv);
        TextView payTv=convertView.findViewById(R.id.pay_tv);

        // The banner uses the first entry of proimginfoArray, which must be non-null, while the
        // count below comes from the separate proimginfoArraySize field.
        if(hotelProductDatas.proimginfoArray.size()>0){
            ImageLoader.getInstance().displayImage(hotelProductDatas.proimginfoArray.get(0).imageurl, bannerIv);
        }else {
            ImageLoader.getInstance().displayImage("", bannerIv);
        }

        photosTv.setText(hotelProductDatas.proimginfoArraySize + "张");

        String resproname=hotelProductDatas.resproname;
        // Names longer than 12 characters become their first 12 followed by "...".
        if(hotelProductDatas.resproname.length()>12){
            resproname=hotelProductDatas.resproname.substring(0,12)+"...";
        }
        typeTv.setText(resproname);
        typeDesTv.setText(hotelProductDatas.bedtypename);

        payTv.setText("¥ "+hotelProductDatas.prominprice);

        bannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no images the banner tap does nothing.
                if(hotelProductDatas.proimginfoArray.size()>0){
                    gotoImageActivty(hotelProductDatas.proimginfoArray);
                }
            }
        });
        return convertView;
    }

    /**
     * Opens DeletePhotoActivity at index 0 with flag 1 on every image URL, in list order.
     */
    private void gotoImageActivty(List<HotelQProductDatas.ProimginfoArrayBean> proimginfoArray){
        ArrayList<String> urls=new ArrayList<>();
        for (int i=0;i<proimginfoArray.size();i++){
            urls.add(proimginfoArray.get(i).imageurl);
        }
        Intent intent=new Intent(mActiviy, DeletePhotoActivity.class);
        intent.putExtra("position",0);
        intent.putExtra("urlList",urls);
        intent.putExtra("flag",1);
        mActiviy.startActivity(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HotelQProductDatas.ProductUniqueArrayBean productUniqueArrayBean= mHotelProductDatas.get(groupPosition).productUniqueArray.get(childPosition);
        // The window flag is read from the group, so every child under one product shows the same
        // window text.
        final int haswindows= mHotelProductDatas.get(groupPosition).haswindows;
        if(convertView == null ){
            convertView = View.inflate(mActiviy, R.layout.view_qhotel_info_child_item,null);
        }

        View childItemView=convertView.findViewById(R.id.child_item_view);

        TextView windowTv=convertView.findViewById(R.id.child_window_tv);
        TextView breakTv=convertView.findViewById(R.id.break_tv);
        TextView isCancelTv=convertView.findViewById(R.id.is_cancel_tv);
        TextView extraTv=convertView.findViewById(R.id.extra_tv);
        TextView payTv=convertView.findViewById(R.id.pay_tv);
        ImageView payIv=convertView.findViewById(R.id.pay_iv);

        View desView=convertView.findViewById(R.id.des_tv);

        // The child id is captured on each bind so a recycled child row asks for the detail of the
        // entry it shows now.
        desView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDeailDialog(productUniqueArrayBean.id);
            }
        });

        // Only 1 counts as having a window; any other value shows the no-window text.
        if(haswindows==1){
            windowTv.setText("有窗");
        }else {
            windowTv.setText("无窗");
        }

        breakTv.setText(productUniqueArrayBean.breakfastname);
        // canceltype 2 shows cannot-cancel, 0 time-limited cancellation and 1 free cancellation;
        // any other value sets no text, so a reused row keeps what it showed before.
        if(productUniqueArrayBean.canceltype==2){
            isCancelTv.setText("不能取消");
        }else if(productUniqueArrayBean.canceltype==0){
            isCancelTv.setText("限时取消");
        }else if(productUniqueArrayBean.canceltype==1){
            isCancelTv.setText("免费取消");
        }

        String extra=productUniqueArrayBean.policyname;
        // Policy names over 15 characters are cut to 15 plus "...", so a 20-character name shows
        // only its first 15.
        if(productUniqueArrayBean.policyname.length()>15){
            extra=productUniqueArrayBean.policyname.substring(0,15)+"...";
        }

        extraTv.setText(extra);
        payTv.setText("¥ "+productUniqueArrayBean.unqueAvgPrice);

        payIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked when the icon is tapped, not when the row is bound, so a login
                // made after the list appears takes effect without rebinding.
                if(mActiviy.mApplication.isLogined()){
                    mActiviy.checkBookStutes(productUniqueArrayBean.id);
                }else{
                    mActiviy.startLogin();
                }
            }
        });
        return convertView;
    }

    /**
     * Only forwards the child id; fetching and showing the detail happen in the activity.
     */
    private void initDeailDialog(int qProductId){
        mActiviy.getProductUniqueDetail(qProductId);
    }

}
