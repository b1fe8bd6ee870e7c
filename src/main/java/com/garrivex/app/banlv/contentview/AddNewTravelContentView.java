/*
 * Builds and drives the screen for writing one day of a travel log. Each location entry on that
 * day has a note and a photo grid, the header holds the day's date, the footer adds an entry, and
 * a side drawer lists the stored days with their location names. The current day's entries
 * (classificationByLocBeen) and the day index (leftTravelBeen) are shared by reference with the
 * two list adapters, so each edit changes the list in place and then calls notifyDataSetChanged.
 * Days are written to SharePreferenceUtil as JSON: a day's entries go under member id plus the
 * date text, and the index goes under member id plus "leftBean". Saving reads every indexed day
 * back and returns them to the calling activity. The activity calls updataLoc, updataImageList and
 * removeImageView after the user picks a place or photos.
 */
package com.garrivex.app.banlv.contentview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.garrivex.app.banlv.activity.AddNewTravelActivity;
import com.garrivex.app.banlv.bean.FootprintData;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LeftTravelBean;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.ui.ScollGridView;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both adapters keep references to the same list objects held here. The lists are therefore
 * cleared and refilled rather than reassigned once the adapters exist; a new list object would
 * leave an adapter showing stale data.
 */
public class AddNewTravelContentView extends BaseContentView {
    /**
     * Every view lookup, preference read or write, dialog, toast and activity result goes through
     * this activity.
     */
    private AddNewTravelActivity mActivity;
    private DrawerLayout mDrawerView;
    private View mBackView, mSaveView, mAddNextView, mCatalogView, mLeftView;
    private ListView mContentLv, mLeftLv;
    private AlertDialog mCreat_dialog, mDelete_dialog;
    private LeftAdpter mLeftApter;
    private TextView DateTv;
    private SwipeMenuCreator mListItemButtonCreator;
    private ContentAdpter contentAdpter;
    /**
     * These are scratch flags. Each is set inside a search loop and reset to false as soon as it
     * is read, so the next check starts from false.
     */
    private boolean isExsit, isHas, flag;
    /**
     * Created empty by initLocList and handed to startPositionActivity each time a location row is
     * tapped.
     */
    private ArrayList<LocationData> mPositionArray;
    /**
     * Entries of the day being edited, one per location, in display order. Index i here matches
     * index i of that day's loclist in the drawer.
     */
    private ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen;
    /**
     * Day index shown in the drawer. Each item holds a date and the location names of that day,
     * and the whole list is stored as JSON under member id plus "leftBean".
     */
    private ArrayList<LeftTravelBean> leftTravelBeen;

