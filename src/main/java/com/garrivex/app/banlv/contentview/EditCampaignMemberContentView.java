/*
 * Builds and drives the screen for editing one travelling member. It sets the activity's layout,
 * fills each field from the activity's current member, and wires clicks for card type, sex,
 * birthday, relationship, delete, back and save. The ID-card and passport modes share one
 * ID-number field: ID-card mode shows the relationship row, and passport mode shows the section
 * with sex, birthday and English names instead. The sex and card-type dialogs are built on first
 * click and then reused. Saving checks the fields of the current mode in a fixed order, stops at
 * the first failure with a toast, and passes the values to the activity's modifyMemberInfo.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.EditCampaignMemberActivity;
import com.garrivex.app.banlv.util.IDCardsUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;

import java.lang.ref.WeakReference;

import mabeijianxi.camera.util.Log;

public class EditCampaignMemberContentView extends BaseContentView {
	private WeakReference<EditCampaignMemberActivity> mWeakReference;
	/**
	 * Taken from the weak reference once in the constructor; every method after that uses this
	 * field directly.
	 */
	private EditCampaignMemberActivity mActivity;
	private TextView mTitleTextView, mSubmitTv;
	private EditText mMemberNameEdittextView;// 姓名
	private EditText mIdentityCardEditexttextView;// 身份证
	private EditText mPhoneNumEditexttextView;// 手机号码

	private EditText mMemberFirstEditView;// 英文名
	private EditText mMemberLastEditView;// 英文姓
	private EditText mEmailEditView;// 邮箱
	/**
	 * mTypeView is the passport-only section and mRelationShipView the ID-card-only row; the code
	 * always shows one and hides the other.
	 */
	private View mTypeView, mSexView, mBirthvView, mCardTypeView,
			mRelationShipView;
	private TextView mCardTypeTv, mSexTv, mBirthvTv;
	/**
	 * Both start null and are created on the first click of their row, then reused by later
	 * clicks.
	 */
	private AlertDialog sex_dialog, cardType_dialog;

	// 删除出行人
	private View mDeleteCampaignMemberView;
	// 与紧急联系人关系
	private TextView mRelationShipEditView;
	// 出行人与紧急联系人关系 GridView
	private GridView mRelationShipGv;
	private ArrayAdapter adapter;
	/**
	 * Index of the highlighted relationship cell. It starts at 0, so the first tap also resets
	 * cell 0 to the unselected style.
	 */
	private int currentPosition;

	private View mBackBtn;

	/**
	 * initBaseContentView must run before setListener, because the listeners are attached to views
	 * that it looks up.
	 */
	public EditCampaignMemberContentView(EditCampaignMemberActivity activity) {
		mWeakReference = new WeakReference<EditCampaignMemberActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}

	@Override
	public void initBaseContentView() {
		// Labels of the relationship grid, in display order; the tapped label is copied into the
		// relationship text view.
		String[] data = { "本人", "妻子", "丈夫", "儿子", "女儿", "父亲", "母亲", "其他" };
		// The layout must be set before any findViewById call below, or the lookups find nothing.
		mActivity.setContentView(R.layout.activity_editcampaignmember);
		mTitleTextView = (TextView) mActivity
				.findViewById(R.id.title_textview);
		mTitleTextView.setText(mActivity.getIntent()
				.getStringExtra("title"));
		mSubmitTv = mActivity.findViewById(R.id.submit_tv);
		mSubmitTv.setText("保存");
		mCardTypeView = mActivity.findViewById(R.id.cardtype_view);
		mTypeView = mActivity.findViewById(R.id.type_view);
		mSexView = mActivity.findViewById(R.id.sex_view);
		mBirthvView = mActivity.findViewById(R.id.birthday_view);
		mSexTv = mActivity.findViewById(R.id.sex_tv);
		mBirthvTv = mActivity.findViewById(R.id.birthday_tv);
		mCardTypeTv = mActivity.findViewById(R.id.cardtype_tv);
		// The label starts from the member's stored card type. The dialog can change it, and the
		// save handler reads it to choose which checks to run.
		mCardTypeTv.setText(mActivity.getCampaignMember().cardtype);
		mRelationShipView = mActivity.findViewById(R.id.relationship_view);
		// Only a passport member gets the passport section shown and sex and birthday filled in;
		// other types keep the layout's default visibility. A sex of 0 shows 女 (female), and any
		// other value shows 男 (male).
		if (mActivity.getCampaignMember().cardtype.equals("护照")) {
			mTypeView.setVisibility(View.VISIBLE);
			mRelationShipView.setVisibility(View.GONE);
			mBirthvTv.setText(mActivity.getCampaignMember().birthday);
			if (mActivity.getCampaignMember().sex == 0) {
				mSexTv.setText("女");
			} else {
				mSexTv.setText("男");
			}

		}
		mMemberNameEdittextView = (EditText) mActivity
				.findViewById(R.id.member_name_edittextview);
		mMemberNameEdittextView.setText(mActivity.getCampaignMember().realname);
		// Puts the cursor at the end of the name. Calling length() requires realname to be
		// non-null.
		mMemberNameEdittextView.setSelection(mActivity.getCampaignMember().realname.length());
		mIdentityCardEditexttextView = (EditText) mActivity
				.findViewById(R.id.identitycard_edittext);
		mIdentityCardEditexttextView
				.setText(mActivity.getCampaignMember().personalid);
		mPhoneNumEditexttextView = (EditText) mActivity
				.findViewById(R.id.phone_num_edittext);
		mPhoneNumEditexttextView.setText(mActivity.getCampaignMember().phonenum);
		mEmailEditView = (EditText) mActivity
				.findViewById(R.id.email_num_edittext);
		mRelationShipEditView = (TextView) mActivity
				.findViewById(R.id.relationship_edittext);
		mRelationShipEditView.setText(mActivity.getCampaignMember().relationship);
		mMemberLastEditView = (EditText) mActivity
				.findViewById(R.id.member_last_name_edittextview);
		mMemberFirstEditView = (EditText) mActivity
				.findViewById(R.id.member_first_name_edittextview);
		mMemberFirstEditView.setText(mActivity.getCampaignMember().firstname);
		mMemberLastEditView.setText(mActivity.getCampaignMember().lastname);
		mEmailEditView.setText(mActivity.getCampaignMember().email);
		Log.i("TAG", mActivity.getCampaignMember().email+"---->");
		mDeleteCampaignMemberView = mActivity
				.findViewById(R.id.delete_member_view);
		mRelationShipGv = (GridView) mActivity
				.findViewById(R.id.relationship_gv);
		adapter = new ArrayAdapter(mActivity, R.layout.gridview_item, data);
		mRelationShipGv.setAdapter(adapter);
		
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		

		initLoadingDialog(false, mActivity);
	}

	private void setListener() {
		mCardTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card type can be changed only when the intent extra isHasPassword is not 1;
				// when the extra is missing it defaults to 0, so the change is allowed.
				if(mActivity.getIntent().getIntExtra("isHasPassword", 0)!=1){
					if (cardType_dialog != null) {
						cardType_dialog.show();
					} else {
						initCardTypeDialog();
						cardType_dialog.show();
					}
				}
			}
		});
		mSexView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sex_dialog != null) {
					sex_dialog.show();
				} else {
					initSexDialog();
					sex_dialog.show();
				}

			}
		});
		mBirthvView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBatchDatePicker();
			}
		});
		// 删除出行人
		mDeleteCampaignMemberView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.deleteCampaignMember();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// 点击保存按钮
		mSubmitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch follows the label on screen, not the member's stored card type, so
				// switching type in the dialog also switches the checks.
				if (mCardTypeTv.getText().toString().trim().equals("身份证")) {
					if (mMemberNameEdittextView.getText().toString()
							.equals("")) {
						Toast.makeText(mActivity, "出行人名字不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mIdentityCardEditexttextView.getText()
							.toString().equals("")) {
						Toast.makeText(mActivity, "身份证号不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (!IDCardsUtil
							.validateCard(mIdentityCardEditexttextView
									.getText().toString())) {
						// Reached only with a non-empty ID number; IDCardsUtil.validateCard
						// decides whether its format is accepted.
						Toast.makeText(mActivity, "非法身份证号", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mPhoneNumEditexttextView.getText().toString()
							.equals("")) {
						Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (!StringUtil.isPhonenum(mPhoneNumEditexttextView
							.getText().toString())) {
						// This is the last failure in the else-if chain, so it stops the save
						// without an explicit return.
						Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT)
								.show();
					} else if (!mEmailEditView.getText().toString().trim()
							.equals("")) {
						// Email is optional. When it is non-empty it must pass checkEmail, and it
						// is saved trimmed.
						if (!(IDCardsUtil.checkEmail(mEmailEditView.getText()
								.toString().trim()))) {
							Toast.makeText(mActivity, "邮箱格式不正确",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// ID-card save: the relationship comes from the grid selection, the card
						// type is fixed to 身份证, sex is 0, and birthday and English names are
						// empty.
						mActivity.modifyMemberInfo(mMemberNameEdittextView
								.getText().toString(),
								mIdentityCardEditexttextView.getText()
										.toString(), mPhoneNumEditexttextView
										.getText().toString(),
								mRelationShipEditView.getText().toString(), "",
								"", "身份证", 0, "", "", "", mEmailEditView
										.getText().toString().trim());
					} else {
						// Same as the call above, but with an empty email because the field was
						// blank.
						mActivity.modifyMemberInfo(mMemberNameEdittextView
								.getText().toString(),
								mIdentityCardEditexttextView.getText()
										.toString(), mPhoneNumEditexttextView
										.getText().toString(),
								mRelationShipEditView.getText().toString(), "",
								"", "身份证", 0, "", "", "", "");
					}
				} else {
					// Unlike the ID-card branch, every text check in the passport branch trims the
					// input first.
					if (mMemberNameEdittextView.getText().toString().trim()
							.equals("")) {
						Toast.makeText(mActivity, "出行人名字不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mMemberLastEditView.getText().toString().trim()
							.equals("")) {
						Toast.makeText(mActivity, "英文姓不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mMemberFirstEditView.getText().toString()
							.trim().equals("")) {
						Toast.makeText(mActivity, "英文名不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mIdentityCardEditexttextView.getText()
							.toString().trim().equals("")) {
						Toast.makeText(mActivity, "护照不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if ((mIdentityCardEditexttextView.getText()
							.toString().trim()).length() < 6
							|| (mIdentityCardEditexttextView.getText()
									.toString().trim()).length() > 18) {
						Toast.makeText(mActivity, "请输入6到18位的证件号码",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (mPhoneNumEditexttextView.getText()
							.toString().trim().equals("")) {
						Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (!StringUtil
							.isPhonenum(mPhoneNumEditexttextView
									.getText().toString().trim())) {
						Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mSexTv.getText().toString().equals("")) {
						Toast.makeText(mActivity, "性别不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (mBirthvTv.getText().toString().equals("")) {
						Toast.makeText(mActivity, "出生日期不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (!mEmailEditView.getText().toString().trim()
							.equals("")) {
						if (!(IDCardsUtil.checkEmail(mEmailEditView.getText()
								.toString().trim()))) {
							Toast.makeText(mActivity, "邮箱格式不正确",
									Toast.LENGTH_SHORT).show();
							return;
						}
						int sex;
						// 女 maps to 0 and anything else to 1, the reverse of the prefill mapping.
						if (mSexTv.getText().equals("女")) {
							sex = 0;
						} else {
							sex = 1;
						}
						// Passport save: the relationship is fixed to 其他 and the card type to 护照,
						// and the birthday label text is passed as shown.
						mActivity.modifyMemberInfo(mMemberNameEdittextView
								.getText().toString().trim(),
								mIdentityCardEditexttextView.getText()
										.toString().trim(), mPhoneNumEditexttextView
										.getText().toString().trim(), "其他", "", "",
								"护照", sex, mBirthvTv.getText()
								.toString(), mMemberFirstEditView.getText()
								.toString().trim(), mMemberLastEditView.getText()
								.toString().trim(), mEmailEditView.getText()
								.toString().trim());

					} else {
						int sex;
						if (mSexTv.getText().equals("女")) {
							sex = 0;
						} else {
							sex = 1;
						}
						mActivity.modifyMemberInfo(mMemberNameEdittextView
								.getText().toString().trim(),
								mIdentityCardEditexttextView.getText()
										.toString().trim(), mPhoneNumEditexttextView
										.getText().toString().trim(), "其他", "", "",
								"护照", sex, mBirthvTv.getText()
								.toString(), mMemberFirstEditView.getText()
								.toString().trim(), mMemberLastEditView.getText()
								.toString().trim(), "");
					}

				}

			}
		});
		mRelationShipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remember the old cell before moving the selection, so that its highlight can be
				// removed.
				int lastPosition = currentPosition;
				currentPosition = position;
				// getChildAt indexes the grid's current child views; the previous cell gets the
				// plain background and gray text.
				TextView lastTv = (TextView) parent.getChildAt(lastPosition);
				lastTv.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(R.drawable.my_creat_treals_bg));
				lastTv.setTextColor(mActivity.getResources()
						.getColor(R.color.gray_777777));
				// The tapped cell gets the clicked background and white text, and its label
				// becomes the relationship value used on save.
				TextView text = view.findViewById(R.id.text);
				text.setBackgroundDrawable(mActivity
						.getResources()
						.getDrawable(R.drawable.my_creat_travels_click_bg));
				text.setTextColor(mActivity.getResources().getColor(
						R.color.white_ffffff));
				mRelationShipEditView.setText(text.getText().toString());
			}
		});
	}

	/**
	 * Reuses the sex dialog layout and relabels its two options as ID card and passport.
	 */
	private void initCardTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.sex_dialog, null);
		builder.setView(view);
		View man = view.findViewById(R.id.man);
		View women = view.findViewById(R.id.women);
		TextView tv1 = view.findViewById(R.id.tv1);
		TextView tv2 = view.findViewById(R.id.tv2);
		tv1.setText("身份证");
		tv2.setText("护照");
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking the current type only closes the dialog. Switching types clears the ID
				// number, because the two modes check it differently, and flips the visible
				// sections.
				if (mCardTypeTv.getText().toString().equals("身份证")) {
					cardType_dialog.cancel();
				} else {
					mCardTypeTv.setText("身份证");
					mIdentityCardEditexttextView.setText("");
					cardType_dialog.cancel();
					mTypeView.setVisibility(View.GONE);
					mRelationShipView.setVisibility(View.VISIBLE);
				}

			}
		});
		women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCardTypeTv.getText().toString().equals("护照")) {
					cardType_dialog.cancel();
				} else {
					mCardTypeTv.setText("护照");
					mIdentityCardEditexttextView.setText("");
					cardType_dialog.cancel();
					mTypeView.setVisibility(View.VISIBLE);
					mRelationShipView.setVisibility(View.GONE);
				}

			}
		});
		cardType_dialog = builder.create();
	}

	private void initSexDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.sex_dialog, null);
		builder.setView(view);
		View man = view.findViewById(R.id.man);
		View women = view.findViewById(R.id.women);
		// Each option writes its label into the sex text view, which the save handler maps back to
		// 0 or 1.
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSexTv.setText("男");
				sex_dialog.cancel();
			}
		});
		women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSexTv.setText("女");
				sex_dialog.cancel();
			}
		});
		sex_dialog = builder.create();
	}

	/**
	 * 日期选择器
	 */
	private void showBatchDatePicker() {
		// The picker opens on today's date. DatePickerDialog months run 0–11, so the month is
		// reduced by 1 here and increased by 1 when read back.
		int year = TimeUtil.getToyear();
		int month = TimeUtil.getTomonth();
		int day = TimeUtil.getToday();
		final DatePickerDialog datePickerDialog = new DatePickerDialog(
				mActivity, null, year, month - 1, day);
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = datePickerDialog
								.getDatePicker();
						int year = datePicker.getYear();
						int month = datePicker.getMonth() + 1;
						int day = datePicker.getDayOfMonth();
						// TimeUtil.getData builds the display string shown as the birthday, which
						// the passport save passes on as it is.
						String date = TimeUtil.getData(year, month, day);
						mBirthvTv.setText(date);
					}
				});
		// Cancel leaves the birthday unchanged; the dialog closes on its own.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		datePickerDialog.show();
	}
}
