/*
 * Lists a hotel's room products for HotelInfoActivity, one row per HotelProductDatas with a banner
 * image, photo count, room name, bed type and minimum price. Tapping the banner opens
 * DeletePhotoActivity on the room's image URLs, or on the cover alone, starting at index 0 with
 * flag 1. Tapping the row opens HotelRoomActivity with the product's id, name and source. The
 * banner shown at bind time and the banner tap follow the same order of preference: the room image
 * list, then the cover, then nothing. Row views are cached in a ViewHolder stored as the tag.
 */
package com.garrivex.app.banlv.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DeletePhotoActivity;
import com.garrivex.app.banlv.activity.HotelInfoActivity;
import com.garrivex.app.banlv.activity.HotelRoomActivity;
import com.garrivex.app.banlv.bean.HotelProductDatas;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailAdpter extends BaseAdapter {

    private ArrayList<HotelProductDatas> mHotelProductDatas;
    private HotelInfoActivity mActiviy;

    public HotelDetailAdpter(HotelInfoActivity mAcyivity, ArrayList<HotelProductDatas> mHotelProductDatas) {
        this.mActiviy = mAcyivity;
        this.mHotelProductDatas=mHotelProductDatas;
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
        final HotelProductDatas hotelProductDatas=mHotelProductDatas.get(position);
        ViewHolder viewHolder=null;
        if(convertView == null ){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActiviy, R.layout.view_hotel_info_item,null);
            viewHolder.groupItemView = convertView.findViewById(R.id.group_item_view);
            viewHolder.bannerIv = convertView.findViewById(R.id.banner_iv);
            viewHolder.photosTv = convertView.findViewById(R.id.photos_num_tv);
            viewHolder.typeTv = convertView.findViewById(R.id.type_tv);
            viewHolder.typeDesTv = convertView.findViewById(R.id.type_des_tv);
            viewHolder.windowTv = convertView.findViewById(R.id.window_tv);
            viewHolder.payTv = convertView.findViewById(R.id.pay_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first room image wins when the list is non-empty, else a non-empty cover, else an
        // empty URL with a blank count. The count comes from roomImageSize rather than the list's
        // size, so the number shown need not equal the number of images.
        if(hotelProductDatas.roomImageList!=null&&hotelProductDatas.roomImageList.size()>0){
            ImageLoader.getInstance().displayImage(hotelProductDatas.roomImageList.get(0).imgurl, viewHolder.bannerIv);
            viewHolder.photosTv.setText(hotelProductDatas.roomImageSize + "张");
        }else if(hotelProductDatas.cover!=null&&!hotelProductDatas.cover.equals("")){
            ImageLoader.getInstance().displayImage(hotelProductDatas.cover, viewHolder.bannerIv);
            viewHolder.photosTv.setText("1张");
        }else {
            // The count text is still cleared here so a recycled row does not keep the previous
            // product's count.
            ImageLoader.getInstance().displayImage("", viewHolder.bannerIv);
            viewHolder.photosTv.setText("");
        }
        viewHolder.typeTv.setText(hotelProductDatas.roomname);
        viewHolder.typeDesTv.setText(hotelProductDatas.bedtype);
        viewHolder.payTv.setText("¥ "+hotelProductDatas.minprice);

        // The tap re-checks the same fields when it happens; with no images and no cover it does
        // nothing.
        viewHolder.bannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hotelProductDatas.roomImageList!=null&&hotelProductDatas.roomImageList.size()>0){
                    gotoImageActivty(hotelProductDatas.roomImageList);
                }else if(hotelProductDatas.cover!=null&&!hotelProductDatas.cover.equals("")){
                    gotoImageCoverActivty(hotelProductDatas.cover);
                }
            }
        });

        viewHolder.groupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HotelRoomActivity receives the product under the extras keys id, title and
                // source.
                Intent intent = new Intent(mActiviy, HotelRoomActivity.class);
                intent.putExtra("id", hotelProductDatas.id);
                intent.putExtra("title", hotelProductDatas.roomname);
                intent.putExtra("source", hotelProductDatas.source);
                mActiviy.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Child views found once per inflated row and reused on later binds of that view.
     */
    class ViewHolder{
        View groupItemView;

        ImageView bannerIv;
        TextView photosTv;
        TextView typeTv;
        TextView typeDesTv;
        TextView windowTv;

        TextView payTv;

    }

    /**
     * Copies each image URL in list order, so index 0 in the viewer is the same picture the banner
     * shows.
     */
    private void gotoImageActivty(List<HotelProductDatas.RoomImageListBean> proimginfoArray){
        ArrayList<String> urls=new ArrayList<>();
        for (int i=0;i<proimginfoArray.size();i++){
            urls.add(proimginfoArray.get(i).imgurl);
        }
        Intent intent=new Intent(mActiviy, DeletePhotoActivity.class);
        intent.putExtra("position",0);
        intent.putExtra("urlList",urls);
        intent.putExtra("flag",1);
        mActiviy.startActivity(intent);
    }

    /**
     * Wraps the single cover URL in a one-element list so the viewer gets the same extras as for a
     * room image list.
     */
    private void gotoImageCoverActivty(String cover){
        ArrayList<String> urls=new ArrayList<>();
        urls.add(cover);

        Intent intent=new Intent(mActiviy, DeletePhotoActivity.class);
        intent.putExtra("position",0);
        intent.putExtra("urlList",urls);
        intent.putExtra("flag",1);
        mActiviy.startActivity(intent);
    }
}