    public AddNewTravelContentView(AddNewTravelActivity activity) {
        WeakReference<AddNewTravelActivity> mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        // initBaseContentView must run first because setListener attaches handlers to the views it
        // finds; in the other order those fields would still be null.
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A day counts as having content when any entry has non-empty note text or at
                // least one photo. The loop stops at the first such entry.
                for (int i = 0; i < classificationByLocBeen.size(); i++) {
                    if (!classificationByLocBeen.get(i).contentBean.content.equals("")) {
                        isHas = true;
                        break;
                    } else if (classificationByLocBeen.get(i).galleryBeen.size() > 0) {
                        isHas = true;
                        break;
                    }
                }
                // With content the user must confirm leaving, and nothing is saved. With no
                // content the activity closes at once.
                if (isHas) {
                    isHas = false;
                    showLeaveDialog();// 弹出提示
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
                save();
            }
        });
        mAddNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on to a new day uses the same content test as the back button to decide
                // whether the current day must be stored or dropped.
                for (int i = 0; i < classificationByLocBeen.size(); i++) {
                    if (!classificationByLocBeen.get(i).contentBean.content.equals("")) {
                        isHas = true;
                        break;
                    } else if (classificationByLocBeen.get(i).galleryBeen.size() > 0) {
                        isHas = true;
                        break;
                    }
                }
                if (isHas) {
                    isHas = false;
                    // A day can only be stored once it has a date, because the date text is part
                    // of its preference key. With no date the user is told to add one and nothing
                    // changes.
                    if (!DateTv.getText().toString().equals("添加日期")) {
                        String jsonString = JsonFactory.creatJsonString(classificationByLocBeen);
                        // The current day's entries are written under member id plus date, then
                        // the whole index is written, before the list is cleared below.
                        SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + getDate(), jsonString);
                        String leftBeanStr = JsonFactory.creatJsonString(leftTravelBeen);
                        SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + "leftBean", leftBeanStr);

                        // Resets the editor to one blank entry with the default location and an
                        // empty NOTE content bean, the same shape initBaseContentView builds. The
                        // content checks and adapters rely on contentBean and galleryBeen never
                        // being null.
                        classificationByLocBeen.clear();
                        FootprintData.ClassificationByLocBean classificationByLocBean = new FootprintData.ClassificationByLocBean();
                        classificationByLocBean.location = "未知地点";
                        ImageUpLoadResult result = new ImageUpLoadResult();
                        result.content = "";
                        result.mediatype = "NOTE";
                        classificationByLocBean.contentBean = result;
                        classificationByLocBean.galleryBeen = new ArrayList<>();
                        classificationByLocBeen.add(classificationByLocBean);
                        // Putting the placeholder back in the header marks the new day as undated.
                        // getDate and every date check compare against this text.
                        DateTv.setText("添加日期");
                        contentAdpter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "请添加日期后选择新的一天!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!DateTv.getText().toString().equals("添加日期")) {
                        // A dated day with no content is removed from the index instead of being
                        // stored. For example, if the index holds days A and B and the header
                        // shows B with no content, B is dropped and only A is written back.
                        for (int n = 0; n < leftTravelBeen.size(); n++) {
                            if (leftTravelBeen.get(n).date.equals(DateTv.getText().toString())) {
                                leftTravelBeen.remove(n);
                                break;
                            }
                        }
                        String leftBeanStr = JsonFactory.creatJsonString(leftTravelBeen);
                        SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + "leftBean", leftBeanStr);
                        mLeftApter.notifyDataSetChanged();

                        classificationByLocBeen.clear();
                        FootprintData.ClassificationByLocBean classificationByLocBean = new FootprintData.ClassificationByLocBean();
                        classificationByLocBean.location = "未知地点";
                        ImageUpLoadResult result = new ImageUpLoadResult();
                        result.content = "";
                        result.mediatype = "NOTE";
                        classificationByLocBean.contentBean = result;
                        classificationByLocBean.galleryBeen = new ArrayList<>();
                        classificationByLocBeen.add(classificationByLocBean);
                        DateTv.setText("添加日期");
                        contentAdpter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "请添加日期后选择新的一天!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        mLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the day that is already open does nothing, since its date equals the
                // header text.
                if (!leftTravelBeen.get(position).date.equals(getDate())) {
                    for (int i = 0; i < classificationByLocBeen.size(); i++) {
                        if (!classificationByLocBeen.get(i).contentBean.content.equals("")) {
                            isHas = true;
                            break;
                        } else if (classificationByLocBeen.get(i).galleryBeen.size() > 0) {
                            isHas = true;
                            break;
                        }
                    }
                    if (isHas) {
                        isHas = false;
                        // The open day is stored before switching only if it has a date. Otherwise
                        // the switch is refused so the unsaved work in the editor is kept.
                        if (!DateTv.getText().toString().equals("添加日期")) {
                            String jsonString = JsonFactory.creatJsonString(classificationByLocBeen);
                            SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + getDate(), jsonString);
                            String leftBeanStr = JsonFactory.creatJsonString(leftTravelBeen);
                            SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + "leftBean", leftBeanStr);
                            classificationByLocBeen.clear();
                            DateTv.setText(leftTravelBeen.get(position).date);
                            // Loads the tapped day's stored JSON and refills the shared list in
                            // place with clear and addAll, so the content adapter sees the new
                            // day.
                            String contentBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + leftTravelBeen.get(position).date);
                            ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeens = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);
                            classificationByLocBeen.addAll(classificationByLocBeens);
                            contentAdpter.notifyDataSetChanged();
                            mDrawerView.closeDrawer(mLeftView);
                        } else {
                            Toast.makeText(mActivity, "请添加日期后继续编辑已存在的足迹!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (!DateTv.getText().toString().equals("添加日期")) {
                            // keep the clicked entry, its index may shift once the empty day is removed
                            LeftTravelBean clickedBean = leftTravelBeen.get(position);
                            // The dated but empty day being left is dropped from the index, as in
                            // the add-next handler, before the tapped day is loaded.
                            for (int n = 0; n < leftTravelBeen.size(); n++) {
                                if (leftTravelBeen.get(n).date.equals(DateTv.getText().toString())) {
                                    leftTravelBeen.remove(n);
                                    break;
                                }
                            }
                            String leftBeanStr = JsonFactory.creatJsonString(leftTravelBeen);
                            SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + "leftBean", leftBeanStr);
                            mLeftApter.notifyDataSetChanged();

                            classificationByLocBeen.clear();
                            DateTv.setText(clickedBean.date);
                            String contentBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + clickedBean.date);
                            ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeens = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);
                            classificationByLocBeen.addAll(classificationByLocBeens);
                            contentAdpter.notifyDataSetChanged();
                            mDrawerView.closeDrawer(mLeftView);
                        } else {
                            // An undated day with no content has nothing worth keeping, so the
                            // tapped day is loaded straight away.
                            classificationByLocBeen.clear();
                            DateTv.setText(leftTravelBeen.get(position).date);
                            String contentBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + leftTravelBeen.get(position).date);
                            ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeens = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);
                            classificationByLocBeen.addAll(classificationByLocBeens);
                            contentAdpter.notifyDataSetChanged();
                            mDrawerView.closeDrawer(mLeftView);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void initBaseContentView() {
        // Inflates the drawer layout into the activity and finds the views the listeners and
        // adapters use.
        mActivity.setContentView(R.layout.activity_add_new_travel);
        mDrawerView = mActivity.findViewById(R.id.drawer_layout);
        mLeftView = mActivity.findViewById(R.id.left_view);
        mLeftLv = mActivity.findViewById(R.id.left_drawer_lv);
        mContentLv = mActivity.findViewById(R.id.content_lv);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mSaveView = mActivity.findViewById(R.id.save_view);
        mCatalogView = mActivity.findViewById(R.id.catalog_view);
        mAddNextView = mActivity.findViewById(R.id.add_next_view);

        classificationByLocBeen = new ArrayList<>();
        // An empty string from the preference store means no index has been saved yet, so an empty
        // index is used.
        String leftBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + "leftBean");
        if (!leftBean.equals("")) {
            leftTravelBeen = JsonFactory.creatArray(leftBean, LeftTravelBean.class);
        } else {
            leftTravelBeen = new ArrayList<>();
        }
        mLeftApter = new LeftAdpter(leftTravelBeen);
        mLeftLv.setAdapter(mLeftApter);
        // A non-empty "date" extra on the starting intent reopens that stored day. This replaces
        // the list object, which is safe only because the content adapter is created after this
        // point.
        if ((mActivity.getIntent().getStringExtra("date")) != null && !mActivity.getIntent().getStringExtra("date").equals("")) {
            String contentBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + mActivity.getIntent().getStringExtra("date"));
            classificationByLocBeen = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);
        } else {
            // With no date passed, the editor starts with one blank entry using the default
            // location and an empty NOTE bean.
            FootprintData.ClassificationByLocBean classificationByLocBean = new FootprintData.ClassificationByLocBean();
            classificationByLocBean.location = "未知地点";
            ImageUpLoadResult result = new ImageUpLoadResult();
            result.content = "";
            result.mediatype = "NOTE";
            classificationByLocBean.contentBean = result;
            classificationByLocBean.galleryBeen = new ArrayList<>();
            classificationByLocBeen.add(classificationByLocBean);
        }
        initLocList();
        // The adapter is created only after classificationByLocBeen has its final object, because
        // it keeps that reference for its whole life.
        contentAdpter = new ContentAdpter(classificationByLocBeen);
        mContentLv.setAdapter(contentAdpter);
        // The header must exist before any listener fires, because getDate and every date check
        // read DateTv.
        initHeadView();
        initFootView();
        // Prepares the loading dialog from BaseContentView that save shows and hides.
        initLoadingDialog(true, mActivity);

    }


    /**
     * Creates the list passed to the place picker; no items are added to it here.
     */
    private void initLocList() {
        mPositionArray = new ArrayList<>();


    }

    /**
     * The header's text is the one record of the current day's date. It holds either the layout's
     * placeholder or the date passed in the intent.
     */
    private void initHeadView() {
        View headView = View.inflate(mActivity, R.layout.add_head_view, null);
        DateTv = headView.findViewById(R.id.date_tv);
        if ((mActivity.getIntent().getStringExtra("date")) != null && !mActivity.getIntent().getStringExtra("date").equals("")) {
            DateTv.setText(mActivity.getIntent().getStringExtra("date"));
        }
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string tells the picker to open on today's date; otherwise it opens on
                // the header's date.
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
     * The footer appends a new entry named by getLoc so its name is unique within the day. For
     * example, with "未知地点" and "未知地点_1" present, the new entry gets "未知地点_2".
     */
    private void initFootView() {
        View footView = View.inflate(mActivity, R.layout.add_foot_view, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loc = getLoc("未知地点");
                FootprintData.ClassificationByLocBean classificationByLocBean = new FootprintData.ClassificationByLocBean();
                classificationByLocBean.location = loc;
                ImageUpLoadResult result = new ImageUpLoadResult();
                result.content = "";
                result.mediatype = "NOTE";
                classificationByLocBean.contentBean = result;
                classificationByLocBean.galleryBeen = new ArrayList<>();
                classificationByLocBeen.add(classificationByLocBean);
                contentAdpter.notifyDataSetChanged();
                // On a dated day the same name is appended to that day's drawer loclist, keeping
                // loclist positions in step with entry positions.
                if (!DateTv.getText().toString().equals("添加日期")) {
                    for (int i = 0; i < leftTravelBeen.size(); i++) {
                        if (leftTravelBeen.get(i).date.equals(DateTv.getText().toString())) {
                            leftTravelBeen.get(i).loclist.add(loc);
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        });
        mContentLv.addFooterView(footView);
    }

    /**
     * 保存
     */
    private void save() {
        // Saving needs both a date and content. Each missing one gives its own toast and leaves
        // the screen open.
        if (!DateTv.getText().toString().equals("添加日期")) {
            showDialog("保存中...");
            ArrayList<FootprintData> footprintDatas = new ArrayList<>();
            for (int i = 0; i < classificationByLocBeen.size(); i++) {
                if (!classificationByLocBeen.get(i).contentBean.content.equals("")) {
                    isHas = true;
                    break;
                } else if (classificationByLocBeen.get(i).galleryBeen.size() > 0) {
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                isHas = false;
                // The open day is written first so the read-back loop below sees the current edits
                // and not an older stored copy.
                String jsonString = JsonFactory.creatJsonString(classificationByLocBeen);
                SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + getDate(), jsonString);
                String leftBeanStr = JsonFactory.creatJsonString(leftTravelBeen);
                SharePreferenceUtil.saveString(mActivity, mActivity.getMemberId() + "leftBean", leftBeanStr);
                // The result is rebuilt from storage. The index JSON is re-read and each indexed
                // day's stored entries are loaded, giving one FootprintData per index item in
                // index order.
                String leftBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + "leftBean");
                if (!leftBean.equals("")) {
                    ArrayList<LeftTravelBean> leftTravelBeen = JsonFactory.creatArray(leftBean, LeftTravelBean.class);
                    for (int i = 0; i < leftTravelBeen.size(); i++) {
                        String contentBean = SharePreferenceUtil.getString(mActivity, mActivity.getMemberId() + leftTravelBeen.get(i).date);
                        ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);
                        FootprintData footprintData = new FootprintData();
                        footprintData.classificationByLocBeen = new ArrayList<>();
                        footprintData.classificationByLocBeen.addAll(classificationByLocBeen);
                        footprintData.date = leftTravelBeen.get(i).date;
                        footprintDatas.add(footprintData);
                    }
                }
                Intent intent = new Intent();
                // ArrayList is Serializable, so this call picks the Serializable putExtra overload
                // and stores the list under "result".
                intent.putExtra("result", footprintDatas);
                mActivity.setResult(Activity.RESULT_OK, intent);
                hideDialog();
                mActivity.finish();
            } else {
                hideDialog();
                Toast.makeText(mActivity, "请添加内容后再保存!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mActivity, "请添加日期后再保存!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns loc itself, or loc plus "_N" using the smallest N not already taken by an entry
     * whose name contains loc. An entry with no suffix counts as number 0.
     */
    private String getLoc(String loc) {
        String upLoc = "";
        boolean isContain = false;
        ArrayList<Integer> locsNum = new ArrayList<>();
        for (int j = 0; j < classificationByLocBeen.size(); j++) {
            if (classificationByLocBeen.get(j).location.contains(loc)) {
                // The text after the first "_" is read as the entry's number. For example, "X_2"
                // gives 2 and plain "X" gives 0.
                String[] split = classificationByLocBeen.get(j).location.split("_");
                if (split.length > 1) {
                    String numStr = split[1];
                    locsNum.add(Integer.valueOf(numStr));
                } else {
                    locsNum.add(0);
                }
            }
        }
        if (locsNum.size() > 0) {
            // The code looks for the first index from 0 to count−1 that is missing from the
            // numbers found. For example, names "X" and "X_2" give [0, 2]; 1 is missing, so the
            // result is "X_1".
            for (int j = 0; j < locsNum.size(); j++) {
                if (locsNum.contains(j)) {

                } else {
                    isContain = true;
                    if (j == 0) {
                        upLoc = loc;
                    } else {
                        upLoc = loc + "_" + j;
                    }
                    break;
                }
            }
            // With no gap the next number equals the count. For example, [0, 1] gives "X_2".
            if (!isContain) {
                upLoc = loc + "_" + locsNum.size();
            }
        } else {
            upLoc = loc;
        }
        return upLoc;
    }

    /**
     * 显示离开dialog
     */
    private void showLeaveDialog() {
        // "是" closes the activity without saving, and "否" just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否放弃本次编辑");
        builder.setTitle("退出编辑");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 弹出时间选择框
     *
     * @param firdate
     */
    private void showBatchDatePicker(final String firdate) {
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();
        if (!firdate.equals("")) {
            String[] str = StringUtil.splitString(firdate, "-");
            year = Integer.parseInt(str[0]);
            month = Integer.parseInt(str[1]);
            day = Integer.parseInt(str[2]);
        }
        // The date-set listener is null; the chosen date is read only when the custom positive
        // button below is pressed.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, null, year, month - 1, day);

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                // Adds 1 to turn the picker's 0-based month back into 1–12 before formatting, so
                // the text matches dates stored in the index.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();

                String date = TimeUtil.getData(year, month, day);
                // A date already in the index is rejected, so two days never share a preference
                // key.
                for (int j = 0; j < leftTravelBeen.size(); j++) {
                    if (leftTravelBeen.get(j).date.equals(date)) {
                        isExsit = true;
                        leftTravelBeen.get(j).date = date;
                        break;
                    }
                }
                if (isExsit) {
                    isExsit = false;
                    Toast.makeText(mActivity, "选择的日期已经存在啦,你可以选择其他日期或继续编辑已存在的日期!", Toast.LENGTH_LONG).show();
                } else {
                    // Future dates are refused. An accepted date replaces the header text and is
                    // stamped onto every entry's note and every photo.
                    if (!TimeUtil.isFuture(year, month, day)) {
                        DateTv.setText(date);
                        ArrayList<String> locs = new ArrayList<>();
                        for (int i = 0; i < classificationByLocBeen.size(); i++) {
                            //同步左侧列表
                            locs.add(classificationByLocBeen.get(i).location);
                            ArrayList<ImageUpLoadResult> galleryBeen = classificationByLocBeen.get(i).galleryBeen;
                            classificationByLocBeen.get(i).contentBean.date = date;
                            //改变旧的日期
                            for (int j = 0; j < galleryBeen.size(); j++) {
                                galleryBeen.get(j).date = date;
                            }
                        }
                        // If the day was already indexed under firdate, that item is renamed in
                        // place; otherwise a new item is appended. Only the in-memory index
                        // changes here, and the day's data is written under the new date the next
                        // time it is stored.
                        for (int i = 0; i < leftTravelBeen.size(); i++) {
                            if (leftTravelBeen.get(i).date.equals(firdate)) {
                                flag = true;
                                leftTravelBeen.get(i).date = date;
                                break;

                            }
                        }
                        if (!flag) {
                            LeftTravelBean leftTravelBean = new LeftTravelBean();
                            leftTravelBean.date = date;
                            leftTravelBean.loclist = locs;
                            leftTravelBeen.add(leftTravelBean);
                        }
                        // Reset so the next date change starts the search with flag false.
                        flag = false;
                        mLeftApter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "不能设置未来的时间", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        datePickerDialog.show();

    }

    /**
     * 弹出编辑dialog
     */
    private void initCreatDialog(String content, final int position) {
        // Edits the note of the entry at position. Delete clears only the text, and an empty
        // submit closes the dialog without changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.creat_content_dialog, null);
        builder.setView(view);
        final EditText creatEt = view.findViewById(R.id.creat_et);
        creatEt.setText(content);
        creatEt.setSelection(content.length());
        TextView uploadTv = view.findViewById(R.id.upload_tv);
        TextView deleteTv = view.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationByLocBeen.get(position).contentBean.content = "";
                contentAdpter.notifyDataSetChanged();
                mCreat_dialog.dismiss();
            }
        });
        uploadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = creatEt.getText().toString();
                if (content.equals("")) {
                    mCreat_dialog.dismiss();
                } else {
                    // New notes take ids from a per-member counter kept in preferences, lowered by
                    // one for each note. For example, with the counter at −3, this note gets −4
                    // and −4 is saved back.
                    int id = SharePreferenceUtil.getInt(mActivity, mActivity.getMemberId() + "new_text_id");
                    // The note copies the entry's place name and coordinates, and gets the header
                    // date plus the current time.
                    LocationData locationData = getLocationData(position);
                    classificationByLocBeen.get(position).contentBean.content = content;
                    classificationByLocBeen.get(position).contentBean.mediatype = "NOTE";
                    classificationByLocBeen.get(position).contentBean.location = locationData.name;
                    classificationByLocBeen.get(position).contentBean.longtitude = locationData.x;
                    classificationByLocBeen.get(position).contentBean.latitude = locationData.y;
                    classificationByLocBeen.get(position).contentBean.date = getDate();
                    classificationByLocBeen.get(position).contentBean.time = TimeUtil.getTime();
                    classificationByLocBeen.get(position).contentBean.id = id - 1;
                    contentAdpter.notifyDataSetChanged();
                    SharePreferenceUtil.saveInt(mActivity, mActivity.getMemberId() + "new_text_id", id - 1);
                    mCreat_dialog.dismiss();
                }
            }
        });
        mCreat_dialog = builder.create();
        mCreat_dialog.show();
        // After 500 ms a timer thread focuses the field and asks for the soft keyboard, but only
        // if the input manager is active and a focused view with a window token exists. The timer
        // then cancels itself after this one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                creatEt.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && mActivity.getCurrentFocus() != null) {
                    if (mActivity.getCurrentFocus().getWindowToken() != null) {
                        imm.showSoftInput(creatEt, 0);
                    }
                }
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 删除dialog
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
                // The last remaining entry is reset instead of removed, so a day always keeps one
                // entry. Its drawer name is removed and "未知地点" is appended, which leaves a
                // one-item loclist as ["未知地点"].
                if (position == 0 && classificationByLocBeen.size() == 1) {
                    classificationByLocBeen.get(0).contentBean.content = "";
                    classificationByLocBeen.get(0).location = "未知地点";
                    classificationByLocBeen.get(0).latitude = 0;
                    classificationByLocBeen.get(0).longtitude = 0;
                    classificationByLocBeen.get(0).galleryBeen.clear();
                    for (int i = 0; i < leftTravelBeen.size(); i++) {
                        if (leftTravelBeen.get(i).date.equals(DateTv.getText().toString())) {
                            leftTravelBeen.get(i).loclist.remove(position);
                            leftTravelBeen.get(i).loclist.add("未知地点");
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    // Otherwise the entry is removed and so is the loclist item at the same index.
                    // This relies on both lists staying in the same order.
                    classificationByLocBeen.remove(position);
                    for (int i = 0; i < leftTravelBeen.size(); i++) {
                        if (leftTravelBeen.get(i).date.equals(DateTv.getText().toString())) {
                            leftTravelBeen.get(i).loclist.remove(position);
                            mLeftApter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                contentAdpter.notifyDataSetChanged();
                mDelete_dialog.dismiss();
            }
        });
        mDelete_dialog = builder.create();
        mDelete_dialog.show();
    }

    /**
     * 图片上传dialog
     */
    private void showUpLoadModeDialog(final int position, final int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Choice 0 goes to the camera. Choice 1 goes to the gallery with num, the number of free
        // photo slots, and the entry position is passed to both.
        builder.setTitle("请选择").setItems(R.array.upload_headphoto_mode, new DialogInterface.OnClickListener() {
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
     * Returns the header text, which may be the placeholder. Callers add it to the member id to
     * form a day's preference key.
     */
    public String getDate() {
        return DateTv.getText().toString();
    }

    public LocationData getLocationData(int position) {
        // Builds a new LocationData from the entry: name from location, x from longitude, y from
        // latitude.
        LocationData locationData = new LocationData();
        FootprintData.ClassificationByLocBean classificationByLocBean = classificationByLocBeen.get(position);
        locationData.name = classificationByLocBean.location;
        locationData.x = classificationByLocBean.longtitude;
        locationData.y = classificationByLocBean.latitude;
        return locationData;
    }

    public void updataLoc(int position, double x, double y, String loc) {
        // Runs only when the coordinates change or the current name does not contain loc. The new
        // name then goes through getLoc, so it stays unique.
        if (x != classificationByLocBeen.get(position).longtitude || y != classificationByLocBeen.get(position).latitude || !classificationByLocBeen.get(position).location.contains(loc)) {
            // The entry itself counts in getLoc when its own name contains loc. For example, with
            // "X" at index 0 and "Y" at index 1, moving index 1 to place "X" gives numbers [0], so
            // it becomes "X_1".
            String uploc = getLoc(loc);
            classificationByLocBeen.get(position).location = uploc;
            classificationByLocBeen.get(position).longtitude = x;
            classificationByLocBeen.get(position).latitude = y;
            classificationByLocBeen.get(position).contentBean.location = uploc;
            classificationByLocBeen.get(position).contentBean.longtitude = x;
            classificationByLocBeen.get(position).contentBean.latitude = y;
            // The new place is copied to the entry, its note and each of its photos, so all
            // records of the entry agree.
            for (int i = 0; i < classificationByLocBeen.get(position).galleryBeen.size(); i++) {
                classificationByLocBeen.get(position).galleryBeen.get(i).location = uploc;
                classificationByLocBeen.get(position).galleryBeen.get(i).longtitude = x;
                classificationByLocBeen.get(position).galleryBeen.get(i).latitude = y;
            }
            contentAdpter.notifyDataSetChanged();
            if (!DateTv.getText().toString().equals("添加日期")) {
                for (int i = 0; i < leftTravelBeen.size(); i++) {
                    if (leftTravelBeen.get(i).date.equals(DateTv.getText().toString())) {
                        // On a dated day the drawer item at the same index is replaced, keeping
                        // loclist aligned with the entries.
                        leftTravelBeen.get(i).loclist.remove(position);
                        leftTravelBeen.get(i).loclist.add(position, uploc);
                        mLeftApter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    public void updataImageList(ArrayList<ImageUpLoadResult> galleryBeens, int position) {
        // Appends the photos picked for the entry at position; the content adapter then builds a
        // new grid adapter for it.
        classificationByLocBeen.get(position).galleryBeen.addAll(galleryBeens);
        contentAdpter.notifyDataSetChanged();
    }

    public void removeImageView(int index, int position) {
        // index is the photo's place in that entry's gallery, and position is the entry's index.
        classificationByLocBeen.get(position).galleryBeen.remove(index);
        contentAdpter.notifyDataSetChanged();
    }

    private class ContentAdpter extends BaseAdapter {
        ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen;
        private final AbsListView.LayoutParams params;
        private final int itemSize;

        private ContentAdpter(ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen) {
            this.classificationByLocBeen = classificationByLocBeen;
            // Thumbnails fit six across after 15 dp of margin on each side. For example, a 1080 px
            // wide screen at 3× density gives (1080 − 2 × 45) / 6 = 165 px per side.
            itemSize = (MeasureUtil.getWindowWidth(mActivity) - DPUtil.dip2px(mActivity, 15) * 2) / 6;
            // One square LayoutParams object is shared by every thumbnail in every grid.
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            final FootprintData.ClassificationByLocBean classificationByLocBean = classificationByLocBeen.get(position);
            ViewHolder viewHolder = null;
            // Row views are reused through a ViewHolder. Text and click handlers are set again on
            // every bind because a reused row may now show a different position.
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
            viewHolder.contentTv.setText(classificationByLocBean.contentBean.content);
            viewHolder.contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initCreatDialog(classificationByLocBean.contentBean.content, position);
                }
            });
            viewHolder.locTv.setText(classificationByLocBean.location);
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDeleteDialog(position);
                }
            });
            viewHolder.locView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startPositionActivity(mPositionArray, position);
                }
            });
            // At 30 photos the grid uses type 1, which has no add tile; below 30, type 0 adds an
            // add tile after the photos.
            if (classificationByLocBean.galleryBeen.size() >= 30) {
                GridViewAdapter mCampaignGvAdapter = new GridViewAdapter(classificationByLocBean.galleryBeen, params, itemSize, position, 1);
                viewHolder.galleryGl.setAdapter(mCampaignGvAdapter);
            } else {
                GridViewAdapter mCampaignGvAdapter = new GridViewAdapter(classificationByLocBean.galleryBeen, params, itemSize, position, 0);
                viewHolder.galleryGl.setAdapter(mCampaignGvAdapter);
            }


            return convertView;
        }

        class ViewHolder {
            TextView contentTv, locTv, deleteTv;
            ScollGridView galleryGl;
            View locView;
        }
    }

    /**
     * Shows one entry's photos. mPosition is the entry's index in the day, and mType 0 adds a
     * trailing add tile.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<ImageUpLoadResult> datas;
        private AbsListView.LayoutParams mParams;
        private int mType, mPosition;
        private int mItemSize;

        public GridViewAdapter(ArrayList<ImageUpLoadResult> eventgalleryRecord, AbsListView.LayoutParams params, int itemSize, int position, int type) {
            datas = eventgalleryRecord;
            mItemSize = itemSize;
            mPosition = position;
            mParams = params;
            mType = type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View imageItem = null;
            if (mType == 0) {
                // In type 0 the slot just past the last photo is the add tile. For example, with 3
                // photos the count is 4 and position 3 is the add tile.
                if (datas.size() == position) {
                    imageItem = View.inflate(mActivity, R.layout.add_view_image_item, null);
                    imageItem.setPadding(5, 5, 5, 5);
                    imageItem.setLayoutParams(mParams);
                    imageItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offers 30 minus the current number of photos, so an entry never goes
                            // over 30 photos.
                            showUpLoadModeDialog(mPosition, 30 - datas.size());
                        }
                    });
                } else {
                    ImageUpLoadResult data = datas.get(position);
                    imageItem = View.inflate(mActivity, R.layout.view_upload_image_item, null);
                    imageItem.setPadding(5, 5, 5, 5);
                    imageItem.setLayoutParams(mParams);
                    ImageView imageView = imageItem.findViewById(R.id.image_view);
                    // Loads the thumbnail from source_url with Glide, caching the resized result
                    // on disk.
                    Glide.with(mActivity).load(data.source_url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                    imageItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the gallery with this entry's photo list, the tapped photo's
                            // index and the entry index.
                            mActivity.showGallery(datas, position, mPosition);
                        }
                    });
                }
            } else {
                ImageUpLoadResult data = datas.get(position);
                imageItem = View.inflate(mActivity, R.layout.view_upload_image_item, null);
                imageItem.setPadding(5, 5, 5, 5);
                imageItem.setLayoutParams(mParams);
                ImageView imageView = imageItem.findViewById(R.id.image_view);
                Glide.with(mActivity).load(data.source_url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                imageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showGallery(datas, position, mPosition);
                    }
                });
            }

            return imageItem;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mType == 0 ? datas.size() + 1 : datas.size();
        }
    }

    /**
     * Lists one row per indexed day, with its date and one child view for each location name.
     */
    private class LeftAdpter extends BaseAdapter {
        private ArrayList<LeftTravelBean> leftTravelBeen;
        private LinearLayout.LayoutParams mParams;

        public LeftAdpter(ArrayList<LeftTravelBean> leftTravelBeen) {
            this.leftTravelBeen = leftTravelBeen;

            mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.topMargin = DPUtil.dip2px(mActivity, 10);
            mParams.leftMargin = DPUtil.dip2px(mActivity, 40);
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
            // Each row is inflated fresh instead of reusing convertView, so location children from
            // another day are never left in the row.
            View view = View.inflate(mActivity, R.layout.left_travel_item, null);
            LinearLayout locViewGroupView = view.findViewById(R.id.loc_group_view);
            TextView dateTv = view.findViewById(R.id.date_tv);
            if (leftTravelBean.date != null && !leftTravelBean.date.equals("")) {
                dateTv.setText(leftTravelBean.date);
            }
            if (loclist != null && loclist.size() > 0) {
                for (int i = 0; i < loclist.size(); i++) {
                    View locView = View.inflate(mActivity, R.layout.left_loc_item, null);
                    TextView locTv = locView.findViewById(R.id.loc_tv);
                    // Names longer than 10 characters show their first 9 characters plus "...".
                    // For example, a 12-character name shows 9 characters and the dots.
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
}
