/*
 * Editor for one dated text entry with an optional named location and coordinates. A "type" extra
 * of 0 means a new entry; any other value means editing the ImageUpLoadResult passed as "data".
 * Submitting returns a ReleaseContentData with the same type, and deleting returns the original
 * entry with isDelete set. The location comes back from SearchPositionActivity, and the date from
 * a picker that refuses future days.
 */
package com.garrivex.app.banlv.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.bean.ReleaseContentData;
import com.garrivex.app.banlv.util.TimeUtil;

import java.util.ArrayList;

public class ReleaseContentActivity extends BaseActivity {
    /**
     * Request code for the position search, matched in onActivityResult.
     */
    public static final int SEARCHPOSITION = 100;
    private View mBackView;
    private View mSumbitBtn;
    private Button mDeleteBtn;
    private Button mUpdateTimeBtn;
    private Button mUpdateLocationBtn;
    private EditText mEditContentEt;
    /**
     * 0 for a new entry; any other value is treated as editing mData.
     */
    private int mType;
    /**
     * Date part of the result; starts as today, is replaced by the edited entry's date, and
     * changes only when the picker accepts a date.
     */
    private String mDate;
    private TextView titleTv;

    /**
     * Longitude and latitude sent with the result; they start at 0 and change only when a position
     * search returns.
     */
    private double x = 0;

    private double y = 0;
    private ImageUpLoadResult mData;
    private ArrayList<LocationData> mHistroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initContentView, whose updataData reads mType and mData.
        initData();
        initContentView();
        setListener();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        mType = getIntent().getIntExtra("type", 0);
        mHistroy = (ArrayList<LocationData>) getIntent().getSerializableExtra("history");
        if (mType != 0)
            mData = (ImageUpLoadResult) getIntent().getSerializableExtra("data");
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUpdateLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReleaseContentActivity.this, SearchPositionActivity.class);
                i.putExtra("history", mHistroy);
                startActivityForResult(i, SEARCHPOSITION);
            }
        });


        mUpdateTimeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBatchDatePicker();
            }
        });

        mSumbitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = mEditContentEt.getText().toString().trim();
                String location = mUpdateLocationBtn.getText().toString().trim();
                // Content is trimmed first, so whitespace-only text is rejected and nothing is
                // returned.
                if (content.equals("")) {
                    Toast.makeText(ReleaseContentActivity.this, "文字描述不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    ReleaseContentData data = new ReleaseContentData();
                    data.content = content;
                    // Joins the chosen date with the current time of day from TimeUtil.
                    data.datetime = mDate + " " +TimeUtil.getTime();
                    // The button still showing its placeholder text means no location was picked,
                    // so an empty string is sent instead.
                    if (!(location.equals("添加位置地点"))) {
                        data.location = location;
                    } else {
                        data.location = "";
                    }
                    data.longtitude = x;
                    data.latitude = y;
                    Intent i = new Intent();
                    // When editing, the original date and id go back so the caller can find the
                    // entry it replaces.
                    if (mType != 0) {
                        i.putExtra("firdate", mData.date);
                        data.id = mData.id;
                    }
                    i.putExtra("content", data);
                    i.putExtra("type", mType);
                    i.putExtra("isDelete", false);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Sends back the entry as received; the button is shown only in edit mode, where
                // mData is set.
                data.putExtra("deleteData", mData);
                data.putExtra("isDelete", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCHPOSITION && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            // Both coordinates default to 0 if the search result lacks them.
            x = data.getDoubleExtra("x", 0);
            y = data.getDoubleExtra("y", 0);
            mUpdateLocationBtn.setText(name);

        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_release_travel_content);
        mBackView = findViewById(R.id.back_btn);
        titleTv = findViewById(R.id.title_textview);
        titleTv.setText("文字描述");
        mEditContentEt = findViewById(R.id.release_content_et);
        mUpdateTimeBtn = findViewById(R.id.update_time_btn);
        mUpdateLocationBtn = findViewById(R.id.update_location_btn);
        mUpdateLocationBtn.setText("添加位置地点");
        mDeleteBtn = findViewById(R.id.delete_btn);
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();
        // Today's date is the default; updataData overwrites it when editing.
        mDate = TimeUtil.getData(year, month, day);
        mUpdateTimeBtn.setText("日期：" + mDate);
        mSumbitBtn = findViewById(R.id.submit_btn);
        updataData();
    }

    private void updataData() {
        if (mType != 0) {
            mDate = mData.date;
            mEditContentEt.setText(mData.content);
            // An empty stored location falls back to the placeholder, which the submit handler
            // again turns into an empty string.
            if (mData.location.equals("")) {
                mUpdateLocationBtn.setText("添加位置地点");
            } else {
                mUpdateLocationBtn.setText(mData.location);
            }
            mUpdateTimeBtn.setText("日期：" + mData.date);
            mDeleteBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void releaseData() {

    }

    private void showBatchDatePicker() {
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();

        // DatePicker months are 0-based while TimeUtil's are 1-based, so May (5) opens as 4 here
        // and is read back as 4 + 1 = 5. The picker always opens on today, not on the current
        // mDate.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, year, month - 1, day);
        // No date-set listener is given to the constructor; this positive button reads the picker
        // directly instead.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = (datePicker.getMonth() + 1);
                int day = datePicker.getDayOfMonth();
                // A future date leaves mDate and the button text unchanged and only shows a toast.
                if (!TimeUtil.isFuture(year, month, day)) {
                    mDate = TimeUtil.getData(year, month, day);
                    mUpdateTimeBtn.setText("日期：" + mDate);
                } else {
                    Toast.makeText(ReleaseContentActivity.this, "不能设置未来的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The cancel button only dismisses the dialog, keeping the previous date.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePickerDialog.show();
    }

}
