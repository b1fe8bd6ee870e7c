/*
 * Runs the edit screen for one travel record. It inflates the activity layout, lists one day's
 * addresses (each with one visible note and an image grid) in a ListView, and shows every day with
 * its location names in a drawer. Edits build up in four pending stores: added ids, deleted ids,
 * changed notes (mContentArray) and image metadata (mGalleryMap). The first three are read from
 * SharePreferenceUtil when the screen is built and written back by editTravel. upDateData must run
 * before any listener fires, because it creates mEventAddressListBeen, mLeftTravelBeenList and
 * both adapters. The header label doubles as state: while it shows the placeholder "添加日期", the
 * current day has no date, and most handlers branch on that.
 */
package com.garrivex.app.banlv.contentview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.EditTravelActivity;
import com.garrivex.app.banlv.bean.GalleryJson;
import com.garrivex.app.banlv.bean.ImageInfoBean;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LeftTravelBean;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.bean.ReleaseContentData;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.bean.TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean;
import com.garrivex.app.banlv.bean.TravelsTimeInfo.EventTimeListBean.EventAddressListBean.TextgallerylistBean;
import com.garrivex.app.banlv.ui.ScollGridView;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lives as long as its activity. The activity pushes data in through the public methods
 * (upDateData, updataLoc, updataUpLoadImage, removeImageView) and reads the result through
 * getTotalArray.
 */
public class EditTravelContentView extends BaseContentView {


    /**
     * Read once from a WeakReference in the constructor. This field itself is an ordinary
     * reference and is used for all view, dialog and preference work.
     */
    private EditTravelActivity mActivity;
    private AlertDialog mCreat_dialog;
    /**
     * One entry per day shown in the drawer, holding a date and that day's location names.
     * Positions from this list are used directly as indexes into mTotalArray, so the two lists are
     * expected to keep the same day order.
     */
    private ArrayList<LeftTravelBean> mLeftTravelBeenList;
    /**
     * Addresses of the day being edited. The same list instance is handed to contentAdpter, so
     * changing it and calling notifyDataSetChanged refreshes the list view.
     */
    private ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean> mEventAddressListBeen;
    private ListView mContentLv;
    private ListView mLeftLv;
    private ContentAdpter contentAdpter;
    private LeftAdpter mLeftApter;
    /**
     * Created empty in initLocList and passed unchanged to startPositionActivity. This class never
     * adds to it.
     */
    private ArrayList<LocationData> mPositionArray;
    /**
     * Header label. Its text is either a date or the placeholder, and getDate returns it as is, so
     * comparisons against the placeholder decide whether the day is dated.
     */
    private TextView DateTv;
    private AlertDialog mDelete_dialog;
    /**
     * Scratch result of the drawer rename lookup in showBatchDatePicker. It is reset to false
     * after every accepted date.
     */
    private boolean flag;
    private DrawerLayout mDrawerView;
    private View mLeftView;
    /**
     * Upload progress counter, paired with mTotalSize. Both are set by addUploadImages and
     * advanced by removeUploadImageSize.
     */
    private int mSize;
    private int mTotalSize;
    private View mUpdataTip;
    private TextView mUpdataTipTv;
    /**
     * One instance, reused and overwritten on each getImageInfoBean call, so callers share it.
     */
    private ImageInfoBean imageInfoBean;
    /**
     * Ids, as strings, of images uploaded during this edit. Saved comma-joined under "add_ids".
     */
    private ArrayList<String> mAddIdsList;
    /**
     * Ids, as strings, of images and positive-id notes removed during this edit. Saved
     * comma-joined under "delete_ids".
     */
    private ArrayList<String> mDeleteIdsList;
    /**
     * Notes created or changed, kept to at most one entry per id by remove-then-add. Saved as JSON
     * under "content_json".
     */
    private ArrayList<ReleaseContentData> mContentArray;
    /**
     * Pending image metadata keyed by image id. On save, its values are serialized to a JSON list
     * and passed to updateGallery.
     */
    private HashMap<Integer, GalleryJson> mGalleryMap;
    /**
     * Every committed day. It is returned as the activity result by editTravel and getTotalArray.
     */
    private ArrayList<TravelsTimeInfo.EventTimeListBean> mTotalArray;
    /**
     * Set by the scan loops that test whether the current day holds any note or image. The
     * add-next and drawer handlers reset it after acting on it.
     */
    private boolean isHas;
    /**
     * Scratch flag for "the picked date is already in the drawer". It is reset as soon as it is
     * read.
     */
    private boolean isExsit;
    private View mBackView;
    private View mSaveView;
    private View mCatalogView;
    private View mAddNextView;

    public EditTravelContentView(EditTravelActivity activity) {
        // The WeakReference is dereferenced at once, so mActivity is non-null here as long as a
        // live activity was passed in.
        WeakReference<EditTravelActivity> mWeakReference = new WeakReference<EditTravelActivity>(activity);
        mActivity = mWeakReference.get();
        mAddIdsList = new ArrayList<>();
        mDeleteIdsList = new ArrayList<>();
        mContentArray = new ArrayList<>();
        mGalleryMap = new HashMap<>();

        // Pending edits from an earlier save are restored before the views are built, so the leave
        // and save checks see them as unsaved changes.
        String mAddidJson = SharePreferenceUtil.getString(mActivity, "add_ids");
        String mDeleteidJson = SharePreferenceUtil.getString(mActivity, "delete_ids");
        String mContentJson = SharePreferenceUtil.getString(mActivity, "content_json");
        // Stored id lists are comma-joined, as editTravel writes them. For example, "12,15"
        // becomes ["12","15"].
        if (!mAddidJson.equals("")) {
            String[] split = mAddidJson.split(",");
            for (String id : split) {
                mAddIdsList.add(id);
            }
        }
        if (!mDeleteidJson.equals("")) {
            String[] split = mDeleteidJson.split(",");
            for (String id : split) {
                mDeleteIdsList.add(id);
            }
        }
        if (!mContentJson.equals("")) {
            // creatArray parses the stored JSON array into ReleaseContentData objects. The raw
            // cast lets the result be added to the typed list.
            ArrayList<ReleaseContentData> releaseContentDatas = (ArrayList) JsonFactory.creatArray(mContentJson, ReleaseContentData.class);
            mContentArray.addAll(releaseContentDatas);
        }
        // Views must exist before setListener attaches handlers to them, so this order matters.
        initBaseContentView();
        setListener();
    }

