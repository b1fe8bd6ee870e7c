/*
 * Builds a timeline list in which each row is one day, showing its timeline text, a date derived
 * from it, and one block per location with that location's joined text notes and a paged grid of
 * image thumbnails. A location's images are cut into pages of six by splitList and shown through
 * the inner ImageAdpter in a ViewPager with a row of radio-button indicators. All images of every
 * day are also flattened once into galleryImageList, so a tapped thumbnail can be found by index.
 * The flag field picks the interaction mode, and the host activity must be the class each listener
 * casts mActivity to.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.TravelsTimeInfo.EventTimeListBean;
import com.garrivex.app.banlv.bean.TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class TravelTimeLineAdpter extends BaseAdapter {
    private BaseActivity mActivity;
    /**
     * Source days; galleryImageList is built from it only once, in the constructor, so images
     * added to it later do not appear in the flattened list.
     */
    private ArrayList<EventTimeListBean> eventgallery;
    private ArrayList<ImagegallerylistBean> galleryImageList;
    private int itemSize;
    /**
     * Interaction mode: 1 enables the map and gallery taps, 0 enables the row tap, and image taps
     * for any value other than 1 go to addTravel.
     */
    private int flag;
    /**
     * One 5dp square layout with 5dp margins; the same instance is passed to every indicator's
     * addView.
     */
    private RadioGroup.LayoutParams indicatorParams;
    private final String NO_LOC_KEY = "未知拍摄地点";

    public TravelTimeLineAdpter(BaseActivity mActivity, ArrayList<EventTimeListBean> eventgallery, int flag) {
        this.mActivity = mActivity;
        this.eventgallery = eventgallery;
        this.flag = flag;
        // Side of one square thumbnail in pixels: the window width minus 20dp on each side, split
        // in three. For a 1080px-wide window at 3x density, 20dp is 60px, so (1080 - 120) / 3 =
        // 320.
        itemSize = (MeasureUtil.getWindowWidth(mActivity) - 2 * DPUtil.dip2px(mActivity, 20)) / 3;
        indicatorParams = new RadioGroup.LayoutParams(DPUtil.dip2px(mActivity, 5),
                DPUtil.dip2px(mActivity, 5));
        indicatorParams.setMargins(DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5),
                DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5));
        initGalleryImages();
    }

    /**
     * Flattens images in day order, then location order, so a bean's index in galleryImageList is
     * its position across the whole trip, which the gallery tap in ImageAdpter relies on.
     */
    private void initGalleryImages() {
        //获得轨迹图片
        galleryImageList = new ArrayList<>();
        for (int i = 0; i < eventgallery.size(); i++) {
            ArrayList<EventTimeListBean.EventAddressListBean> eventAddressList = eventgallery.get(i).eventAddressList;
            for (int j = 0; j < eventAddressList.size(); j++) {
                galleryImageList.addAll(eventAddressList.get(j).imagegallerylist);
            }
        }
    }

    @Override
    public int getCount() {
        return eventgallery.size();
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
        EventTimeListBean eventTimeListBean = eventgallery.get(position);
        View view = View.inflate(mActivity, R.layout.view_travel_info_list_item, null);
        View itemView = view.findViewById(R.id.item_view);
        TextView groupTimeTv = view.findViewById(R.id.group_time_textview);
        TextView groupWeakTv = view.findViewById(R.id.group_weak_textview);
        LinearLayout groupLocView = view.findViewById(R.id.loc_item);

        groupTimeTv.setText(eventTimeListBean.timeline);
        groupWeakTv.setText(TimeUtil.getDate(eventTimeListBean.timeline));

        // Row taps are wired only in mode 0, and the cast requires the host to be a
        // ReleaseTravelActivity; the captured position and day timeline are passed to addTravel.
        if (flag == 0) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReleaseTravelActivity mActivity = (ReleaseTravelActivity) TravelTimeLineAdpter.this.mActivity;
                    mActivity.addTravel(position, eventTimeListBean.timeline);
                }
            });
        }

        ArrayList<EventTimeListBean.EventAddressListBean> eventAddressList = eventTimeListBean.eventAddressList;
        // One inflated block per location is appended to loc_item, in list order.
        for (int i = 0; i < eventAddressList.size(); i++) {
            final EventTimeListBean.EventAddressListBean eventAddressListBean = eventAddressList.get(i);
            View locview = View.inflate(mActivity, R.layout.view_upload_image_group_item, null);
            View textView = locview.findViewById(R.id.content_group);
            EditText contentView = locview.findViewById(R.id.content_tv);
            View imageView = locview.findViewById(R.id.image_group);
            ViewPager imageVp = locview.findViewById(R.id.image_viewpager);
            final LinearLayout rg = locview.findViewById(R.id.indicator_view);

            TextView defualtLocTitle = locview.findViewById(R.id.group_name_textview);
            defualtLocTitle.setText(eventAddressListBean.locline);
            // In mode 1 the location title opens BaiduMapActivity with lat, lon and locationName
            // extras taken from this location.
            if (flag == 1) {
                defualtLocTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, BaiduMapActivity.class);
                        intent.putExtra("lat", eventAddressListBean.latitude);
                        intent.putExtra("lon", eventAddressListBean.longtitude);
                        intent.putExtra("locationName", eventAddressListBean.locline);
                        mActivity.startActivity(intent);
                    }
                });
            }
            //文本消息
            if (eventAddressListBean.textgallerylist.size() > 0) {
                textView.setVisibility(View.VISIBLE);

                // Notes are joined with a newline between entries and none after the last, so
                // contents "a" and "b" become "a\nb".
                StringBuilder textBuffer = new StringBuilder();
                for (int j = 0; j < eventAddressListBean.textgallerylist.size(); j++) {
                    EventTimeListBean.EventAddressListBean.TextgallerylistBean textgallerylistBean = eventAddressListBean.textgallerylist.get(j);
                    if (j < eventAddressListBean.textgallerylist.size() - 1) {
                        textBuffer.append(textgallerylistBean.content).append("\n");
                    } else if (j == eventAddressListBean.textgallerylist.size() - 1) {
                        textBuffer.append(textgallerylistBean.content);
                    }
                }
                contentView.setText(textBuffer.toString());
            }
            //图片展示
            if (eventAddressListBean.imagegallerylist.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                // Pager height is one thumbnail row when the location has fewer than four images,
                // otherwise two rows plus 20px; with itemSize 320, three images give 320 and seven
                // give 660. The width -1 is MATCH_PARENT.
                if (eventAddressListBean.imagegallerylist.size() < 4) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, itemSize);
                    imageVp.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 2 * itemSize + 20);
                    imageVp.setLayoutParams(params);
                }

                // Pages hold at most six images, so fourteen images give pages of 6, 6 and 2.
                // splitList returns null only for an empty list, which the size check above
                // excludes.
                List<List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean>> lists = splitList(eventAddressListBean.imagegallerylist, 6);
                // One indicator per page, with only the first checked to match the pager's initial
                // page 0.
                for (int j = 0; j < lists.size(); j++) {
                    RadioButton indicatoe = (RadioButton) View.inflate(mActivity, R.layout.view_travel_indicator, null);
                    if (j == 0) {
                        indicatoe.setChecked(true);
                    } else {
                        indicatoe.setChecked(false);
                    }
                    rg.addView(indicatoe, indicatorParams);
                }

                imageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            ((RadioButton) rg.getChildAt(1)).setChecked(false);
                        } else if (position == (rg.getChildCount() - 1)) {
                            ((RadioButton) rg.getChildAt(rg.getChildCount() - 2)).setChecked(false);
                        } else {
                            ((RadioButton) rg.getChildAt(position + 1)).setChecked(false);
                            ((RadioButton) rg.getChildAt(position - 1)).setChecked(false);
                        }
                        ((RadioButton) rg.getChildAt(position)).setChecked(true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Page views are inflated up front by getViewArray; the row position and timeline
                // are passed so that image taps outside mode 1 call addTravel just like a row tap.
                ImageAdpter imageAdpter = new ImageAdpter(getViewArray(lists.size()), lists, position, eventTimeListBean.timeline);
                imageVp.setAdapter(imageAdpter);
            }
            groupLocView.addView(locview);
        }
        return view;
    }

    /**
     * Pager adapter over pre-inflated page views, one per image group: page i shows mLists.get(i)
     * in the GridLayout of mViews.get(i).
     */
    private class ImageAdpter extends PagerAdapter {
        private ArrayList<View> mViews;

        List<List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean>> mLists;
        private String mTimeLine;
        private int mPosition;

        public ImageAdpter(ArrayList<View> viewArray, List<List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean>> lists, int position, String timeline) {
            this.mViews = viewArray;
            this.mLists = lists;
            this.mPosition = position;
            this.mTimeLine = timeline;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            GridLayout gridview = view.findViewById(R.id.gallery_view);
            List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean> imagegallerylistBeen = mLists.get(position);
            // Thumbnails are added only while the grid is empty, so a page that was destroyed and
            // is instantiated again reuses its filled grid instead of adding the images twice.
            if (gridview.getChildCount() == 0) {
                for (int j = 0; j < imagegallerylistBeen.size(); j++) {
                    View itemlayout = View.inflate(mActivity, R.layout.view_upload_image_item, null);
                    final EventTimeListBean.EventAddressListBean.ImagegallerylistBean imagegallerylistBean = imagegallerylistBeen.get(j);
                    // Mode 1 opens the gallery at this image's index in the flattened trip list;
                    // any other mode calls addTravel with the row position and timeline given to
                    // this adapter.
                    if (flag == 1) {
                        itemlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TravelInfoActvitiy mActivity = (TravelInfoActvitiy) TravelTimeLineAdpter.this.mActivity;
                                mActivity.showGalleryImage(galleryImageList, galleryImageList.indexOf(imagegallerylistBean));
                            }
                        });
                    } else {
                        itemlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReleaseTravelActivity mActivity = (ReleaseTravelActivity) TravelTimeLineAdpter.this.mActivity;
                                mActivity.addTravel(mPosition, mTimeLine);
                            }
                        });
                    }
                    itemlayout.setPadding(10, 10, 10, 10);
                    ImageView imageView = itemlayout.findViewById(R.id.image_view);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String url = imagegallerylistBean.url;
                    ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(url, "_S"), imageView);
                    gridview.addView(itemlayout, itemSize, itemSize);
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = mViews.get(position);
            container.removeView(view);
        }
    }

    /**
     * Inflates size empty page layouts, whose grids ImageAdpter fills on first display.
     */
    public ArrayList<View> getViewArray(int size) {
        ArrayList<View> mViewArray = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(mActivity, R.layout.view_gallery_image_item, null);
            mViewArray.add(view);
        }
        return mViewArray;
    }

    /**
     * 把一个list按n个一组进行分组
     *
     * @param list
     * @param len  组中元素个数
     * @return 多个组
     */
    private List<List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean>> splitList(List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean> list,
                                                                                              int len) {
        // Returns null rather than an empty list for a null or empty list, or for a group size
        // below one.
        if (list == null || list.size() == 0 || len < 1) {
            return null;
        }
        List<List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean>> result = new ArrayList<>();

        int size = list.size();
        // Ceiling division: size 14 and len 6 give (14 + 5) / 6 = 3 groups.
        int count = (size + len - 1) / len;
        for (int i = 0; i < count; i++) {
            // 截取多个
            List<EventTimeListBean.EventAddressListBean.ImagegallerylistBean> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
            result.add(subList);
        }
        return result;
    }
}
