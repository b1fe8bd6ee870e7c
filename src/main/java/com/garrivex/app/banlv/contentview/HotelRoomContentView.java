/*
 * Builds and fills the hotel room detail screen for a HotelRoomActivity. The constructor inflates
 * the layout, finds the views, sets a default one-night stay starting today and installs the back
 * handler. Tapping the date area builds a calendar dialog. Picking a range writes the activity's
 * mStartDate and mEndDate fields, updates the labels and night count, and calls the activity's
 * getHotelRoomInfo. updata takes a HotelRoomDatas and refills the product list, photo strip and
 * facility grid, while getmNum exposes the chosen number of nights.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.DeletePhotoActivity;
import com.garrivex.app.banlv.activity.HotelRoomActivity;
import com.garrivex.app.banlv.adapter.HotelRoomAdpter;
import com.garrivex.app.banlv.bean.HotelRoomDatas;
import com.garrivex.app.banlv.ui.calendarview.DatePickerController;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.garrivex.app.banlv.ui.calendarview.SimpleMonthAdapter;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HotelRoomContentView extends BaseContentView {
    /**
     * Strong reference read from mWeakReference in the constructor; every method after the
     * constructor uses this field rather than the weak reference.
     */
    private final HotelRoomActivity mActivity;
    private View backIv;
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private TextView mTotalTv;
    private AlertDialog mSelectDateDiolog;
    /**
     * Number of nights chosen. It starts at 1 to match the default today-to-tomorrow range set in
     * initView, and becomes the selected day count minus one after a range is picked.
     */
    private int mNum = 1;
    private ListView mHotelRoomLv;
    private ArrayList<HotelRoomDatas.ProductlistBean> mHotelProductDatas;
    private HotelRoomAdpter mHotelRoomAdpter;
    private GridLayout gl;
    private View mServiceView;
    private TextView roomfacilitiesTv;
    /**
     * 房屋照片
     */
    private LinearLayout mBannerGroupView;
    private final WeakReference<HotelRoomActivity> mWeakReference;

    /**
     * initView must run before setListener, because setListener uses backIv, which initView looks
     * up.
     */
    public HotelRoomContentView(HotelRoomActivity hotelRoomActivity) {
        mWeakReference = new WeakReference<>(hotelRoomActivity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initView() {
        mActivity.setContentView(R.layout.activity_hotel_room_info);
        backIv = mActivity.findViewById(R.id.back_btn);
        TextView titleTv = mActivity.findViewById(R.id.title_textview);
        // The intent must carry a "title" extra, since its length is read directly. Titles longer
        // than 12 characters keep their first 12 plus "...", so a 15-character title shows as 12
        // characters followed by the dots.
        String title = mActivity.getIntent().getStringExtra("title");
        if (mActivity.getIntent().getStringExtra("title").length() > 12) {
            title = mActivity.getIntent().getStringExtra("title").substring(
                    0, 12) + "...";
        }
        titleTv.setText(title);
        gl = mActivity.findViewById(R.id.gl);
        mBannerGroupView = mActivity.findViewById(R.id.banner_group_view);
        roomfacilitiesTv = mActivity.findViewById(R.id.roomfacilities_tv);
        mStartDateTv = mActivity.findViewById(R.id.start_date);
        mEndDateTv = mActivity.findViewById(R.id.end_date_tv);
        mTotalTv = mActivity.findViewById(R.id.total_num_tv);
        mTotalTv.setText("共1晚");
        // The default stay runs from today to the date TimeUtil.countDate gives one day later,
        // which matches mNum starting at 1 and the "共1晚" label.
        mActivity.mStartDate = TimeUtil.getDate();
        mActivity.mEndDate = TimeUtil.countDate(TimeUtil.getDate(), 1);
        mStartDateTv.setText(TimeUtil.getTomonth()+"月"+TimeUtil.getToday()+"日");
        // The slices 5–7 and 8–10 take the month and day from a yyyy-MM-dd string, the same form
        // onDateRangeSelected writes.
        mEndDateTv.setText(mActivity.mEndDate.substring(5,7) +"月"+mActivity.mEndDate.substring(8,10)+"日");
        final View selectDateView = mActivity.findViewById(R.id.select_date_view);
        selectDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, replacing the previous one in
                // mSelectDateDiolog, so the calendar opens without the earlier selection.
                initSelectDate();
                mSelectDateDiolog.show();
            }
        });
        mServiceView =  mActivity.findViewById(R.id.service_view);
        mHotelRoomLv = mActivity.findViewById(R.id.lv);
        mHotelProductDatas = new ArrayList<>();
        mHotelRoomAdpter = new HotelRoomAdpter(mActivity, mHotelProductDatas);
        mHotelRoomLv.setAdapter(mHotelRoomAdpter);
        initLoadingDialog(false, mActivity);
    }

    private void initSelectDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.view_select_date, null);
        builder.setView(view);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = TimeUtil.getToyear();
        // The picker gets the current month minus one, while initView prints getTomonth directly
        // as the month label. The calendar spans three months from this one, and tag1 and tag2
        // label the check-in and check-out days.
        dataModel.monthStart = TimeUtil.getTomonth()-1;
        dataModel.monthCount = 3;
        dataModel.defTag ="";
        dataModel.leastDaysNum = 2;
        dataModel.mostDaysNum = 1000;
        dataModel.tag1 = "入住";
        dataModel.tag2 = "离店";
        DayPickerView dayPickerView = view.findViewById(R.id.dpv_calendar);
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void alertSelectedFail(DatePickerController.FailEven failEven) {

            }

            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay) {

            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {

                // The first and last entries are taken as check-in and check-out. The list must be
                // non-empty, and its size minus one is the night count, so four selected days give
                // three nights.
                SimpleMonthAdapter.CalendarDay date1 = selectedDays.get(0);
                SimpleMonthAdapter.CalendarDay date2 = selectedDays.get(selectedDays.size() - 1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                mActivity.mStartDate = formatter.format(date1.getDate());
                mActivity.mEndDate = formatter.format(date2.getDate());
                mNum = selectedDays.size()-1;
                // These labels use the MM-dd part of the stored date, not the "月/日" form that
                // initView shows.
                mStartDateTv.setText(mActivity.mStartDate.substring(5,10));
                mEndDateTv.setText(mActivity.mEndDate.substring(5,10));
                mTotalTv.setText("共"+(selectedDays.size()-1)+"晚");
                mSelectDateDiolog.dismiss();
                // Both dates are stored on the activity before this call, so a reload that reads
                // mStartDate and mEndDate sees the new range.
                mActivity.getHotelRoomInfo();
            }
        });

        // Created after setParameter; the callback that dismisses it can only fire after show, by
        // which time this field is set.
        mSelectDateDiolog = builder.create();

    }

    @Override
    public void initBaseContentView() {

    }

    public int getmNum() {
        return mNum;
    }

    /**
     * The list and facility grid are cleared before refilling, so calling this again replaces the
     * content instead of appending to it. hotelRoomDatas.room must be non-null, since its fields
     * are read without a check.
     */
    public void updata(HotelRoomDatas hotelRoomDatas) {
        mHotelProductDatas.clear();
        gl.removeAllViews();
        mHotelProductDatas.addAll(hotelRoomDatas.productlist);
        mHotelRoomAdpter.notifyDataSetChanged();

        //房间说明
        if (hotelRoomDatas.room.roomfacilities != null && !hotelRoomDatas.room.roomfacilities.equals("")) {
            // The service section is only shown here and never hidden, so it stays visible after
            // any response with non-empty roomfacilities.
            mServiceView.setVisibility(View.VISIBLE);
            roomfacilitiesTv.setText(hotelRoomDatas.room.roomfacilities);
        }
        //房屋照片
        mBannerGroupView.removeAllViews();
        if (hotelRoomDatas.roomImageList != null && hotelRoomDatas.roomImageList.size() > 0) {
            // All URLs are collected first, so each thumbnail's click can pass the whole list to
            // DeletePhotoActivity along with its own index.
            final ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < hotelRoomDatas.roomImageList.size();i++){
                urls.add(hotelRoomDatas.roomImageList.get(i).imgurl);
            }
            for (int i = 0; i < hotelRoomDatas.roomImageList.size();i++){
                View inflate = View.inflate(mActivity, R.layout.item_hotel_banner, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                ImageLoader.getInstance().displayImage(hotelRoomDatas.roomImageList.get(i).imgurl, iv);
                mBannerGroupView.addView(inflate);
                // The per-iteration copy gives the anonymous listener a final value, so each
                // thumbnail opens at its own position.
                final int finalI = i;
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, DeletePhotoActivity.class);
                        intent.putExtra("position", finalI);
                        intent.putExtra("urlList",urls);
                        intent.putExtra("flag",1);
                        mActivity.startActivity(intent);
                    }
                });

            }
        }
        //上网信息
        if (hotelRoomDatas.room.broadnetaccess != null && !hotelRoomDatas.room.broadnetaccess.equals("")) {
            // Each non-empty field adds one tile built from the same layout, with its own text and
            // icon. The grid therefore holds zero to six tiles, always in this order: network, bed
            // type, capacity, area, floor, window.
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_tv.setText(hotelRoomDatas.room.broadnetaccess);
            reci_iv.setImageResource(R.drawable.free_wifi__room_icon);
            gl.addView(view_facilities);

        }
        //床型
        if (hotelRoomDatas.room.bedtype != null && !hotelRoomDatas.room.bedtype.equals("")) {
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_tv.setText(hotelRoomDatas.room.bedtype);
            reci_iv.setImageResource(R.drawable.bed_type_room_icon);
            gl.addView(view_facilities);

        }
        //最多入住
        if (hotelRoomDatas.room.capacity != null && !hotelRoomDatas.room.capacity.equals("")) {
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_iv.setImageResource(R.drawable.traveler_count_room_icon);
            // Capacity is wrapped in text, so a value of "2" shows as 最多入住2人. Area and floor add
            // the suffixes m² and 层 in the same way.
            reci_tv.setText("最多入住"+hotelRoomDatas.room.capacity+"人");
            gl.addView(view_facilities);

        }
        //房间面积
        if (hotelRoomDatas.room.roomarea != null && !hotelRoomDatas.room.roomarea.equals("")) {
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_tv.setText(hotelRoomDatas.room.roomarea+"m²");
            reci_iv.setImageResource(R.drawable.room_size_room_icon);
            gl.addView(view_facilities);

        }

        //楼层
        if (hotelRoomDatas.room.floor != null && !hotelRoomDatas.room.floor.equals("")) {
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_tv.setText(hotelRoomDatas.room.floor+"层");
            reci_iv.setImageResource(R.drawable.floor_room_icon);
            gl.addView(view_facilities);

        }
        //窗
        if (hotelRoomDatas.room.window != null && !hotelRoomDatas.room.window.equals("")) {
            View view_facilities = View.inflate(mActivity, R.layout.view_roomresfacili, null);
            TextView reci_tv = view_facilities.findViewById(R.id.reci_tv);
            ImageView reci_iv = view_facilities.findViewById(R.id.reci_iv);
            reci_tv.setText(hotelRoomDatas.room.window);
            reci_iv.setImageResource(R.drawable.window_room_icon);
            gl.addView(view_facilities);

        }
    }


}
