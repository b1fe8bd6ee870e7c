/*
 * Builds the custom-trip request form on the given activity's layout, wires up its inputs, and
 * passes the completed form to the activity. The constructor inflates the layout and looks up the
 * views first, then attaches listeners, since every listener reads the view fields. The
 * travel-date field is filled only through a date dialog, and the request-text field drives a live
 * length counter. The submit button checks the required fields in a fixed order before handing all
 * six trimmed values to CustomizeTravelActivity.submitTravelInfo.
 */
package com.garrivex.app.banlv.contentview;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CustomizeTravelActivity;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;

import java.lang.ref.WeakReference;

/**
 * 斑驴定制的内容视图
 */
public class CustomizeTravelContentView extends BaseContentView {
	private WeakReference<CustomizeTravelActivity> mWeakReference;
	/**
	 * Strong reference read from the weak one at construction; every listener and dialog in this
	 * class uses it, so it must be non-null when the constructor runs.
	 */
	private CustomizeTravelActivity mActivity;
	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mPersonSumEt;
	/**
	 * Display-only field for the travel date; only the date dialog's confirm button writes it, and
	 * submit treats an empty value as missing.
	 */
	private TextView mTravelTimeTv;
	private EditText mSumTimeEt;
	private EditText mNeedEt;
	private TextView mTextLengthTv;
	private View mTravelTimeView;
	private TextView submitTv;
	private View mBackView;

	public CustomizeTravelContentView(CustomizeTravelActivity activity) {
		mWeakReference = new WeakReference<CustomizeTravelActivity>(activity);
		mActivity = mWeakReference.get();
		// Must run before setListener, because it inflates the layout and fills the view fields
		// that setListener dereferences.
		initBaseContentView();
		setListener();
	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mNeedEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length over 500, e.g. 12 characters gives "12/500"; the
				// counter only reports the length.
				mTextLengthTv.setText(((Integer) s.length()).toString()
						+ "/500");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mTravelTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBatchDatePicker();
			}
		});

		submitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, with one toast: name, phone
				// empty, phone format via StringUtil.isPhonenum, number of people, travel date,
				// number of days. The request text is not checked and may be empty.
				if (mNameEt.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写定制人的姓名", Toast.LENGTH_SHORT)
							.show();
				} else if (mPhoneEt.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写定制人的联系电话",
							Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isPhonenum(mPhoneEt.getText().toString()
						.trim())) {
					Toast.makeText(mActivity, "联系电话格式不正确",
							Toast.LENGTH_SHORT).show();
				} else if (mPersonSumEt.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写定制人的出行人数",
							Toast.LENGTH_SHORT).show();
				} else if (mTravelTimeTv.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写定制人的出行时间",
							Toast.LENGTH_SHORT).show();
				} else if (mSumTimeEt.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写定制人的出行天数",
							Toast.LENGTH_SHORT).show();
				} else {
					// All values are trimmed before being passed, so surrounding spaces never
					// reach the activity.
					mActivity.submitTravelInfo(mNameEt.getText().toString()
							.trim(), mPhoneEt.getText().toString().trim(),
							mPersonSumEt.getText().toString().trim(),
							mTravelTimeTv.getText().toString().trim(),
							mSumTimeEt.getText().toString().trim(),
							mNeedEt.getText().toString().trim());
				}
			}
		});

	}

	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_customize);
		mBackView = mActivity.findViewById(R.id.back_btn);
		TextView titleTextView = (TextView) mActivity
				.findViewById(R.id.title_textview);
		titleTextView.setText("斑驴定制");
		submitTv = mActivity.findViewById(R.id.submit_tv);
		submitTv.setText("提交");
		mNameEt = mActivity.findViewById(R.id.name_et);
		mPhoneEt = mActivity.findViewById(R.id.phone_et);
		mPersonSumEt = mActivity.findViewById(R.id.person_sum_et);
		mTravelTimeTv = mActivity.findViewById(R.id.travel_time_et);
		mSumTimeEt = mActivity.findViewById(R.id.sum_time_et);
		mNeedEt = mActivity.findViewById(R.id.need_et);
		mTextLengthTv = mActivity.findViewById(R.id.text_length_tv);
		mTravelTimeView = mActivity.findViewById(R.id.travel_time_view);
	}

	private void showBatchDatePicker() {

		int year = TimeUtil.getToyear();
		int monthOfYear = TimeUtil.getTomonth();
		int dayOfMonth = TimeUtil.getToday();
		// Opens on today's date. The date listener is null because the positive button below reads
		// the picker directly. The month from getTomonth is reduced by one because the dialog
		// takes a zero-based month.
		final DatePickerDialog datePickerDialog = new DatePickerDialog(
				mActivity, null, year, monthOfYear - 1, dayOfMonth);
		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = datePickerDialog.getDatePicker();
						int startYear = datePicker.getYear();
						// Converts the picker's zero-based month back, e.g. 4 becomes 5, before
						// formatting with TimeUtil.getData.
						int startMonth = datePicker.getMonth() + 1;
						int startDayOfMonth = datePicker.getDayOfMonth();
						String mStartTime = TimeUtil.getData(startYear,
								startMonth, startDayOfMonth);
						// The field is set only when TimeUtil.inDuceDate accepts the current date
						// against the chosen one. Otherwise the old value stays and a toast asks
						// for a date after seven days.
						if (TimeUtil.inDuceDate(TimeUtil.getDate(),
								mStartTime)) {
							mTravelTimeTv.setText(mStartTime);
						}else {
							Toast.makeText(mActivity, "请选择七天之后的日期", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The cancel handler is empty, so pressing it only closes the dialog and leaves the field
		// unchanged.
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		datePickerDialog.show();
	}
}
