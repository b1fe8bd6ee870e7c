/*
 * Builds the hotel detail screen for HotelInfoActivity: a ListView of room products, with an
 * inflated header (banner, name, summary, facilities, address, map link) and an inflated footer
 * (tips, arrival and departure times, description, nearby hotels link). The constructor only wires
 * up views. Content arrives later through two public calls: updata fills the header and footer and
 * stores the detail data, and updataProductList replaces the list rows. The gallery, map and
 * nearby-hotel taps do nothing until updata has stored data. The facilities dialog is built lazily
 * from that stored data.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaiduMapActivity;
import com.garrivex.app.banlv.activity.HotelInfoActivity;
import com.garrivex.app.banlv.activity.HotelListActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.adapter.HotelDetailAdpter;
import com.garrivex.app.banlv.bean.HotelDetailInfoData;
import com.garrivex.app.banlv.bean.HotelProductDatas;
import com.garrivex.app.banlv.bean.HotelSearchData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description:
 * 酒店详情页
 */

public class HotelInfoContentView extends BaseContentView {
    private final WeakReference<HotelInfoActivity> mWeakReference;
    /**
     * Resolved once from the weak reference in the constructor, then used as a plain reference by
     * every method and click handler.
     */
    private final HotelInfoActivity mActivity;
    /**
     * The same list instance is handed to the adapter, so updataProductList changes it in place
     * instead of replacing it.
     */
    private ArrayList<HotelProductDatas> mHotelProductDatas;
    private HotelDetailAdpter hotelDetailAdpter;
    private View mHotelHeadView;

    private ImageView hotelBannerIv;
    private TextView hotelNameTv;
    private TextView hotelDesTv;
    private TextView hotelPhotosTv;
    private TextView hotelResfacilitiesTv;
    private TextView hotelPositionTv;

    /**
     * Stays null until updata runs. Each click handler and initAboutDesDialog checks it before
     * reading hotel fields.
     */
    private HotelDetailInfoData mHotelInfoData;
    private View aboutHotelView;

    private TextView hotle_description_tv;
    private View hotle_description_view;
    private AlertDialog mAboutDesDialog;
    private AlertDialog mDesDialog;
    private AlertDialog mSelectDateDiolog;
    private View mHotelFootView;
    private View tip_view;
    private View dateView;
    private View descriptionView;
    private TextView tip_Tv;
    private TextView dateTv;
    private View hot_hotel_view;
    private ListView mHotelTypeLv;
    private View mTipView;

