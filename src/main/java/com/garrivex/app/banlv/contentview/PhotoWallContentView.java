/*
 * Shows a grid of photos that switches between browse mode, where tapping a photo opens the
 * activity's viewer at that position, and select mode, where taps flag photos and collect their
 * urls for download. setDatas builds the adapter and the url list, and the click listeners and
 * getView share the flags isfisrt, isSelect and allSelect and the two lists. The adapter keeps one
 * Boolean per position in isSelectList, and the outer class mirrors each selection as an entry in
 * urllist. The download button copies urllist into a JsBean and hands it to the activity's
 * syncPhoto.
 */
package com.garrivex.app.banlv.contentview;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.PhotoWallActivity;
import com.garrivex.app.banlv.bean.PhotoWallBean;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoWallContentView extends BaseContentView {

    private PhotoWallActivity mActivity;
    private WeakReference<PhotoWallActivity> mWeakReference;
    private GridView mPhotoWallGv;
    private PhotoWallAdapter adapter;
    private View mSelectView;
    private View mBackBtn;
    private TextView mSelectTv;
    private TextView mDownLoadTv;
    private View mAllSelectView;
    private boolean isfisrt;
    private TextView mTitleTextView;
    /**
     * Urls of the selected photos, in the order they were selected; the download button copies
     * them in this order. It is created by setDatas, so it is null until that call.
     */
    private ArrayList<String> urllist;
    private boolean allSelect;
    private ArrayList<PhotoWallBean> mPhotoWalllist;
    /**
     * Read by getView on every bind to decide between drawing check icons with toggling taps and
     * opening the viewer; it flips together with isfisrt.
     */
    private boolean isSelect;

    /**
     * Views must be looked up by initBaseContentView before setListener attaches handlers to them,
     * hence this order.
     */
    public PhotoWallContentView(PhotoWallActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
    }

    /**
     * These listeners use adapter and urllist, which exist only after setDatas, so setDatas must
     * run before the select, select-all or download views are tapped.
     */
    private void setListener() {

        mBackBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mSelectView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // isfisrt is true while select mode is on, so each tap flips between the two
                // modes. Leaving select mode also clears allSelect, the urls in urllist and every
                // per-cell flag.
                if (isfisrt) {
                    mSelectTv.setText("选择");
                    isSelect = false;
                    allSelect = false;
                    urllist.clear();
                    // Emptying the flags makes getView regrow them as false through ensureFlags,
                    // so every cell draws unselected the next time select mode is entered.
                    adapter.isSelectList.clear();
                    isfisrt = false;
                    mBackBtn.setVisibility(View.VISIBLE);
                    mAllSelectView.setVisibility(View.GONE);
                    mDownLoadTv.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    mSelectTv.setText("取消");
                    isSelect = true;
                    isfisrt = true;
                    mBackBtn.setVisibility(View.GONE);
                    mAllSelectView.setVisibility(View.VISIBLE);
                    mDownLoadTv.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                }
            }
        });
        mAllSelectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every photo not yet flagged is flagged and its url appended once.
                allSelect = true;
                // getView only creates flags for positions it has bound, so cells not yet scrolled
                // into view may lack one; for 30 photos with 12 bound, this pads the list from 12
                // to 30 before indexing.
                adapter.ensureFlags(mPhotoWalllist.size());
                for (int i = 0; i < mPhotoWalllist.size(); i++) {
                    if (!adapter.isSelectList.get(i)) {
                        adapter.isSelectList.set(i, Boolean.TRUE);
                        urllist.add(mPhotoWalllist.get(i).url);
                        Log.i("TAGDOWNLOAD", mPhotoWalllist.get(i).url);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        mDownLoadTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (urllist.size() > 0) {
                    JsBean bean = new JsBean();
                    // The array is sized to the current selection and filled in urllist order,
                    // always under the fixed folder name "banlv".
                    bean.photoUrls = new String[urllist.size()];
                    bean.folderName = "banlv";

                    for (int i = 0; i < urllist.size(); i++) {
                        bean.photoUrls[i] = urllist.get(i);
                    }

                    mActivity.syncPhoto(bean);
                } else {
                    Toast.makeText(mActivity, "请选择需下载的图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initBaseContentView() {

        mActivity.setContentView(R.layout.activity_photowall);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mAllSelectView = mActivity.findViewById(R.id.all_select);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);

        mSelectView = mActivity.findViewById(R.id.select_view);
        mDownLoadTv = mActivity.findViewById(R.id.download_tv);
        mSelectTv = mActivity.findViewById(R.id.select_tv);
        mTitleTextView.setText("全部照片");
        mPhotoWallGv = mActivity.findViewById(R.id.photowall_gv);
        initLoadingDialog(true, mActivity);
    }

    /**
     * Replacing the adapter also drops every earlier flag, and the new urllist starts empty; the
     * same list object is shared with the adapter and read by the select-all loop.
     */
    public void setDatas(final ArrayList<PhotoWallBean> photoWallList) {
        this.mPhotoWalllist = photoWallList;
        urllist = new ArrayList<String>();

        adapter = new PhotoWallAdapter(photoWallList);

        mPhotoWallGv.setAdapter(adapter);
    }

    private class PhotoWallAdapter extends BaseAdapter {

        private ArrayList<PhotoWallBean> mPhotoWallList;
        /**
         * Index-aligned with mPhotoWallList: entry i is the selection state of photo i. The list
         * grows lazily and can be shorter than the photo list.
         */
        private ArrayList<Boolean> isSelectList;

        public PhotoWallAdapter(ArrayList<PhotoWallBean> photoWallList) {
            mPhotoWallList = photoWallList;
            isSelectList = new ArrayList<Boolean>();
        }

        /**
         * Only appends false values up to the given size; it never shrinks the list or resets
         * existing flags.
         */
        private void ensureFlags(int size) {
            while (isSelectList.size() < size) {
                isSelectList.add(new Boolean(false));
            }
        }

        public int getCount() {
            return mPhotoWallList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Makes sure a flag exists for this position; flags set earlier keep their value
            // across rebinds.
            ensureFlags(position + 1);
            final PhotoWallBean photoWallBean = mPhotoWallList.get(position);

            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.view_photowall_item, null);
                holder = new ViewHolder();
                holder.photoView = convertView.findViewById(R.id.photo);

                holder.selectIv = convertView.findViewById(R.id.select_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            final ViewHolder finalHolder = holder;
            if (isSelect) {
                if (allSelect) {
                    finalHolder.selectIv.setVisibility(View.VISIBLE);
                    // Cells are recycled, so the icon is set from the flag on every bind rather
                    // than kept from an earlier position.
                    finalHolder.selectIv.setImageResource(isSelectList.get(position) ? R.drawable.select_icon : R.drawable.wait_select_icon);
                    // In select-all the all-select click already flagged each cell and appended its
                    // url, so the cell is drawn from its flag and a tap toggles it.
                    holder.photoView.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            if (isSelectList.get(position)) {
                                // remove(int) takes out the flag by index and add puts the new
                                // value back at the same index, so the length is kept: flags
                                // [F,T,F] tapped at 1 become [F,F] then [F,F,F].
                                isSelectList.remove(position);
                                isSelectList.add(position, new Boolean(false));
                                finalHolder.selectIv.setImageResource(R.drawable.wait_select_icon);
                                // remove(Object) drops the first url string equal to this photo's
                                // url from the selection.
                                urllist.remove(photoWallBean.url);
                            } else {
                                isSelectList.remove(position);
                                isSelectList.add(position, new Boolean(true));
                                finalHolder.selectIv.setImageResource(R.drawable.select_icon);
                                urllist.add(photoWallBean.url);
                            }
                        }
                    });
                } else {
                    finalHolder.selectIv.setVisibility(View.VISIBLE);
                    finalHolder.selectIv.setImageResource(isSelectList.get(position) ? R.drawable.select_icon : R.drawable.wait_select_icon);
                    holder.photoView.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            if (isSelectList.get(position)) {
                                isSelectList.remove(position);
                                isSelectList.add(position, new Boolean(false));
                                finalHolder.selectIv.setImageResource(R.drawable.wait_select_icon);
                                urllist.remove(photoWallBean.url);
                            } else {
                                isSelectList.remove(position);
                                isSelectList.add(position, new Boolean(true));
                                finalHolder.selectIv.setImageResource(R.drawable.select_icon);
                                urllist.add(photoWallBean.url);
                            }
                        }
                    });
                }

            } else {
                // In browse mode the check icon is hidden and a recycled cell's toggle listener is
                // replaced by one that opens the viewer.
                finalHolder.selectIv.setVisibility(View.GONE);
                holder.photoView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the whole photo list with the tapped index, so the viewer can
                        // start on that photo.
                        mActivity.startPhotoWallViewActivity(mPhotoWallList, position);
                    }
                });
            }

            // Each bind issues a new load into the recycled ImageView, using the url as rewritten
            // by StringUtil.changeImageSize with "_S".
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(photoWallBean.url, "_S"), holder.photoView);
            return convertView;
        }

        class ViewHolder {
            ImageView photoView;
            ImageView selectIv;
        }
    }
}
