/*
 * Builds the hotel detail screen as an expandable list of product groups, with a head view and a
 * foot view. The head view shows hotel info and stay dates; the foot view shows the hotel intro.
 * The activity pushes hotel details into updata and the product list into updataProductList.
 * Picking dates writes new mStartDate and mEndDate values into the activity and calls
 * getHotelProductList to reload products. Taps in the head view go back, open a gallery web page,
 * or open the map.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaiduMapActivity;
import com.garrivex.app.banlv.activity.HotelOtherInfoActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.adapter.HotelQDetailAdpter;
import com.garrivex.app.banlv.bean.HotelQDetailInfoData;
import com.garrivex.app.banlv.bean.HotelQProductDatas;
import com.garrivex.app.banlv.ui.calendarview.DatePickerController;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.garrivex.app.banlv.ui.calendarview.SimpleMonthAdapter;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HotelQInfoContentView extends BaseContentView {


    private final WeakReference<HotelOtherInfoActivity> mWeakReference;
    private final HotelOtherInfoActivity mActivity;
    /**
     * Displays the product groups, with the head and foot views added in initView.
     */
    private ExpandableListView mHotelTypeLv;
    private ArrayList<HotelQProductDatas> mHotelProductDatas;
    private HotelQDetailAdpter hotelDetailAdpter;
    private View mHotelHeadView;
    private ImageView hotelBannerIv;
    private TextView hotelNameTv;
    private TextView hotelPhotosTv;
    private TextView hotelPositionTv;
    private HotelQDetailInfoData mHotelInfoData;
    private View mHotelFootView;
    private TextView dateTv;
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private AlertDialog mSelectDateDiolog;
    private TextView mTotalTv;
    private View mTipView;

    /**
     * initView runs before setListener, which is empty here. All click handling is wired in
     * initHeadView.
     */
    public HotelQInfoContentView(HotelOtherInfoActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {

    }

    private void initView() {
        mActivity.setContentView(R.layout.activity_hotelinfo);
        mHotelTypeLv = mActivity.findViewById(R.id.hotel_type_lv);
        mHotelProductDatas = new ArrayList<>();
        hotelDetailAdpter = new HotelQDetailAdpter(mActivity, mHotelProductDatas);
        mHotelTypeLv.setAdapter(hotelDetailAdpter);

        initHeadView();
        initFootView();
        // INVISIBLE rather than GONE, so the footer keeps its layout space while hidden. updata
        // makes it visible only when the intro is non-empty.
        mHotelFootView.setVisibility(View.INVISIBLE);
        mHotelTypeLv.addHeaderView(mHotelHeadView);
        mHotelTypeLv.addFooterView(mHotelFootView);
        initLoadingDialog(true, mActivity);
    }

    private void initFootView() {
        mHotelFootView = View.inflate(mActivity, R.layout.view_qhotel_foot, null);
        dateTv = mHotelFootView.findViewById(R.id.date_tv);
    }

    private void initHeadView() {
        mHotelHeadView = View.inflate(mActivity, R.layout.view_qhotel_head, null);

        View backIv = mHotelHeadView.findViewById(R.id.back_iv);
        hotelBannerIv = mHotelHeadView.findViewById(R.id.hotel_banner_iv);
        hotelNameTv = mHotelHeadView.findViewById(R.id.hotel_name_tv);
        hotelPhotosTv = mHotelHeadView.findViewById(R.id.hotel_photos_tv);
        hotelPositionTv = mHotelHeadView.findViewById(R.id.hotel_position_tv);

        mStartDateTv = mHotelHeadView.findViewById(R.id.start_date);
        mEndDateTv = mHotelHeadView.findViewById(R.id.end_date_tv);
        mTotalTv = mHotelHeadView.findViewById(R.id.total_num_tv);
        View selectDateView = mHotelHeadView.findViewById(R.id.select_date_view);
        View hotelMapView = mHotelHeadView.findViewById(R.id.hotel_map_view);
        mTipView = mHotelHeadView.findViewById(R.id.tip_view);


        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        hotelBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap does nothing until updata has stored hotel data. The gallery URL embeds
                // that hotel's id.
                if (mHotelInfoData != null) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", "https://h5.travel.example/hotel/hotelGallery.html?id=" + mHotelInfoData.id + "&qly=true");
                    intent.putExtra("title", "酒店相册");
                    mActivity.startActivity(intent);

                }
            }
        });
        hotelMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToMapActivity();
            }
        });
        selectDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, replacing the previous mSelectDateDiolog
                // before it is shown.
                initSelectDate();
                mSelectDateDiolog.show();


            }
        });

    }

    /**
     * Does nothing until updata has stored hotel data. Otherwise it passes latitude, longitude,
     * hotel name, flag 1 and an empty location name to the map screen.
     */
    private void goToMapActivity() {
        // hotel details not loaded yet
        if (mHotelInfoData == null) {
            return;
        }
        Intent intent = new Intent(mActivity, BaiduMapActivity.class);
        intent.putExtra("lat", mHotelInfoData.latitude);
        intent.putExtra("lon", mHotelInfoData.longtitude);
        intent.putExtra("title", "酒店位置");
        intent.putExtra("locationName", "");
        intent.putExtra("name", mHotelInfoData.resname);
        intent.putExtra("flag", 1);
        mActivity.startActivity(intent);
    }


    /**
     * Caches the data so the banner and map taps can use it. substring(5,10) takes "MM-dd" out of
     * a "yyyy-MM-dd" string, so both activity dates must be at least 10 characters long. The night
     * count comes from TimeUtil.getDaySub.
     */
    public void updata(HotelQDetailInfoData hotelInfoData) {
        mHotelInfoData = hotelInfoData;
        ImageLoader.getInstance().displayImage(hotelInfoData.cover, hotelBannerIv);
        hotelNameTv.setText(hotelInfoData.resname);
        hotelPhotosTv.setText(hotelInfoData.imgArraySize + "张");
        hotelPositionTv.setText(hotelInfoData.address);
        mStartDateTv.setText(mActivity.mStartDate.substring(5,10));
        mEndDateTv.setText(mActivity.mEndDate.substring(5,10));
        mTotalTv.setText("共" + TimeUtil.getDaySub(mActivity.mStartDate, mActivity.mEndDate) + "晚");

        // A null intro throws here; an empty one keeps the footer hidden. The shown text goes
        // through StringUtil.removeHtmlTag.
        if (!mHotelInfoData.intro.equals("")) {
            mHotelFootView.setVisibility(View.VISIBLE);
            dateTv.setText(StringUtil.removeHtmlTag(mHotelInfoData.intro));

        }


    }

    private void initSelectDate() {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(mActivity);
        View dateView = View.inflate(mActivity, R.layout.view_select_date, null);
        dialogbuilder.setView(dateView);

        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        // The calendar starts at the current year and at getTomonth() minus one, spans 3 months,
        // and labels the ends "入住" and "离店".
        dataModel.yearStart = TimeUtil.getToyear();
        dataModel.monthStart = TimeUtil.getTomonth() - 1;
        dataModel.monthCount = 3;
        dataModel.defTag = "";
        dataModel.leastDaysNum = 2;
        dataModel.mostDaysNum = 1000;
        dataModel.tag1 = "入住";
        dataModel.tag2 = "离店";
        DayPickerView customView = dateView.findViewById(R.id.dpv_calendar);
        customView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {

            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {

                // The first and last selected days become check-in and check-out. The night count
                // is size - 1, so 4 selected days give 3 nights. The list must not be empty.
                SimpleMonthAdapter.CalendarDay startday = selectedDays.get(0);
                SimpleMonthAdapter.CalendarDay endday = selectedDays.get(selectedDays.size() - 1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                mActivity.mStartDate = sdf.format(startday.getDate());
                mActivity.mEndDate = sdf.format(endday.getDate());
                mStartDateTv.setText(mActivity.mStartDate.substring(5,10));
                mEndDateTv.setText(mActivity.mEndDate.substring(5,10));
                mTotalTv.setText("共" + (selectedDays.size() - 1) + "晚");
                // The dialog closes before the product list is requested for the new dates.
                mSelectDateDiolog.dismiss();
                mActivity.getHotelProductList();
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven event) {

            }
        });
        mSelectDateDiolog = dialogbuilder.create();

    }

    @Override
    public void initBaseContentView() {

    }

    /**
     * Strips tags with the non-greedy "<.+?>". DOTALL lets a tag span lines, e.g. "<p>a</p>" →
     * "a". "&nbsp;" is removed rather than turned into a space. Null input throws.
     */
    public String removeHtmlTag(String html) {
        // An empty string returns at once; null still throws here.
        if (html.equals("")) {
            return "";
        }
        // 定义HTML标签的正则表达式
        String regEx_html = "<.+?>";//?表示非贪婪模式

        Pattern p_html = Pattern.compile(regEx_html, Pattern.DOTALL);
        String string = p_html.matcher(html).replaceAll("");//过滤html标签
        string = string.replaceAll("&nbsp;", "");
        return string;
    }


    /**
     * Always clears the products first. An empty result shows the tip view and leaves the list
     * empty. The adapter is notified in both cases.
     */
    public void updataProductList(ArrayList<HotelQProductDatas> data) {
        mHotelProductDatas.clear();
        if (data.size()>0){
            mHotelProductDatas.addAll(data);
            mTipView.setVisibility(View.GONE);

        }else {
            mTipView.setVisibility(View.VISIBLE);

        }

        hotelDetailAdpter.notifyDataSetChanged();


    }
}