    /**
     * Wires the back, catalog, save and add-next buttons and the drawer list. Each handler reads
     * and changes the same shared lists, so their effects combine.
     */
    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty pending store counts as unsaved work. Leaving then needs
                // confirmation; otherwise the activity just finishes.
                if (mAddIdsList.size() > 0 || mDeleteIdsList.size() > 0 || mContentArray.size() > 0 || mGalleryMap.size() > 0) {
                    showLeaveDialog();
                } else {
                    mActivity.finish();
                }
            }
        });

        mCatalogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerView.openDrawer(mLeftView);
            }
        });


        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a real date on the current day. With only the placeholder it shows
                // a toast and nothing is changed.
                if (!DateTv.getText().toString().equals("添加日期")) {
                    // With no pending change at all, the screen closes without setting a result.
                    if (mAddIdsList.size() > 0 || mDeleteIdsList.size() > 0 || mContentArray.size() > 0 || mGalleryMap.size() > 0) {
                        // Loading dialog. It is hidden on the empty-content path; on the other
                        // paths the activity is finished.
                        showDialog("保存中...");
                        // Stops at the first address that has a note or an image. One such item is
                        // enough to allow saving.
                        for (int i = 0; i < mEventAddressListBeen.size(); i++) {
                            if (mEventAddressListBeen.get(i).textgallerylist.size() > 0) {
                                isHas = true;
                                break;
                            } else {
                                if (mEventAddressListBeen.get(i).imagegallerylist.size() > 0) {
                                    isHas = true;
                                    break;
                                }

                            }
                        }
                        if (isHas) {
                            // Fewer committed days than drawer entries means the current day was
                            // added through the date picker and is not yet in mTotalArray, so it
                            // is appended. For example, with 3 drawer dates and 2 committed days
                            // it becomes the third. Otherwise the entry at the current date's
                            // drawer index is overwritten.
                            if (mTotalArray.size() < mLeftTravelBeenList.size()) {
                                TravelsTimeInfo.EventTimeListBean eventTimeListBean = new TravelsTimeInfo.EventTimeListBean();
                                eventTimeListBean.timeline = getDate();
                                eventTimeListBean.eventAddressList = new ArrayList<>();
                                // addAll copies references to the same address objects. Later
                                // edits to those objects therefore also show in the committed day.
                                eventTimeListBean.eventAddressList.addAll(mEventAddressListBeen);
                                mTotalArray.add(eventTimeListBean);
                            } else {
                                // getPosition is called for each access; it returns the same index
                                // each time because the label does not change in between.
                                mTotalArray.get(getPosition(getDate())).eventAddressList.clear();
                                mTotalArray.get(getPosition(getDate())).timeline = getDate();
                                mTotalArray.get(getPosition(getDate())).eventAddressList.addAll(mEventAddressListBeen);
                            }

                            // Pending image metadata goes to the activity as a JSON list, in
                            // HashMap iteration order. Without it, editTravel runs at once.
                            if (mGalleryMap.size() > 0) {
                                ArrayList<GalleryJson> galleryJsons = new ArrayList<>();
                                Iterator iter = mGalleryMap.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    GalleryJson val = (GalleryJson) entry.getValue();
                                    galleryJsons.add(val);
                                }
                                String galleryJson = JsonFactory.creatJsonString(galleryJsons);
                                mActivity.updateGallery(galleryJson);
                            } else {
                                editTravel();
                            }

                        } else {
                            hideDialog();
                            Toast.makeText(mActivity, "请添加内容后再保存!", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        mActivity.finish();
                    }

                } else {
                    Toast.makeText(mActivity, "请添加日期后再保存!", Toast.LENGTH_LONG).show();

                }
            }
        });
        mAddNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current day is undated. It can only be discarded if it is empty, because
                // content on a day without a date could not be committed.
                if (DateTv.getText().toString().equals("添加日期")) {
                    for (int i = 0; i < mEventAddressListBeen.size(); i++) {
                        if (mEventAddressListBeen.get(i).textgallerylist.size() > 0) {
                            isHas = true;
                            break;
                        } else {
                            if (mEventAddressListBeen.get(i).imagegallerylist.size() > 0) {
                                isHas = true;
                                break;
                            }

                        }
                    }
                    if (isHas) {
                        // Cleared so the next scan starts from false.
                        isHas = false;
                        Toast.makeText(mActivity, "请添加日期后选择新的一天!", Toast.LENGTH_LONG).show();
                    } else {
                        // Starts a fresh day with a single blank address using the default
                        // location name and empty note and image lists.
                        mEventAddressListBeen.clear();
                        TravelsTimeInfo.EventTimeListBean.EventAddressListBean eventAddressListBean = new TravelsTimeInfo.EventTimeListBean.EventAddressListBean();
                        eventAddressListBean.locline = "未知地点";
                        eventAddressListBean.imagegallerylist = new ArrayList<>();
                        eventAddressListBean.textgallerylist = new ArrayList<>();
                        mEventAddressListBeen.add(eventAddressListBean);
                        DateTv.setText("添加日期");
                        contentAdpter.notifyDataSetChanged();
                    }
                } else {
                    // The current day is dated, so it is committed to mTotalArray with the same
                    // append-or-overwrite rule as saving before the screen moves on.
                    if (mTotalArray.size() < mLeftTravelBeenList.size()) {
                        TravelsTimeInfo.EventTimeListBean eventTimeListBean = new TravelsTimeInfo.EventTimeListBean();
                        eventTimeListBean.timeline = getDate();
                        eventTimeListBean.eventAddressList = new ArrayList<>();
                        eventTimeListBean.eventAddressList.addAll(mEventAddressListBeen);
                        mTotalArray.add(eventTimeListBean);

                    } else {
                        mTotalArray.get(getPosition(getDate())).eventAddressList.clear();
                        mTotalArray.get(getPosition(getDate())).eventAddressList.addAll(mEventAddressListBeen);
                        mTotalArray.get(getPosition(getDate())).timeline = getDate();
                    }
                    // Clearing is safe after the commit: the committed day holds its own list,
                    // filled by the addAll above, not mEventAddressListBeen itself.
                    mEventAddressListBeen.clear();
                    TravelsTimeInfo.EventTimeListBean.EventAddressListBean eventAddressListBean = new TravelsTimeInfo.EventTimeListBean.EventAddressListBean();
                    eventAddressListBean.locline = "未知地点";
                    eventAddressListBean.imagegallerylist = new ArrayList<>();
                    eventAddressListBean.textgallerylist = new ArrayList<>();
                    mEventAddressListBeen.add(eventAddressListBean);
                    // Resetting the label to the placeholder marks the new day as undated until a
                    // date is picked.
                    DateTv.setText("添加日期");
                    contentAdpter.notifyDataSetChanged();

                }
            }
        });

        mLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the day already shown does nothing.
                if (!mLeftTravelBeenList.get(position).date.equals(getDate())) {
                    // An undated day can only be left if it is empty. Otherwise a toast asks for a
                    // date first.
                    if (DateTv.getText().toString().equals("添加日期")) {
                        for (int i = 0; i < mEventAddressListBeen.size(); i++) {
                            if (mEventAddressListBeen.get(i).textgallerylist.size() > 0) {
                                isHas = true;
                                break;
                            } else {
                                if (mEventAddressListBeen.get(i).imagegallerylist.size() > 0) {
                                    isHas = true;
                                    break;
                                }

                            }
                        }
                        if (isHas) {
                            isHas = false;
                            Toast.makeText(mActivity, "请添加日期后继续编辑已存在的日期!", Toast.LENGTH_LONG).show();
                        } else {
                            mEventAddressListBeen.clear();
                            // Loads the tapped day by copying address references from mTotalArray
                            // at the drawer index. This relies on both lists sharing an order.
                            mEventAddressListBeen.addAll(mTotalArray.get(position).eventAddressList);
                            contentAdpter.notifyDataSetChanged();
                            DateTv.setText(mLeftTravelBeenList.get(position).date);
                            mDrawerView.closeDrawer(mLeftView);
                        }
                    } else {
                        // A dated day is committed first, with the same append-or-overwrite rule,
                        // so switching days keeps its edits.
                        if (mTotalArray.size() < mLeftTravelBeenList.size()) {
                            TravelsTimeInfo.EventTimeListBean eventTimeListBean = new TravelsTimeInfo.EventTimeListBean();
                            eventTimeListBean.timeline = getDate();
                            eventTimeListBean.eventAddressList = new ArrayList<>();
                            eventTimeListBean.eventAddressList.addAll(mEventAddressListBeen);
                            mTotalArray.add(eventTimeListBean);
                        } else {
                            mTotalArray.get(getPosition(getDate())).eventAddressList.clear();
                            mTotalArray.get(getPosition(getDate())).timeline = getDate();
                            mTotalArray.get(getPosition(getDate())).eventAddressList.addAll(mEventAddressListBeen);
                        }
                        mEventAddressListBeen.clear();
                        mEventAddressListBeen.addAll(mTotalArray.get(position).eventAddressList);
                        contentAdpter.notifyDataSetChanged();
                        DateTv.setText(mLeftTravelBeenList.get(position).date);
                        mDrawerView.closeDrawer(mLeftView);

                    }
                }
            }
        });

    }

    /**
     * "Yes" finishes without a result, so nothing is persisted. "No" only closes the dialog.
     */
    private void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否放弃本次编辑");
        builder.setTitle("退出编辑");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Persists the non-empty pending stores and returns mTotalArray under the extra "result" with
     * RESULT_OK. An empty store is not written, so any earlier stored value under its key stays.
     */
    public void editTravel() {
        if (mAddIdsList.size() > 0) {
            StringBuilder addgallery = new StringBuilder();
            // Comma-joins the ids and skips the separator after the last one. For example,
            // ["12","15"] gives "12,15", the form the constructor splits.
            for (int i = 0; i < mAddIdsList.size(); i++) {
                addgallery.append(mAddIdsList.get(i));
                if (i != mAddIdsList.size() - 1) {
                    addgallery.append(",");
                }

            }
            SharePreferenceUtil.saveString(mActivity, "add_ids", addgallery.toString());
        }

        if (mDeleteIdsList.size() > 0) {
            StringBuilder deletegallery = new StringBuilder();
            for (int i = 0; i < mDeleteIdsList.size(); i++) {
                deletegallery.append(mDeleteIdsList.get(i));
                if (i != mDeleteIdsList.size() - 1) {
                    deletegallery.append(",");
                }

            }
            SharePreferenceUtil.saveString(mActivity, "delete_ids", deletegallery.toString());
        }

        if (mContentArray.size() > 0) {
            // The whole note list is stored as one JSON string. The constructor reads it back with
            // creatArray.
            String mContentJson = JsonFactory.creatJsonString(mContentArray);
            SharePreferenceUtil.saveString(mActivity, "content_json", mContentJson);
        }


        Intent intent = new Intent();
        intent.putExtra("result", getTotalArray());
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();

    }


    /**
     * Inflates the layout, looks up the views this class uses, adds the list header and footer,
     * and creates mTotalArray.
     */
    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_add_new_travel);
        mDrawerView = mActivity.findViewById(R.id.drawer_layout);
        mLeftView = mActivity.findViewById(R.id.left_view);
        mLeftLv = mActivity.findViewById(R.id.left_drawer_lv);
        mContentLv = mActivity.findViewById(R.id.content_lv);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mSaveView = mActivity.findViewById(R.id.save_view);
        mCatalogView = mActivity.findViewById(R.id.catalog_view);
        mAddNextView = mActivity.findViewById(R.id.add_next_view);
        mUpdataTip = mActivity.findViewById(R.id.updata_tip);
        mUpdataTipTv = mActivity.findViewById(R.id.tips_tv);

        // Header and footer are added here, before upDateData sets the adapter, which older
        // ListView versions require.
        initHeadView();
        initFootView();
        // mTotalArray must exist before upDateData appends to it.
        initLocList();
        initLoadingDialog(true, mActivity);


    }


    /**
     * Loads the record. mTotalArray is appended to, not replaced, so a second call adds the days
     * again. The address and day lists are copied into new lists, which the new adapters then
     * back.
     */
    public void upDateData(ArrayList<TravelsTimeInfo.EventTimeListBean> array, ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean> eventAddressListBeen, ArrayList<LeftTravelBean> leftTravelBeenList) {
        mTotalArray.addAll(array);
        mEventAddressListBeen = new ArrayList<>();
        mEventAddressListBeen.addAll(eventAddressListBeen);
        mLeftTravelBeenList = new ArrayList<>();
        mLeftTravelBeenList.addAll(leftTravelBeenList);
        mLeftApter = new LeftAdpter(mLeftTravelBeenList);
        mLeftLv.setAdapter(mLeftApter);

        contentAdpter = new ContentAdpter(mEventAddressListBeen);
        mContentLv.setAdapter(contentAdpter);
    }


    private void initLocList() {
        mPositionArray = new ArrayList<>();
        mTotalArray = new ArrayList<>();
    }


    /**
     * Builds the date header. A non-empty "date" intent extra pre-fills the label; otherwise the
     * layout's own text stays.
     */
    private void initHeadView() {
        View headView = View.inflate(mActivity, R.layout.add_head_view, null);
        DateTv = headView.findViewById(R.id.date_tv);
        if (mActivity.getIntent().getStringExtra("date") != null && !mActivity.getIntent().getStringExtra("date").equals("")) {
            DateTv.setText(mActivity.getIntent().getStringExtra("date"));

        }


        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current date, or at today when the label shows the
                // placeholder.
                String date = "";
                if (!DateTv.getText().toString().equals("添加日期")) {
                    date = DateTv.getText().toString();
                }
                showBatchDatePicker(date);
            }
        });
        mContentLv.addHeaderView(headView);

    }

    /**
     * Builds the footer that adds a new address. The address gets a unique default name from
     * getLoc and zero coordinates.
     */
    private void initFootView() {
        View footView = View.inflate(mActivity, R.layout.add_foot_view, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelsTimeInfo.EventTimeListBean.EventAddressListBean eventAddressListBean = new TravelsTimeInfo.EventTimeListBean.EventAddressListBean();
                String loc = getLoc("未知地点");
                eventAddressListBean.locline = loc;
                eventAddressListBean.longtitude = 0.0;
                eventAddressListBean.latitude = 0.0;
                eventAddressListBean.imagegallerylist = new ArrayList<>();
                eventAddressListBean.textgallerylist = new ArrayList<>();
                mEventAddressListBeen.add(eventAddressListBean);
                contentAdpter.notifyDataSetChanged();
                // On a dated day the drawer entry gets the same name appended. Its loclist then
                // stays index-aligned with mEventAddressListBeen, which the delete and updataLoc
                // handlers rely on.
                if (!DateTv.getText().toString().equals("添加日期")) {

                    for (int i = 0; i < mLeftTravelBeenList.size(); i++) {

                        if (mLeftTravelBeenList.get(i).date.equals(DateTv.getText().toString())) {
                            mLeftTravelBeenList.get(i).loclist.add(loc);
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        mContentLv.addFooterView(footView);

    }

    // Returns loc, or loc with the lowest "_n" suffix not yet used by the current addresses
    private String getLoc(String loc) {
        // Collects the suffix numbers already used by names containing loc: a bare name counts as
        // 0 and "loc_3" as 3. For example, existing "X" and "X_2" give [0,2]; 0 is taken, 1 is
        // free, so the result is "X_1".
        String upLoc = "";
        boolean isContain = false;
        ArrayList<Integer> locsNum = new ArrayList<>();
        for (int i = 0; i < mEventAddressListBeen.size(); i++) {
            // contains matches any name holding loc, not only exact ones. A part after "_" that is
            // not a number makes Integer.valueOf throw NumberFormatException.
            if (mEventAddressListBeen.get(i).locline.contains(loc)) {
                String[] split = mEventAddressListBeen.get(i).locline.split("_");
                if (split.length > 1) {
                    String numStr = split[1];
                    locsNum.add(Integer.valueOf(numStr));

                } else {
                    locsNum.add(0);
                }
            }
        }
        if (locsNum.size() > 0) {
            for (int i = 0; i < locsNum.size(); i++) {
                // Returns the lowest number in 0..count-1 that is not yet used. Number 0 maps to
                // the bare name.
                if (!locsNum.contains(i)) {
                    isContain = true;
                    if (i == 0) {
                        upLoc = loc;
                    } else {
                        upLoc = loc + "_" + i;
                    }
                    break;
                }
            }
            // No gap means 0..n-1 are all in use, so n comes next. For example, [0,1] gives "X_2".
            if (!isContain) {
                upLoc = loc + "_" + locsNum.size();
            }
        } else {
            upLoc = loc;
        }

        return upLoc;
    }

    /**
     * Hides the progress tip at once, whatever the counter shows.
     */
    public void removeUploadImage() {
        mUpdataTip.setVisibility(View.GONE);
    }

    /**
     * Pairs with addUploadImages, which starts the counter at 1. Example with 3 images: 1/3 is
     * shown, the first call shows 2/3, the second shows 3/3, and the third hides the tip. A single
     * image hides on the first call.
     */
    public void removeUploadImageSize() {
        if (mTotalSize == 1) {
            mUpdataTip.setVisibility(View.GONE);
        } else {
            mSize++;
            if (mSize > mTotalSize) {
                mUpdataTip.setVisibility(View.GONE);
            } else {
                mUpdataTipTv.setText(mSize + "/" + mTotalSize);
            }

        }
    }

    /**
     * Resets the counter to 1 of size and shows the tip, replacing any count still running.
     */
    public void addUploadImages(int size) {
        mSize = 1;
        mTotalSize = size;
        mUpdataTip.setVisibility(View.VISIBLE);
        mUpdataTipTv.setText(mSize + "/" + size);

    }

    /**
     * Image grid for one address. mPosition is that address's index, passed back to the activity.
     * When mType is 0, an extra add cell follows the images.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<ImagegallerylistBean> datas;
        private int mItemSize;
        private int mPosition;
        private AbsListView.LayoutParams mParams;
        private int mType;

        public GridViewAdapter(ArrayList<ImagegallerylistBean> eventgalleryRecord, AbsListView.LayoutParams params, int itemSize, int position, int type) {
            datas = eventgalleryRecord;
            mItemSize = itemSize;
            mPosition = position;
            mParams = params;
            mType = type;
        }

        @Override
        public int getCount() {
            // type 0 shows an extra "add image" cell at the end
            return (mType == 0) ? datas.size() + 1 : datas.size();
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
            View imageItem;
            if (mType == 0) {
                // The add cell sits at index datas.size(), the extra slot counted by getCount.
                if (datas.size() == position) {
                    imageItem = View.inflate(mActivity, R.layout.add_view_image_item, null);
                    imageItem.setPadding(5, 5, 5, 5);
                    imageItem.setLayoutParams(mParams);
                    imageItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the remaining room under a 30-image cap. For example, 28
                            // images allow 2 more. The same 30 is where ContentAdpter switches to
                            // type 1, which drops this cell.
                            showUpLoadModeDialog(mPosition, (30 - datas.size()));
                        }
                    });

                } else {
                    ImagegallerylistBean data = datas.get(position);
                    imageItem = View.inflate(mActivity, R.layout.view_upload_image_item, null);
                    imageItem.setPadding(5, 5, 5, 5);
                    imageItem.setLayoutParams(mParams);
                    ImageView imageView = imageItem.findViewById(R.id.image_view);
                    ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(data.url, "_S"), imageView);


                    imageItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the viewer with the whole image list, the tapped index and the
                            // address index.
                            mActivity.showGallery(datas, position, mPosition);
                        }
                    });


                }

            } else {
                // Type 1 grids hold only images, so every position maps to an entry in datas.
                ImagegallerylistBean data = datas.get(position);
                imageItem = View.inflate(mActivity, R.layout.view_upload_image_item, null);
                imageItem.setPadding(5, 5, 5, 5);
                imageItem.setLayoutParams(mParams);
                ImageView imageView = imageItem.findViewById(R.id.image_view);
                ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(data.url, "_S"), imageView);


                imageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showGallery(datas, position, mPosition);
                    }
                });

            }


            return imageItem;
        }
    }

    /**
     * Drawer rows. Each shows a day's date and one line per location name; a view is inflated
     * fresh on every getView call.
     */
    private class LeftAdpter extends BaseAdapter {
        private ArrayList<LeftTravelBean> leftTravelBeen;
        private LinearLayout.LayoutParams mParams;

        public LeftAdpter(ArrayList<LeftTravelBean> leftTravelBeen) {
            this.leftTravelBeen = leftTravelBeen;
            mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.topMargin = DPUtil.dip2px(mActivity, 10f);
            mParams.leftMargin = DPUtil.dip2px(mActivity, 40f);


        }

        @Override
        public int getCount() {
            return leftTravelBeen.size();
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
            LeftTravelBean leftTravelBean = leftTravelBeen.get(position);
            ArrayList<String> loclist = leftTravelBean.loclist;
            View view = View.inflate(mActivity, R.layout.left_travel_item, null);
            LinearLayout locViewGroupView = view.findViewById(R.id.loc_group_view);
            TextView dateTv = view.findViewById(R.id.date_tv);
            // A null or empty date leaves the layout's default text.
            if (leftTravelBean.date != null && !leftTravelBean.date.equals("")) {
                dateTv.setText(leftTravelBean.date);
            }
            if (loclist != null && loclist.size() > 0) {
                for (int i = 0; i < loclist.size(); i++) {
                    View locView = View.inflate(mActivity, R.layout.left_loc_item, null);
                    TextView locTv = locView.findViewById(R.id.loc_tv);
                    // Names longer than 10 characters show their first 9 plus "...". For example,
                    // a 12-character name shows 9 characters and the ellipsis.
                    if (loclist.get(i).length() > 10) {

                        locTv.setText(loclist.get(i).substring(0, 9) + "...");
                    } else {
                        locTv.setText(loclist.get(i));
                    }


                    locViewGroupView.addView(locView);
                }

            }


            return view;
        }
    }

    /**
     * Drawer index of the first entry whose date equals date. A date that is not found yields 0,
     * the first day.
     */
    private int getPosition(String date) {
        int position = 0;
        for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
            if (mLeftTravelBeenList.get(i).date.equals(date)) {
                position = i;
                break;
            }

        }
        return position;
    }

    /**
     * Date dialog for the current day. The picked date must be new to the drawer and not in the
     * future; when accepted, it is pushed into every item of the day and into the pending stores.
     */
    private void showBatchDatePicker(String firdate) {
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();
        if (!firdate.equals("")) {
            // firdate is split on "-" into year, month and day. Its month is 1-based, hence the -1
            // below, since DatePickerDialog counts months from 0.
            String[] str = StringUtil.splitString(firdate, "-");
            year = Integer.parseInt(str[0]);
            month = Integer.parseInt(str[1]);
            day = Integer.parseInt(str[2]);
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, null, year, month - 1, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                // getMonth is 0-based, so 1 is added back before building the date string.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                String date = TimeUtil.getData(year, month, day);


                // A date already in the drawer is rejected, including the day's own current date,
                // so re-picking it only shows the toast.
                for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
                    if (mLeftTravelBeenList.get(i).date.equals(date)) {
                        isExsit = true;
                        mLeftTravelBeenList.get(i).date = date;
                        break;
                    }
                }
                if (isExsit) {
                    isExsit = false;
                    Toast.makeText(mActivity, "选择的日期已经存在啦,你可以选择其他日期或继续编辑已存在的日期!", Toast.LENGTH_LONG).show();
                } else {
                    // TimeUtil.isFuture rejects dates after today.
                    if (TimeUtil.isFuture(year, month, day)) {
                        Toast.makeText(mActivity, "不能设置未来的时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // Accepted date: the label changes and locs records the day's location
                        // names, in address order, for a possible new drawer entry.
                        DateTv.setText(date);
                        ArrayList<String> locs = new ArrayList<String>();
                        for (int i = 0; i < mEventAddressListBeen.size(); i++) {
                            locs.add(mEventAddressListBeen.get(i).locline);
                            for (int j = 0; j < mEventAddressListBeen.get(i).imagegallerylist.size(); j++) {
                                mEventAddressListBeen.get(i).imagegallerylist.get(j).timeline = date;
                                // Each image gets its pending metadata updated or created with the
                                // new date. An existing map entry only has its timeline changed; a
                                // new one copies the image's type, location and coordinates.
                                if (mGalleryMap.containsKey(mEventAddressListBeen.get(i).imagegallerylist.get(j).id)) {
                                    GalleryJson galleryJson = mGalleryMap.get(mEventAddressListBeen.get(i).imagegallerylist.get(j).id);
                                    galleryJson.timeline = date;
                                    mGalleryMap.put(galleryJson.id, galleryJson);
                                } else {
                                    GalleryJson galleryJson = new GalleryJson();
                                    galleryJson.id = mEventAddressListBeen.get(i).imagegallerylist.get(j).id;
                                    galleryJson.imagetype = mEventAddressListBeen.get(i).imagegallerylist.get(j).imageType;
                                    galleryJson.latitude = mEventAddressListBeen.get(i).imagegallerylist.get(j).latitude;
                                    galleryJson.longtitude = mEventAddressListBeen.get(i).imagegallerylist.get(j).longtitude;
                                    galleryJson.locline = mEventAddressListBeen.get(i).imagegallerylist.get(j).locline;
                                    galleryJson.timeline = date;
                                    mGalleryMap.put(galleryJson.id, galleryJson);
                                }


                            }
                            for (int j = 0; j < mEventAddressListBeen.get(i).textgallerylist.size(); j++) {
                                mEventAddressListBeen.get(i).textgallerylist.get(j).timeline = date;
                                // Notes with positive ids get a fresh mContentArray entry
                                // replacing any with the same id. Notes with ids of zero or below
                                // only have the datetime of an existing entry changed.
                                if (mEventAddressListBeen.get(i).textgallerylist.get(j).id > 0) {
                                    for (int k = 0; k < mContentArray.size(); k++) {
                                        if (mEventAddressListBeen.get(i).textgallerylist.get(j).id == mContentArray.get(k).id) {
                                            mContentArray.remove(k);
                                            break;
                                        }
                                    }
                                    ReleaseContentData contentData = new ReleaseContentData();
                                    contentData.content = mEventAddressListBeen.get(i).textgallerylist.get(j).content;
                                    contentData.location = mEventAddressListBeen.get(i).textgallerylist.get(j).locline;
                                    contentData.longtitude = mEventAddressListBeen.get(i).textgallerylist.get(j).longtitude;
                                    contentData.latitude = mEventAddressListBeen.get(i).textgallerylist.get(j).latitude;
                                    // The stored datetime is the picked date plus the current time
                                    // from TimeUtil.getTime.
                                    contentData.datetime = date + " " + TimeUtil.getTime();
                                    contentData.id = mEventAddressListBeen.get(i).textgallerylist.get(j).id;
                                    mContentArray.add(contentData);

                                } else {
                                    for (int k = 0; k < mContentArray.size(); k++) {
                                        if (mEventAddressListBeen.get(i).textgallerylist.get(j).id == mContentArray.get(k).id) {
                                            mContentArray.get(k).datetime = date + " " + TimeUtil.getTime();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // If the day previously had date firdate, its drawer entry is renamed.
                        // Otherwise the day was undated and gets a new drawer entry with locs,
                        // which the save path then detects as one more entry than mTotalArray
                        // holds.
                        for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
                            if (mLeftTravelBeenList.get(i).date.equals(firdate)) {
                                flag = true;
                                mLeftTravelBeenList.get(i).date = date;
                                break;
                            }

                        }
                        if (!flag) {
                            flag = false;
                            LeftTravelBean leftTravelBean = new LeftTravelBean();
                            leftTravelBean.date = date;
                            leftTravelBean.loclist = locs;
                            mLeftTravelBeenList.add(leftTravelBean);

                        }
                        // Reset so the next accepted date starts the lookup from false.
                        flag = false;
                        mLeftApter.notifyDataSetChanged();
                    }
                }


            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        datePickerDialog.show();
    }


    /**
     * Note editor for address position. id is the shown note's id, or 0 when the address has none.
     * Only the first note in the address's list is read or changed here.
     */
    private void initCreatDialog(final String content, final int id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.creat_content_dialog, null);
        builder.setView(view);

        final EditText creatEt = view.findViewById(R.id.creat_et);
        creatEt.setText(content);
        // Puts the cursor after the pre-filled text.
        creatEt.setSelection(content.length());

        TextView uploadTv = view.findViewById(R.id.upload_tv);
        TextView deleteTv = view.findViewById(R.id.delete_tv);

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the first note, drops its pending mContentArray entry, and queues
                // a positive id for deletion. With no note, delete only closes the dialog.
                if (mEventAddressListBeen.get(position).textgallerylist.size() > 0) {
                    for (int i = 0; i < mContentArray.size(); i++) {
                        if (mEventAddressListBeen.get(position).textgallerylist.get(0).id == mContentArray.get(i).id) {
                            mContentArray.remove(i);
                            break;
                        }

                    }
                    if (mEventAddressListBeen.get(position).textgallerylist.get(0).id > 0) {
                        mDeleteIdsList.add(mEventAddressListBeen.get(position).textgallerylist.get(0).id + "");
                    }

                    mEventAddressListBeen.get(position).textgallerylist.remove(0);
                    contentAdpter.notifyDataSetChanged();
                    mCreat_dialog.dismiss();
                } else {
                    mCreat_dialog.dismiss();
                }

            }
        });

        uploadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = creatEt.getText().toString();
                // Empty text closes the dialog without deleting anything.
                if (content.equals("")) {
                    mCreat_dialog.dismiss();
                } else {
                    LocationData locationData = getLocationData(position);
                    if (id == 0) {
                        // new notes get decreasing negative local ids
                        int textId = SharePreferenceUtil.getInt(mActivity, "text_id");
                        TextgallerylistBean textgallerylistBean = new TextgallerylistBean();
                        textgallerylistBean.content = content;
                        textgallerylistBean.mediatype = "NOTE";
                        // The note takes the address's name and coordinates from getLocationData.
                        textgallerylistBean.locline = locationData.name;
                        textgallerylistBean.longtitude = locationData.x;
                        textgallerylistBean.latitude = locationData.y;
                        textgallerylistBean.createdate = getDate();
                        textgallerylistBean.createtime = TimeUtil.getTime();
                        textgallerylistBean.id = textId - 1;
                        mEventAddressListBeen.get(position).textgallerylist.add(textgallerylistBean);

                        ReleaseContentData contentData = new ReleaseContentData();
                        contentData.content = content;
                        contentData.location = locationData.name;
                        contentData.longtitude = locationData.x;
                        contentData.latitude = locationData.y;
                        contentData.datetime = getDate() + " " + TimeUtil.getTime();
                        contentData.id = textId - 1;
                        mContentArray.add(contentData);
                        SharePreferenceUtil.saveInt(mActivity, "text_id", textId - 1);
                    } else {
                        // Existing note: the text is changed in place, and its mContentArray entry
                        // is replaced by remove-then-add so at most one entry holds that id.
                        mEventAddressListBeen.get(position).textgallerylist.get(0).content = content;
                        ReleaseContentData contentData = new ReleaseContentData();
                        contentData.content = content;
                        contentData.location = locationData.name;
                        contentData.longtitude = locationData.x;
                        contentData.latitude = locationData.y;
                        contentData.datetime = getDate() + " " + TimeUtil.getTime();
                        contentData.id = mEventAddressListBeen.get(position).textgallerylist.get(0).id;
                        for (int k = 0; k < mContentArray.size(); k++) {
                            if (contentData.id == mContentArray.get(k).id) {
                                mContentArray.remove(k);
                                break;
                            }
                        }
                        mContentArray.add(contentData);

                    }
                    contentAdpter.notifyDataSetChanged();
                    mCreat_dialog.dismiss();
                }

            }
        });
        mCreat_dialog = builder.create();
        mCreat_dialog.show();
    }

    /**
     * Rows for the current day's addresses. Each row shows the first note, the location name, a
     * delete button and an image grid.
     */
    private class ContentAdpter extends BaseAdapter {
        ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean> classificationByLocBeen;
        private final int itemSize;
        private final AbsListView.LayoutParams params;

        private ContentAdpter(ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean> classificationByLocBeen) {
            this.classificationByLocBeen = classificationByLocBeen;
            // Six grid cells fit the window width minus 15dp of margin on each side. For example,
            // a 1080px window at density 3 gives (1080 - 2*45) / 6 = 165px cells.
            itemSize = (MeasureUtil.getWindowWidth(mActivity) - DPUtil.dip2px(mActivity, 15f) * 2) / 6;
            params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            params.width = itemSize;
            params.height = itemSize;

        }

        @Override
        public int getCount() {
            return classificationByLocBeen.size();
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
            final TravelsTimeInfo.EventTimeListBean.EventAddressListBean classificationByLocBean = classificationByLocBeen.get(position);
            ViewHolder viewHolder;
            // Views are reused through ViewHolder. The click listeners are rebound on every call
            // because a reused view may belong to a different position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.content_travel_item, null);
                viewHolder.contentTv = convertView.findViewById(R.id.content_tv);
                viewHolder.locView = convertView.findViewById(R.id.loc_view);
                viewHolder.locTv = convertView.findViewById(R.id.loc_tv);
                viewHolder.galleryGl = convertView.findViewById(R.id.gallery_gv);
                viewHolder.deleteTv = convertView.findViewById(R.id.delete_tv);
                convertView.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Only the first note is shown. Without one, the text is cleared so a reused view
            // keeps no old note.
            if (classificationByLocBean.textgallerylist.size() > 0) {
                viewHolder.contentTv.setText(classificationByLocBean.textgallerylist.get(0).content);
            } else {
                viewHolder.contentTv.setText("");
            }
            viewHolder.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (classificationByLocBean.textgallerylist.size() > 0) {
                        initCreatDialog(classificationByLocBean.textgallerylist.get(0).content, classificationByLocBean.textgallerylist.get(0).id, position);
                    } else {
                        initCreatDialog("", 0, position);
                    }

                }
            });
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDeleteDialog(position);
                }
            });


            viewHolder.locTv.setText(classificationByLocBean.locline);

            viewHolder.locView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes mPositionArray and this row's index when opening the location picker.
                    mActivity.startPositionActivity(mPositionArray, position);

                }
            });


            // At 30 or more images, type 1 is used, so no add cell appears.
            if (classificationByLocBean.imagegallerylist.size() >= 30) {
                GridViewAdapter mCampaignGvAdapter = new GridViewAdapter(classificationByLocBean.imagegallerylist, params, itemSize, position, 1);
                viewHolder.galleryGl.setAdapter(mCampaignGvAdapter);
            } else {

                GridViewAdapter mCampaignGvAdapter = new GridViewAdapter(classificationByLocBean.imagegallerylist, params, itemSize, position, 0);
                viewHolder.galleryGl.setAdapter(mCampaignGvAdapter);
            }


            return convertView;
        }

        class ViewHolder {
            TextView contentTv;
            View locView;
            TextView locTv;
            ScollGridView galleryGl;
            TextView deleteTv;

        }
    }

    /**
     * Confirms and removes the address at position, undoing its pending work. Both the address
     * list and the drawer entry for the current date are updated.
     */
    private void initDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.delete_travel_dialog, null);
        builder.setView(view);

        View cancelView = view.findViewById(R.id.not_delete_tv);
        View deleteView = view.findViewById(R.id.delete_tv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelete_dialog.dismiss();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImagegallerylistBean> imagegallerylist = mEventAddressListBeen.get(position).imagegallerylist;
                ArrayList<TextgallerylistBean> textgallerylist = mEventAddressListBeen.get(position).textgallerylist;
                for (int j = 0; j < imagegallerylist.size(); j++) {
                    // Drops pending metadata for each image. Images of type "add" were uploaded in
                    // this edit (updataUpLoadImage marks them), so their id just leaves
                    // mAddIdsList; every other image is queued for deletion.
                    if (mGalleryMap.containsKey(imagegallerylist.get(j).id)) {
                        mGalleryMap.remove(Integer.valueOf(imagegallerylist.get(j).id));
                    }
                    if (imagegallerylist.get(j).imageType.equals("add")) {

                        mAddIdsList.remove("" + imagegallerylist.get(j).id);
                    } else {
                        mDeleteIdsList.add("" + imagegallerylist.get(j).id);
                    }

                }


                for (int j = 0; j < textgallerylist.size(); j++) {
                    // Local notes (id zero or below) only lose their pending mContentArray entry.
                    // Positive-id notes also have their id queued in mDeleteIdsList.
                    if (textgallerylist.get(j).id <= 0) {
                        for (int k = 0; k < mContentArray.size(); k++) {
                            if (mEventAddressListBeen.get(position).textgallerylist.get(j).id == mContentArray.get(k).id) {
                                mContentArray.remove(k);
                                break;
                            }

                        }
                    } else {
                        for (int k = 0; k < mContentArray.size(); k++) {
                            if (textgallerylist.get(j).id == mContentArray.get(k).id) {
                                mContentArray.remove(k);
                                break;
                            }
                        }
                        mDeleteIdsList.add("" + textgallerylist.get(j).id);
                    }
                }
                // The last remaining address is reset in place rather than removed, so the day
                // always keeps one blank address. Its drawer name is replaced by the default name.
                if (position == 0 && mEventAddressListBeen.size() == 1) {
                    mEventAddressListBeen.get(position).imagegallerylist.clear();
                    mEventAddressListBeen.get(position).textgallerylist.clear();
                    mEventAddressListBeen.get(position).locline = "未知地点";
                    mEventAddressListBeen.get(position).longtitude = 0.0;
                    mEventAddressListBeen.get(position).latitude = 0.0;
                    for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
                        if (mLeftTravelBeenList.get(i).date.equals(DateTv.getText().toString())) {
                            // loclist.remove takes an int here, so it removes by index. This
                            // relies on loclist matching address order.
                            mLeftTravelBeenList.get(i).loclist.remove(position);
                            mLeftTravelBeenList.get(i).loclist.add("未知地点");
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    // Otherwise the drawer name at the same index and the address are both
                    // removed.
                    for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
                        if (mLeftTravelBeenList.get(i).date.equals(DateTv.getText().toString())) {
                            mLeftTravelBeenList.get(i).loclist.remove(position);
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                    mEventAddressListBeen.remove(position);

                }


                contentAdpter.notifyDataSetChanged();
                mDelete_dialog.dismiss();


            }
        });
        mDelete_dialog = builder.create();
        mDelete_dialog.show();

    }

    /**
     * Item 0 starts the camera and item 1 the gallery, with num as the remaining image room for
     * address position.
     */
    private void showUpLoadModeDialog(final int position, final int num) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("请选择").setItems(R.array.upload_headphoto_mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mActivity.uploadPhotoFromCarera(position);
                } else if (which == 1) {
                    mActivity.uploadPhotoFromGally(num, 2, position);
                }

            }
        });
        builder.create().show();

    }

    /**
     * Returns the label text, so an undated day yields the placeholder and callers compare against
     * it.
     */
    public String getDate() {
        return DateTv.getText().toString();
    }

    /**
     * Packs the address's name and coordinates, with x as longitude and y as latitude, as
     * initCreatDialog expects.
     */
    private LocationData getLocationData(int position) {
        LocationData locationData = new LocationData();
        TravelsTimeInfo.EventTimeListBean.EventAddressListBean eventAddressListBean = mEventAddressListBeen.get(position);
        locationData.name = eventAddressListBean.locline;
        locationData.x = eventAddressListBean.longtitude;
        locationData.y = eventAddressListBean.latitude;
        return locationData;
    }

    /**
     * Runs only if the coordinates change or the current name does not contain loc. For example, a
     * name of "Park_1" with loc "Park" and the same coordinates leaves everything as is.
     */
    public void updataLoc(int position, double x, double y, String loc) {
        if (x != mEventAddressListBeen.get(position).longtitude || y != mEventAddressListBeen.get(position).latitude || !mEventAddressListBeen.get(position).locline.contains(loc)) {
            // getLoc still counts this address under its old name. For example, moving the only
            // "Park" to new coordinates with loc "Park" yields "Park_1".
            String uploc = getLoc(loc);
            mEventAddressListBeen.get(position).locline = uploc;
            for (int i = 0; i < mEventAddressListBeen.get(position).imagegallerylist.size(); i++) {
                mEventAddressListBeen.get(position).imagegallerylist.get(i).locline = uploc;
                mEventAddressListBeen.get(position).imagegallerylist.get(i).longtitude = x;
                mEventAddressListBeen.get(position).imagegallerylist.get(i).latitude = y;
                // Every image of the address gets the new name and coordinates, in both its bean
                // and its pending metadata entry. A new metadata entry keeps the image's own
                // timeline.
                if (mGalleryMap.containsKey(mEventAddressListBeen.get(position).imagegallerylist.get(i).id)) {
                    GalleryJson galleryJson = mGalleryMap.get(mEventAddressListBeen.get(position).imagegallerylist.get(i).id);
                    galleryJson.latitude = y;
                    galleryJson.longtitude = x;
                    galleryJson.locline = uploc;
                    mGalleryMap.put(galleryJson.id, galleryJson);
                } else {
                    GalleryJson galleryJson = new GalleryJson();
                    galleryJson.id = mEventAddressListBeen.get(position).imagegallerylist.get(i).id;
                    galleryJson.imagetype = mEventAddressListBeen.get(position).imagegallerylist.get(i).imageType;
                    galleryJson.latitude = y;
                    galleryJson.longtitude = x;
                    galleryJson.locline = uploc;
                    galleryJson.timeline = mEventAddressListBeen.get(position).imagegallerylist.get(i).timeline;
                    mGalleryMap.put(galleryJson.id, galleryJson);
                }


            }
            for (int i = 0; i < mEventAddressListBeen.get(position).textgallerylist.size(); i++) {
                mEventAddressListBeen.get(position).textgallerylist.get(i).locline = uploc;
                mEventAddressListBeen.get(position).textgallerylist.get(i).longtitude = x;
                mEventAddressListBeen.get(position).textgallerylist.get(i).latitude = y;
                // Local notes update their existing mContentArray entry. Positive-id notes get a
                // replacing entry built from the updated bean, with the current date and time.
                if (mEventAddressListBeen.get(position).textgallerylist.get(i).id <= 0) {
                    for (int k = 0; k < mContentArray.size(); k++) {
                        if (mEventAddressListBeen.get(position).textgallerylist.get(i).id == mContentArray.get(k).id) {
                            mContentArray.get(k).location = uploc;
                            mContentArray.get(k).longtitude = x;
                            mContentArray.get(k).latitude = y;
                            break;
                        }
                    }
                } else {
                    ReleaseContentData contentData = new ReleaseContentData();
                    contentData.content = mEventAddressListBeen.get(position).textgallerylist.get(i).content;
                    contentData.location = mEventAddressListBeen.get(position).textgallerylist.get(i).locline;
                    contentData.longtitude = mEventAddressListBeen.get(position).textgallerylist.get(i).longtitude;
                    contentData.latitude = mEventAddressListBeen.get(position).textgallerylist.get(i).latitude;
                    contentData.datetime = getDate() + " " + TimeUtil.getTime();
                    contentData.id = mEventAddressListBeen.get(position).textgallerylist.get(i).id;
                    for (int k = 0; k < mContentArray.size(); k++) {
                        if (contentData.id == mContentArray.get(k).id) {
                            mContentArray.remove(k);
                            break;
                        }
                    }
                    mContentArray.add(contentData);
                }


            }
            contentAdpter.notifyDataSetChanged();

            if (!DateTv.getText().toString().equals("添加日期")) {

                for (int i = 0; i < mLeftTravelBeenList.size(); i++) {
                    if (mLeftTravelBeenList.get(i).date.equals(DateTv.getText().toString())) {
                        // Replacing at the same index keeps the drawer names in address order.
                        mLeftTravelBeenList.get(i).loclist.remove(position);
                        mLeftTravelBeenList.get(i).loclist.add(position, uploc);
                        mLeftApter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }


    /**
     * Describes where new images for address position belong. The date is empty while the day is
     * undated; the shared instance is overwritten on each call.
     */
    public ImageInfoBean getImageInfoBean(int position) {
        if (imageInfoBean == null) {
            imageInfoBean = new ImageInfoBean();
        }
        if (getDate().equals("添加日期")) {
            imageInfoBean.date = "";
        } else {
            imageInfoBean.date = getDate();
        }

        imageInfoBean.location = mEventAddressListBeen.get(position).locline;
        imageInfoBean.lat = mEventAddressListBeen.get(position).latitude;
        imageInfoBean.lng = mEventAddressListBeen.get(position).longtitude;
        return imageInfoBean;
    }

    /**
     * Records the uploaded id as added and appends the image with imageType "add".
     * initDeleteDialog uses that type to drop the id rather than queue it for deletion.
     */
    public void updataUpLoadImage(ImageUpLoadResult result, int position) {
        mAddIdsList.add(result.id + "");
        ImagegallerylistBean imagegallerylistBean = new ImagegallerylistBean();
        imagegallerylistBean.timeline = result.date;
        imagegallerylistBean.locline = result.location;
        imagegallerylistBean.latitude = result.latitude;
        imagegallerylistBean.longtitude = result.longtitude;
        imagegallerylistBean.url = result.source_url;
        imagegallerylistBean.mediatype = result.mediatype;
        imagegallerylistBean.id = (int) result.id;
        imagegallerylistBean.imageType = "add";
        mEventAddressListBeen.get(position).imagegallerylist.add(imagegallerylistBean);
        contentAdpter.notifyDataSetChanged();
    }

    public void removeImageView(int index, int position) {
        // An id found in mAddIdsList was uploaded in this edit, so the add is just undone. Any
        // other image is queued for deletion. Its pending metadata and its grid entry go either
        // way.
        if (isExsitAddLsit(mEventAddressListBeen.get(position).imagegallerylist.get(index).id + "")) {

            mAddIdsList.remove(mEventAddressListBeen.get(position).imagegallerylist.get(index).id + "");
        } else {
            mDeleteIdsList.add(mEventAddressListBeen.get(position).imagegallerylist.get(index).id + "");
        }

        mGalleryMap.remove(Integer.valueOf(mEventAddressListBeen.get(position).imagegallerylist.get(index).id));
        mEventAddressListBeen.get(position).imagegallerylist.remove(index);
        contentAdpter.notifyDataSetChanged();
    }

    /**
     * Tests whether id appears in mAddIdsList by string equality.
     */
    private boolean isExsitAddLsit(String id) {
        boolean exists = false;
        for (int i = 0; i < mAddIdsList.size(); i++) {
            if (id.equals(mAddIdsList.get(i))) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this view's state.
     */
    public ArrayList<TravelsTimeInfo.EventTimeListBean> getTotalArray() {
        return mTotalArray;
    }
}