    /**
     * initView must run first: it calls setContentView and creates every view that the later calls
     * touch.
     */
    public HotelInfoContentView(HotelInfoActivity context) {
        mWeakReference = new WeakReference<>(context);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {

    }

    /**
     * The header and footer are inflated before addHeaderView and addFooterView, since those calls
     * need the finished views. initHeadView also sets mTipView, which updataProductList depends
     * on.
     */
    private void initView(){
        mActivity.setContentView(R.layout.activity_hotelinfo);
        mHotelTypeLv=mActivity.findViewById(R.id.hotel_type_lv);
        mHotelProductDatas=new ArrayList<>();
        hotelDetailAdpter=new HotelDetailAdpter(mActivity,mHotelProductDatas);
        mHotelTypeLv.setAdapter(hotelDetailAdpter);
        initHeadView();
        initFootView();
        mHotelTypeLv.addHeaderView(mHotelHeadView);
        mHotelTypeLv.addFooterView(mHotelFootView);
        initLoadingDialog(true, mActivity);
    }

    private void initFootView() {
        mHotelFootView= View.inflate(mActivity,R.layout.view_hotel_foot,null);
        tip_view=mHotelFootView.findViewById(R.id.tip_view);
        dateView=mHotelFootView.findViewById(R.id.date_view);
        descriptionView=mHotelFootView.findViewById(R.id.description_view);
        tip_Tv=mHotelFootView.findViewById(R.id.tip_tv);
        dateTv=mHotelFootView.findViewById(R.id.date_tv);
        hot_hotel_view=mHotelFootView.findViewById(R.id.hot_hotel_view);
        hotle_description_tv=mHotelFootView.findViewById(R.id.hotle_description_tv);
        hotle_description_view=mHotelFootView.findViewById(R.id.hotle_description_view);

        hot_hotel_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHotelInfoData!=null){
                    Intent intent=new Intent(mActivity,HotelListActivity.class);
                    // The city comes from the loaded hotel, and the coordinates are turned into
                    // strings by concatenating them with an empty string, longitude before
                    // latitude. The remaining text arguments are empty.
                    intent.putExtra("searchInfo",new HotelSearchData("ascdistance",mHotelInfoData.city,"","","","","","",""+mHotelInfoData.longitude,""+mHotelInfoData.latitude));
                    intent.putExtra("flag",1);
                    // The current hotel's name and id go along with the search, so the list screen
                    // knows which hotel it was opened from.
                    intent.putExtra("name",mHotelInfoData.hotelname);
                    intent.putExtra("id",mHotelInfoData.id);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void initHeadView(){
        mHotelHeadView= View.inflate(mActivity,R.layout.view_hotel_head,null);
        View backIv=mHotelHeadView.findViewById(R.id.back_iv);
        hotelBannerIv=mHotelHeadView.findViewById(R.id.hotel_banner_iv);
        hotelNameTv=mHotelHeadView.findViewById(R.id.hotel_name_tv);
        hotelDesTv=mHotelHeadView.findViewById(R.id.hotel_des_tv);
        hotelPhotosTv=mHotelHeadView.findViewById(R.id.hotel_photos_tv);
        hotelResfacilitiesTv=mHotelHeadView.findViewById(R.id.resfacilities_tv);
        hotelPositionTv=mHotelHeadView.findViewById(R.id.hotel_position_tv);
        aboutHotelView=mHotelHeadView.findViewById(R.id.about_hotel_view);
        View hotelMapView=mHotelHeadView.findViewById(R.id.hotel_map_view);
        // This is the header's tip_view. The footer has its own view with the same id, kept in
        // tip_view, because each lookup searches only its own inflated view.
        mTipView=mHotelHeadView.findViewById(R.id.tip_view);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        hotelBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHotelInfoData!=null){
                    Intent intent=new Intent(mActivity, WebViewActivity.class);
                    // The gallery page address is the fixed page plus this hotel's id as a query
                    // parameter.
                    intent.putExtra("url","https://h5.travel-app.example/hotel/hotelGallery.html?id="+mHotelInfoData.id+"&qly=true");
                    intent.putExtra("title","酒店相册");
                    mActivity.startActivity(intent);
                }
            }
        });

        aboutHotelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the first tap from whatever mHotelInfoData holds at that
                // moment. A later call to updata drops it, so the next tap rebuilds it.
                if (mAboutDesDialog==null){
                    initAboutDesDialog();
                }
                mAboutDesDialog.show();
            }
        });

        hotelMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHotelInfoData!=null){
                    goToMapActivity();
                }
            }
        });
    }

    /**
     * Callers must make sure mHotelInfoData is not null, because every extra is read from it
     * without a check.
     */
    private void goToMapActivity(){
        Intent intent = new Intent(mActivity,BaiduMapActivity.class);
        intent.putExtra("lat", mHotelInfoData.latitude);
        intent.putExtra("lon",  mHotelInfoData.longitude);
        intent.putExtra("title", "酒店位置");
        intent.putExtra("locationName", "");
        intent.putExtra("name",  mHotelInfoData.hotelname);
        intent.putExtra("flag",  1);
        mActivity.startActivity(intent);
    }

    /**
     * If mHotelInfoData is still null, the dialog is created from the bare layout with nothing
     * filled in.
     */
    private void initAboutDesDialog(){

        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        View view=View.inflate(mActivity,R.layout.view_about_des_dialog,null);
        TextView hotelNameTv=view.findViewById(R.id.hotel_name_tv);
        TextView desTv=view.findViewById(R.id.hotel_des_tv);
        TextView groupView=view.findViewById(R.id.service_group_view);
        TextView groupView1=view.findViewById(R.id.service_group_view1);
        TextView groupView2=view.findViewById(R.id.service_group_view2);
        TextView View1=view.findViewById(R.id.service_view1);
        TextView View2=view.findViewById(R.id.service_view2);
        View hotel_des_view=view.findViewById(R.id.hotel_des_view);

        if (mHotelInfoData!=null){
            // An intro that is null, empty or exactly "无" counts as missing, and the whole
            // description block is hidden.
            if (mHotelInfoData.shortintro!=null&&!mHotelInfoData.shortintro.equals("")&&!mHotelInfoData.shortintro.equals("无")){
                desTv.setText(mHotelInfoData.shortintro);
            }else {
                hotel_des_view.setVisibility(View.GONE);
            }
            hotelNameTv.setText(mHotelInfoData.hotelname);
            if (mHotelInfoData.servicefacilities.ServiceAmenities!=null&&!mHotelInfoData.servicefacilities.ServiceAmenities.equals("")){
                // Comma-separated items are each followed by five spaces, including the last one.
                // For example, "WiFi,Parking" becomes "WiFi     Parking     ".
                String[] split = mHotelInfoData.servicefacilities.ServiceAmenities.split(",");
                StringBuilder sb=new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    sb.append(split[i]).append("     ");
                }
                groupView1.setText(sb.toString());
            }else {
                groupView1.setVisibility(View.GONE);
                View1.setVisibility(View.GONE);
            }
            if (mHotelInfoData.servicefacilities.RecreationAmenities!=null&&!mHotelInfoData.servicefacilities.RecreationAmenities.equals("")){
                String[] split = mHotelInfoData.servicefacilities.RecreationAmenities.split(",");
                StringBuilder sb=new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    sb.append(split[i]).append("     ");
                }
                groupView2.setText(sb.toString());
            }else {
                groupView2.setVisibility(View.GONE);
                View2.setVisibility(View.GONE);
            }
            // General amenities are split without a null or empty check. The only way into this
            // dialog is aboutHotelView, which updata hides when this field is null or empty.
            String[] split = mHotelInfoData.servicefacilities.GeneralAmenities.split(",");
            StringBuilder sb=new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                sb.append(split[i]).append("     ");
            }
            groupView.setText(sb.toString());
        }

        builder.setView(view);
        mAboutDesDialog=builder.create();
    }

    /**
     * Drops the cached facilities dialog so the next tap rebuilds it from the new data. Then it
     * fills the header and footer views.
     */
    public void updata(HotelDetailInfoData detailInfoData){
        this.mHotelInfoData=detailInfoData;
        mAboutDesDialog=null;
        ImageLoader.getInstance().displayImage(detailInfoData.cover, hotelBannerIv);
        hotelNameTv.setText(detailInfoData.hotelname);
        String info="";
        // The summary line joins the present parts with three spaces. With star "5" and
        // establishmentdate "2010-01-01", it reads "5   2010年开业". Without a star, it starts with
        // the three spaces.
        if (detailInfoData.star!=null&&!detailInfoData.star.equals("")){
            info=info+detailInfoData.star;
        }
        if (detailInfoData.establishmentdate!=null&&!detailInfoData.establishmentdate.equals("")){
            // substring(0,4) assumes the date string begins with a four-digit year and has at
            // least four characters.
            info=info+"   "+detailInfoData.establishmentdate.substring(0,4)+"年开业";
        }
        if (detailInfoData.renovationdate!=null&&!detailInfoData.renovationdate.equals("")){
            info=info+"   "+detailInfoData.renovationdate.substring(0,4)+"年装修";
        }
        hotelDesTv.setText(info);
        // The photo count is shown as the number followed by "张".
        hotelPhotosTv.setText(detailInfoData.imgArraySize+"张");
        if (detailInfoData.servicefacilities.GeneralAmenities!=null&&!detailInfoData.servicefacilities.GeneralAmenities.equals("")){
            String resfacilitiesStr;
            // Amenity text longer than 15 characters is cut to its first 15 characters plus "...".
            // A 20-character string shows 15 characters and the ellipsis.
            if (detailInfoData.servicefacilities.GeneralAmenities.length()>15){
                resfacilitiesStr=detailInfoData.servicefacilities.GeneralAmenities.substring(0,15)+"...";
            }else {
                resfacilitiesStr=detailInfoData.servicefacilities.GeneralAmenities;
            }
            hotelResfacilitiesTv.setText(resfacilitiesStr);
        }else {
            // No code here sets this view visible again, so once hidden it stays hidden for later
            // updata calls.
            aboutHotelView.setVisibility(View.GONE);
        }
        hotelPositionTv.setText(detailInfoData.address);
        // The tips and date blocks are only ever switched on here. Either one alone is enough to
        // show descriptionView, so their starting visibility comes from the layout.
        if (mHotelInfoData.helpfultips!=null&&!mHotelInfoData.helpfultips.equals("")){
            descriptionView.setVisibility(View.VISIBLE);
            tip_view.setVisibility(View.VISIBLE);
            tip_Tv.setText(mHotelInfoData.helpfultips);
        }
        if (mHotelInfoData.arrivalanddepartuer!=null&&!mHotelInfoData.arrivalanddepartuer.equals("")){
            descriptionView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            dateTv.setText(mHotelInfoData.arrivalanddepartuer);
        }
        // This uses the same missing-intro rule as the dialog: null, empty or "无" hides the footer
        // description.
        if (detailInfoData.shortintro!=null&&!detailInfoData.shortintro.equals("")&&!detailInfoData.shortintro.equals("无")){
            hotle_description_tv.setText(detailInfoData.shortintro);
        }else {
            hotle_description_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void initBaseContentView() {

    }

    /**
     * Replaces the rows in place. An empty list shows the header's tip view in place of products,
     * and a non-empty one hides it.
     */
    public void updataProductList(ArrayList<HotelProductDatas> hotelProductDatases){
        mHotelProductDatas.clear();
        if (hotelProductDatases.size()>0){
            mHotelProductDatas.addAll(hotelProductDatases);
            mTipView.setVisibility(View.GONE);
        }else {
            mTipView.setVisibility(View.VISIBLE);
        }
        // The ListView only redraws from the changed list after this notification.
        hotelDetailAdpter.notifyDataSetChanged();
    }
}
