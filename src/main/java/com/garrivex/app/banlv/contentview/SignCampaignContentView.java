/*
 * Runs the campaign sign-up screen for SignCampaignActivity. It inflates the layout, fills it from
 * the activity's campaign data and the stored user profile, and wires the click handlers. The
 * activity supplies the data, adds members and creates the order. This view keeps the chosen
 * members in mCampaignMemberArray and shows each one as a tagged row in mCampaignMemberGroupView,
 * recomputing the total whenever rows are rebuilt or removed. The insured person's card type (ID
 * card or passport) decides which name fields are visible and which checks run before the sign
 * button calls creatOrder.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SignCampaignActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.util.IDCardsUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MathUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The member list is shared by the row views (as tags), getSaleFee and the activity through
 * getCampaignMemberArray, so any change to it must be followed by a row rebuild or a matching row
 * removal to keep the screen and the total in step.
 */
public class SignCampaignContentView extends BaseContentView {

    // 控件
    private TextView mTitleTextView;
    private XCRoundRectImageView mBannerImageView;
    private TextView mCampaignTitleTextview;
    private TextView mCampaignTimeTextView;
    private TextView mCampaignLocTextView;
    private TextView mInsureTv;
    private TextView mTravelInsuranceTextview;
    private TextView mUnivalentTextview;
    private View mInsuranceView;
    private View mInsuranceDetailsView;
    private View mInsureceTipView;
    private View mTipView;
    private View mBackBtn;
    private View mAbroadNameView;
    private View mChinaNameView;
    private ViewGroup mCampaignMemberGroupView;
    private View mAddCampaignMemberView;
    private CheckBox mInsuranceCheckBox;
    private TextView mTatalPriceTextView;
    private View mEmailView;
    private View mSignView;
    /**
     * Insured person's name, ID number and email fields. For passports the name sent comes from
     * mFullNameEt instead of mInsureceName, while the ID and email fields are used for both card
     * types.
     */
    private EditText mInsureceName;
    private EditText mInsureceID;
    private EditText mInsureceEmail;
    private EditText mNoteEt;
    private View mSexView;
    private TextView mSexTv;
    /**
     * Created on the first tap of mSexView and then reused, so later taps show the same dialog
     * instance.
     */
    private AlertDialog sex_dialog;
    private TextView mStartTv;
    private TextView mBirthTv;
    private View mTypeView;
    private TextView mTypeTv;
    /**
     * Built lazily like sex_dialog; its two buttons switch the form between 身份证 and 护照.
     */
    private AlertDialog cardType_dialog;
    /**
     * Name fields used in place of mInsureceName when the card type is 护照: the full name plus the
     * separate English given and family names, each required before an order is created.
     */
    private EditText mFullNameEt;
    private EditText mFirstNameEt;
    private EditText mLastNameEt;
    // 变量
    private ArrayList<CampaignMember> mCampaignMemberArray;
    private View mSelectView;
    private View mBirthView;
    // 从用户信息中获取的参数
    private int mSex;
    private String mName;
    private String mEmail;
    private String mID;
    private String mPhone;
    private String mBirthDay;
    private String mCardType;
    // 如果为护照,专用字段
    private String mPassport;
    private String mPersonId;

    private WeakReference<SignCampaignActivity> mWeakReference;
    /**
     * Taken from the weak reference once at construction and kept as a strong field; every later
     * activity call goes through this field.
     */
    private SignCampaignActivity mActivity;

    /**
     * initBaseContentView must run before setListener, because the listeners are attached to views
     * that initBaseContentView looks up after setting the content view.
     */
    public SignCampaignContentView(SignCampaignActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        this.mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        // The sex dialog is built on first use so that its layout is inflated only if the user
        // opens it.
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
        mTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardType_dialog != null) {
                    cardType_dialog.show();
                } else {
                    initCardTypeDialog();
                    cardType_dialog.show();
                }
            }
        });
        mBirthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a date picker whose confirmed value becomes the insured person's birth
                // date text.
                showBatchDatePicker();
            }
        });
        mInsuranceDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openInsuranceDetailsWebViewActivity();
            }
        });
        // 返回
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // 添加成员
        mAddCampaignMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID-card defaults: sex, birth and English names stay empty and the name comes
                // from mInsureceName. Only when the type text is exactly 护照 are the passport
                // fields read, with the full name replacing the Chinese name field value.
                String insuraceType = "身份证";
                String insuraceName = mInsureceName.getText().toString();
                String insuraceID = mInsureceID.getText().toString();
                String email = mInsureceEmail.getText().toString();
                String insuraceSex = "";
                String insuraceBirth = "";
                String firstName = "";
                String lastName = "";
                if (mTypeTv.getText().toString().equals("护照")) {
                    insuraceType = "护照";
                    insuraceSex = mSexTv.getText().toString();
                    insuraceBirth = mBirthTv.getText().toString();
                    firstName = mFirstNameEt.getText().toString().trim();
                    lastName = mLastNameEt.getText().toString().trim();
                    insuraceName = mFullNameEt.getText().toString().trim();
                }
                // The phone is the profile phone, not a form field, and the package's entourage
                // count is passed so the activity can apply its own member limits.
                mActivity.addCampaignMember(insuraceName, insuraceID, mPhone, insuraceType, insuraceSex, insuraceBirth, mActivity.getCampaignData().entourage, firstName, lastName, email);
            }
        });
        // 立即报名
        mSignView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation chain: the first failing rule shows a toast and nothing else runs; an
                // order is created only when every check in the chosen branch passes. With
                // insurance required, the checkbox must be ticked before any member or form check.
                if (mActivity.getCampaignData().includeinsure == 1) {
                    if (!mInsuranceCheckBox.isChecked()) {
                        Toast.makeText(mActivity, "为保障您的安全，请购买保险", Toast.LENGTH_SHORT).show();
                    } else if (mCampaignMemberArray.size() == 0) {
                        Toast.makeText(mActivity, "请选择报名人员", Toast.LENGTH_SHORT).show();
                    } else if ((mActivity.getCampaignData().entourage > 1) && (mActivity.getCampaignData().entourage != mCampaignMemberArray.size())) {
                        Toast.makeText(mActivity, "该套餐必须" + mActivity.getCampaignData().entourage + "位出行人参与", Toast.LENGTH_SHORT).show();
                    } else if (mTypeTv.getText().toString().trim().equals("")) {
                        Toast.makeText(mActivity, "请填写证件类型", Toast.LENGTH_SHORT).show();
                    } else if (mInsureceID.getText().toString().trim().equals("")) {
                        Toast.makeText(mActivity, "请填写投保人证件号码", Toast.LENGTH_SHORT).show();
                    } else if (mInsureceEmail.getText().toString().trim().equals("")) {
                        Toast.makeText(mActivity, "请填写投保人邮箱", Toast.LENGTH_SHORT).show();
                    } else if (!IDCardsUtil.checkEmail(mInsureceEmail.getText().toString().trim())) {
                        Toast.makeText(mActivity, "投保人邮箱不正确", Toast.LENGTH_SHORT).show();
                    } else if (mTypeTv.getText().toString().trim().equals("身份证")) {
                        //判定是否是身份证再判断id
                        if (mInsureceName.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "请填写投保人姓名", Toast.LENGTH_SHORT).show();
                        } else if (!IDCardsUtil.validateCard(mInsureceID.getText().toString().trim())) {
                            Toast.makeText(mActivity, "投保人身份证不正确", Toast.LENGTH_SHORT).show();
                        } else if (!IDCardsUtil.is18yearsOld(mInsureceID.getText().toString().trim())) {
                            Toast.makeText(mActivity, "当前投保人年龄未到18周岁,请修改投保人信息", Toast.LENGTH_SHORT).show();
                        } else {
                            // When the insurance fee is already in the campaign fee, the insurance
                            // price sent is 0 so the order does not charge it twice.
                            double insuranceprice = mActivity.getCampaignData().insuranceprice;
                            if (mActivity.getCampaignData().isincludeinsurefee == 1) {
                                insuranceprice = 0;
                            }
                            // promotionRules must be non-null here. A non-null promotiontype sends
                            // the computed discount and the rule id as text; otherwise the order
                            // carries discount 0 and an empty rule id.
                            if (mActivity.getCampaignData().promotionRules.promotiontype != null) {
                                double saleFee = getSaleFee();
                                // ID-card orders send empty sex, birth and English name values;
                                // only the passport branch fills them.
                                mActivity.creatOrder(mInsureceName.getText().toString().trim(), mInsureceID.getText().toString().trim(), mInsureceEmail.getText().toString().trim(), "身份证", "", "", insuranceprice, mNoteEt.getText().toString().trim(), "", "", saleFee, "" + mActivity.getCampaignData().promotionRules.id);
                            } else {
                                mActivity.creatOrder(mInsureceName.getText().toString().trim(), mInsureceID.getText().toString().trim(), mInsureceEmail.getText().toString().trim(), "身份证", "", "", insuranceprice, mNoteEt.getText().toString().trim(), "", "", 0, "");
                            }
                        }
                    } else {
                        //判定是护照再判断姓名拼音
                        if (mFullNameEt.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "请填写投保人姓名", Toast.LENGTH_SHORT).show();
                        } else if (mFirstNameEt.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "请填写英文名", Toast.LENGTH_SHORT).show();
                        } else if (mLastNameEt.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "请填写英文姓", Toast.LENGTH_SHORT).show();
                        }
                        //护照号长度要求6到18位
                        else if ((mInsureceID.getText().toString().trim().length() < 6) || (mInsureceID.getText().toString().trim().length() > 18)) {
                            Toast.makeText(mActivity, "请输入6到18位的证件号码", Toast.LENGTH_SHORT).show();
                        } else if (mSexTv.getText().toString().equals("")) {
                            Toast.makeText(mActivity, "请填写投保人性别", Toast.LENGTH_SHORT).show();
                        } else if (mBirthTv.getText().toString().equals("")) {
                            Toast.makeText(mActivity, "请填写投保人出生日期", Toast.LENGTH_SHORT).show();
                        } else if (!IDCardsUtil.yearsTo18Old(mBirthTv.getText().toString())) {
                            Toast.makeText(mActivity, "当前投保人年龄未到18周岁,请修改投保人信息", Toast.LENGTH_SHORT).show();
                        } else {
                            // Order sex code: 女 becomes "0" and anything else, including 男,
                            // becomes "1".
                            String sex = "1";
                            if (mSexTv.getText().toString().equals("女")) {
                                sex = "0";
                            }
                            double insuranceprice = mActivity.getCampaignData().insuranceprice;
                            if (mActivity.getCampaignData().isincludeinsurefee == 1) {
                                insuranceprice = 0;
                            }
                            if (mActivity.getCampaignData().promotionRules.promotiontype != null) {
                                double saleFee = getSaleFee();
                                mActivity.creatOrder(mFullNameEt.getText().toString().trim(), mInsureceID.getText().toString().trim(), mInsureceEmail.getText().toString().trim(), "护照", sex, mBirthTv.getText().toString(), insuranceprice, mNoteEt.getText().toString().trim(), mFirstNameEt.getText().toString().trim(), mLastNameEt.getText().toString().trim(), saleFee, "" + mActivity.getCampaignData().promotionRules.id);
                            } else {
                                mActivity.creatOrder(mFullNameEt.getText().toString().trim(), mInsureceID.getText().toString().trim(), mInsureceEmail.getText().toString().trim(), "护照", sex, mBirthTv.getText().toString(), insuranceprice, mNoteEt.getText().toString().trim(), mFirstNameEt.getText().toString().trim(), mLastNameEt.getText().toString().trim(), 0, "");
                            }
                        }
                    }

                } else {

                    // Without insurance, only the member count and package size are checked, and
                    // no insured person data is read.
                    if (mCampaignMemberArray.size() == 0) {
                        Toast.makeText(mActivity, "请选择报名人员", Toast.LENGTH_SHORT).show();
                    } else if ((mActivity.getCampaignData().entourage > 1) && (mActivity.getCampaignData().entourage != mCampaignMemberArray.size())) {
                        Toast.makeText(mActivity, "该套餐必须" + mActivity.getCampaignData().entourage + "位出行人参与", Toast.LENGTH_SHORT).show();
                    } else if (mActivity.getCampaignData().promotionRules.promotiontype != null) {
                        double saleFee = getSaleFee();
                        // Insured fields are sent empty with insurance price 0; only the note, the
                        // discount and the promotion id carry values.
                        mActivity.creatOrder("", "", "", "", "", "", 0, mNoteEt.getText().toString().trim(), "", "", saleFee, "" + mActivity.getCampaignData().promotionRules.id);
                    } else {
                        mActivity.creatOrder("", "", "", "", "", "", 0, mNoteEt.getText().toString().trim(), "", "", 0, "");
                    }
                }
            }
        });
        // The email section follows the checkbox. When the fee already includes insurance,
        // initBaseContentView shows the section itself, because the checkbox is set before this
        // listener exists.
        mInsuranceCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEmailView.setVisibility(View.VISIBLE);
                } else {
                    mEmailView.setVisibility(View.GONE);
                }

            }
        });
        // The note field starts unfocusable, so the keyboard does not open when the screen
        // appears. A tap makes it focusable, focuses it and asks the input method to show the soft
        // keyboard.
        mNoteEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoteEt.setFocusable(true);
                mNoteEt.setFocusableInTouchMode(true);
                mNoteEt.requestFocus();
                mNoteEt.findFocus();
                InputMethodManager inputManager = (InputMethodManager) mNoteEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mNoteEt, 0);
            }
        });

    }

    @Override
    public void initBaseContentView() {
        // setContentView must come before every findViewById below, or the lookups find no views.
        mActivity.setContentView(R.layout.activity_signcampaign);
        // 标题
        mTitleTextView = (TextView) mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("立即报名");

        mCampaignTitleTextview = (TextView) mActivity.findViewById(R.id.campaign_title_textview);
        mCampaignTitleTextview.setText(mActivity.getCampaignData().title);
        mBannerImageView = (XCRoundRectImageView) mActivity.findViewById(R.id.banner_imageview);
        // Sizes the banner before loading it. The CENTER_CROP set just after replaces the FIT_XY
        // set inside setBannerImageViewSize.
        setBannerImageViewSize(mBannerImageView);
        // The banner URL is passed through StringUtil.changeImageSize with "_M" before ImageLoader
        // loads it.
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mActivity.getCampaignData().banner, "_M"), mBannerImageView);
        mBannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mCampaignTimeTextView = (TextView) mActivity.findViewById(R.id.campaign_time_textview);
        setCampaignTime();

        mStartTv = (TextView) mActivity.findViewById(R.id.start_city_textview);
        mStartTv.setText(mActivity.getCampaignData().venue);
        mCampaignLocTextView = (TextView) mActivity.findViewById(R.id.campaign_loc_textview);
        setCampaignLoc();

        mInsureTv = (TextView) mActivity.findViewById(R.id.insurece_textview);
        // Insurer name, per-person fee and per-person insurance price are shown as given by the
        // campaign data. The insurance text is replaced with "费用已含" further down when the fee
        // includes it.
        mInsureTv.setText("本活动由“" + mActivity.getCampaignData().insurancename + "”提供保障服务");

        mUnivalentTextview = (TextView) mActivity.findViewById(R.id.univalent_textview);
        mUnivalentTextview.setText(mActivity.getCampaignData().fee + "元/人");

        mInsuranceView = mActivity.findViewById(R.id.insurance_view);
        mInsureceTipView = mActivity.findViewById(R.id.insurece_tip_view);
        mTipView = mActivity.findViewById(R.id.tip_view);
        mTravelInsuranceTextview = (TextView) mActivity.findViewById(R.id.travel_insurance_textview);
        mTravelInsuranceTextview.setText(mActivity.getCampaignData().insuranceprice + "元/人");
        mInsuranceDetailsView = mActivity.findViewById(R.id.insurance_details_view);

        mBackBtn = mActivity.findViewById(R.id.back_btn);

        mAddCampaignMemberView = mActivity.findViewById(R.id.add_campaign_member_view);
        mCampaignMemberGroupView = (ViewGroup) mActivity.findViewById(R.id.campaign_member_group_view);

        mInsuranceCheckBox = (CheckBox) mActivity.findViewById(R.id.insurance_checkbox);

        mTatalPriceTextView = (TextView) mActivity.findViewById(R.id.total_price);
        mSelectView = mActivity.findViewById(R.id.select_view);
        mEmailView = mActivity.findViewById(R.id.email_view);
        mSignView = mActivity.findViewById(R.id.sign_view);

        mAbroadNameView = mActivity.findViewById(R.id.abroad_name_view);
        mChinaNameView = mActivity.findViewById(R.id.china_name_view);

        mTypeView = mActivity.findViewById(R.id.type_view);
        mTypeTv = (TextView) mActivity.findViewById(R.id.type_tv);
        mSexView = mActivity.findViewById(R.id.sex_view);
        mSexTv = (TextView) mActivity.findViewById(R.id.sex_tv);
        mBirthView = mActivity.findViewById(R.id.birth_view);
        mBirthTv = (TextView) mActivity.findViewById(R.id.birth_tv);
        //获取返回的证件类型，性别，出生日期
        mCardType = mActivity.mApplication.getUserInfoManger().getCardType();
        mSex = mActivity.mApplication.getUserInfoManger().getMemberSex();
        mBirthDay = mActivity.mApplication.getUserInfoManger().getMemberBirthday();
        //设置数据
        mTypeTv.setText(mCardType);
        //获取其他数据
        mName = mActivity.mApplication.getUserInfoManger().getMemberRealName();
        mID = mActivity.mApplication.getUserInfoManger().getPersonalid();
        mEmail = mActivity.mApplication.getUserInfoManger().getMemberEmail();
        mPhone = mActivity.mApplication.getUserInfoManger().getMemberPhoneNum();

        // A passport profile shows the passport-only section and the English name fields and hides
        // the Chinese name view. Any other type keeps the layout default and stores the ID as the
        // ID-card number.
        if (mCardType.equals("护照")) {
            mPassport = mID;
            mSelectView.setVisibility(View.VISIBLE);
            mAbroadNameView.setVisibility(View.VISIBLE);
            mChinaNameView.setVisibility(View.GONE);
        } else {
            mPersonId = mID;
        }
        if (mSex == 0) {
            mSexTv.setText("女");
        } else {
            mSexTv.setText("男");
        }
        // Birth date is shown as stored in the profile and is only read when the card type is 护照.
        mBirthTv.setText(mBirthDay);

        mFullNameEt = (EditText) mActivity.findViewById(R.id.full_name_et);
        mFirstNameEt = (EditText) mActivity.findViewById(R.id.first_name_et);
        mLastNameEt = (EditText) mActivity.findViewById(R.id.last_name_et);
        mFullNameEt.setText(mActivity.mApplication.getUserInfoManger().getMemberRealName());
        mFirstNameEt.setText(mActivity.mApplication.getUserInfoManger().getFirstName());
        mLastNameEt.setText(mActivity.mApplication.getUserInfoManger().getLastName());

        mInsureceName = (EditText) mActivity.findViewById(R.id.insurece_name);
        mInsureceID = (EditText) mActivity.findViewById(R.id.insurece_id);
        mInsureceEmail = (EditText) mActivity.findViewById(R.id.insurece_email);
        mNoteEt = (EditText) mActivity.findViewById(R.id.note_et);
        // Starts unfocusable so that opening the screen does not pop the keyboard; its click
        // listener restores focusability.
        mNoteEt.setFocusable(false);
        mInsureceName.setText(mName);
        mInsureceID.setText(mID);

        mInsureceEmail.setText(mEmail);

        // includeinsure 0 hides every insurance view, matching the sign handler, which skips all
        // insured-person checks in that case.
        if (mActivity.getCampaignData().includeinsure == 0) {
            mInsuranceView.setVisibility(View.GONE);
            mInsureceTipView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
        } else {
            // Insurance bundled in the fee: the checkbox is forced on and disabled so it cannot be
            // cleared. The email section is shown directly, because the checkbox listener is
            // attached later in setListener and will not fire for this call.
            if (mActivity.getCampaignData().isincludeinsurefee == 1) {
                mTravelInsuranceTextview.setText("费用已含");
                mInsuranceCheckBox.setChecked(true);
                mInsuranceCheckBox.setEnabled(false);
                mEmailView.setVisibility(View.VISIBLE);
                // Name fields stay unfocusable until tapped. Each click listener then enables
                // focus and opens the soft keyboard, the same as the note field.
                mInsureceName.setFocusable(false);
                mFullNameEt.setFocusable(false);
                mInsureceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInsureceName.setFocusable(true);
                        mInsureceName.setFocusableInTouchMode(true);
                        mInsureceName.requestFocus();
                        mInsureceName.findFocus();
                        InputMethodManager inputManager = (InputMethodManager) mInsureceName
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mInsureceName, 0);
                    }
                });
                mFullNameEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFullNameEt.setFocusable(true);
                        mFullNameEt.setFocusableInTouchMode(true);
                        mFullNameEt.requestFocus();
                        mFullNameEt.findFocus();
                        InputMethodManager inputManager = (InputMethodManager) mFullNameEt
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mFullNameEt, 0);
                    }
                });
            }
        }

        // Must run last: it creates the member list and draws the empty member area and total,
        // which need the views and campaign data read above.
        initCamapignMemberArray();
    }

    private void initCamapignMemberArray() {
        // A fresh empty list, so the first total shown is for zero members.
        mCampaignMemberArray = new ArrayList<CampaignMember>();

        upDataCampaignMemberList();
    }

    private void setCampaignLoc() {
        mCampaignLocTextView.setText(mActivity.getCampaignData().province + " " + mActivity.getCampaignData().city + " " + mActivity.getCampaignData().area);
    }

    private void setCampaignTime() {
        // Takes the first 10 characters of each date-time string as the date part, so both strings
        // need at least 10 characters. Equal dates are shown once; otherwise the range is "start 至
        // end".
        String startDate = mActivity.getCampaignData().startdatetime.substring(0, 10);
        String endDate = mActivity.getCampaignData().enddatetime.substring(0, 10);
        if (startDate.equals(endDate)) {
            mCampaignTimeTextView.setText(startDate);
        } else {
            mCampaignTimeTextView.setText(startDate + " 至 " + endDate);
        }
    }

    private void setBannerImageViewSize(XCRoundRectImageView bannerImageView) {
        // Banner height is 40% of the window width. For example, a width of 1080 px gives
        // (int)(432.0) = 432 px. The params are LinearLayout ones, so the banner's parent must be
        // a LinearLayout.
        int height = (int) (MeasureUtil.getWindowWidth(mActivity) * 0.4f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.bottomMargin = DPUtil.dip2px(mActivity, 12);
        bannerImageView.setLayoutParams(params);
        bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Discount for the current member list, driven by promotionRules. PEOPLE rules count people;
     * AMOUNT rules compare or divide the member count times the per-person fee. When promotionnum
     * is 1 the discount is granted at most once, once the threshold limitcondition is met.
     * Otherwise it is granted once per whole multiple of the threshold. The result is combined
     * with promotionamount through MathUtil.doubleAndDouble.
     */
    private double getSaleFee() {
        double saleFee = 0;
        if (mActivity.getCampaignData().promotionRules.promotiontype.equals("PEOPLE")) {
            // Fixed-size packages count as a single unit, so the member count is not used here.
            if (mActivity.getCampaignData().entourage > 1) {
                if (mActivity.getCampaignData().promotionRules.promotionnum == 1) {
                    if (1 >= mActivity.getCampaignData().promotionRules.limitcondition) {
                        saleFee = (MathUtil.doubleAndDouble(1, mActivity.getCampaignData().promotionRules.promotionamount));
                    }

                } else {
                    // For example, limitcondition 1 gives (int)(1.0 / 1) = 1 discount, while
                    // limitcondition 2 gives (int)0.5 = 0 discounts.
                    int num = (int) (1.0 / mActivity.getCampaignData().promotionRules.limitcondition);
                    saleFee = (MathUtil.doubleAndDouble(num, mActivity.getCampaignData().promotionRules.promotionamount));
                }
            } else {
                if (mActivity.getCampaignData().promotionRules.promotionnum == 1) {
                    // Per-person packages compare the live member count with the threshold. For
                    // example, 3 members against limitcondition 2 grants the single discount.
                    int size = getCampaignMemberArray().size();
                    if (size >= mActivity.getCampaignData().promotionRules.limitcondition) {
                        saleFee = (MathUtil.doubleAndDouble(1, mActivity.getCampaignData().promotionRules.promotionamount));
                    }
                } else {
                    int size = getCampaignMemberArray().size();
                    // Truncated to whole multiples. For example, 5 members with limitcondition 2
                    // gives 2 discounts.
                    int num = (int) (size / mActivity.getCampaignData().promotionRules.limitcondition);
                    saleFee = (MathUtil.doubleAndDouble(num, mActivity.getCampaignData().promotionRules.promotionamount));
                }
            }

        } else if (mActivity.getCampaignData().promotionRules.promotiontype.equals("AMOUNT")) {
            if (mActivity.getCampaignData().promotionRules.promotionnum == 1) {
                int size = getCampaignMemberArray().size();
                // The once-only AMOUNT case grants promotionamount itself when the member total
                // reaches limitcondition.
                double total = MathUtil.doubleAndDouble(size, mActivity.getCampaignData().fee);
                if (total >= mActivity.getCampaignData().promotionRules.limitcondition) {
                    saleFee = (mActivity.getCampaignData().promotionRules.promotionamount);
                }
            } else {
                int size = getCampaignMemberArray().size();
                // For example, 3 members at fee 100 with limitcondition 200 gives (int)(300 /
                // 200.0) = (int)1.5 = 1 discount.
                int num = (int) ((size * mActivity.getCampaignData().fee) / mActivity.getCampaignData().promotionRules.limitcondition);
                saleFee = (MathUtil.doubleAndDouble(num, mActivity.getCampaignData().promotionRules.promotionamount));
            }
        }
        // Any other promotiontype leaves the discount at 0.
        return saleFee;
    }

    /**
     * Replaces the list contents with the campaign contacts parsed from the user info manager's
     * stored JSON by JsonFactory.creatArray. It does not redraw, so upDataCampaignMemberList must
     * follow for the rows and the total to change.
     */
    public void upDataCampaignMemberArray(ArrayList<CampaignMember> array) {
        mCampaignMemberArray.clear();
        mCampaignMemberArray.addAll(JsonFactory.creatArray(mActivity.mApplication.getUserInfoManger().getCampaignContacts(), CampaignMember.class));
    }

    /**
     * Rebuilds every member row from mCampaignMemberArray and recomputes the total.
     * deleteCampaignMember repeats the same price rules, so a change to either must be copied to
     * the other.
     */
    public void upDataCampaignMemberList() {
        mCampaignMemberGroupView.removeAllViews();
        int size = mCampaignMemberArray.size();
        double payamount;
        // Fixed-size packages (entourage > 1) add the campaign fee once to the insurance price
        // combined with the member count. Per-person packages combine fee plus insurance with the
        // member count. Insurance counts as 0 when not offered or already included in the fee.
        if (mActivity.getCampaignData().includeinsure == 0) {
            if (mActivity.getCampaignData().entourage > 1) {
                payamount = MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, (MathUtil.doubleAndDouble(0, size)));
            } else {
                payamount = MathUtil.doubleAndDouble(MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, 0), size);
            }
        } else {
            double insuranceprice = mActivity.getCampaignData().insuranceprice;
            if (mActivity.getCampaignData().isincludeinsurefee == 1) {
                insuranceprice = 0;
            }
            if (mActivity.getCampaignData().entourage > 1) {
                payamount = MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, (MathUtil.doubleAndDouble(insuranceprice, size)));
            } else {
                payamount = MathUtil.doubleAndDouble(MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, insuranceprice), size);
            }
        }
        mTatalPriceTextView.setText("合计:  " + payamount + "元");
        for (int i = 0; i < size; i++) {

            final View v = View.inflate(mActivity, R.layout.view_deleteable_campaignmember, null);
            // The member object itself is the tag. Delete and edit find rows by reading the tag's
            // id, and edits through the tag reach mCampaignMemberArray.
            v.setTag(mCampaignMemberArray.get(i));
            TextView memberInfoTextView = (TextView) v.findViewById(R.id.member_info_view);
            ImageView deleteMemberInfoView = (ImageView) v.findViewById(R.id.delete_campaign_member_view);
            String personalid = ((CampaignMember) v.getTag()).personalid;
            // Row label is "realname/" followed by the ID number as returned by
            // StringUtil.replacePersonId.
            memberInfoTextView.setText(((CampaignMember) v.getTag()).realname + "/" + StringUtil.replacePersonId(personalid));
            deleteMemberInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read from the tag at click time, so it reflects any later
                    // upDataCampaignMember change to the same object.
                    deleteCampaignMember(((CampaignMember) v.getTag()).id);
                }
            });
            mCampaignMemberGroupView.addView(v);
        }
    }

    /**
     * Removes the first row whose tagged member has this id, removes that member from the list,
     * and refreshes the total. If no row matches, nothing changes.
     */
    public void deleteCampaignMember(int id) {
        for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
            CampaignMember member = (CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag();
            if (member.id == id) {
                mCampaignMemberGroupView.removeView(mCampaignMemberGroupView.getChildAt(i));
                // The tag is the same object the list holds, so remove finds that element.
                mCampaignMemberArray.remove(member);
                int size = mCampaignMemberArray.size();
                double payamount;
                // Same price rules as upDataCampaignMemberList, applied to the count after
                // removal.
                if (mActivity.getCampaignData().includeinsure == 0) {
                    if (mActivity.getCampaignData().entourage > 1) {
                        payamount = MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, (MathUtil.doubleAndDouble(0, size)));
                    } else {
                        payamount = MathUtil.doubleAndDouble(MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, 0), size);
                    }
                } else {
                    double insuranceprice = mActivity.getCampaignData().insuranceprice;
                    if (mActivity.getCampaignData().isincludeinsurefee == 1) {
                        insuranceprice = 0;
                    }
                    if (mActivity.getCampaignData().entourage > 1) {
                        payamount = MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, (MathUtil.doubleAndDouble(insuranceprice, size)));
                    } else {
                        payamount = MathUtil.doubleAndDouble(MathUtil.doubleAddDouble(mActivity.getCampaignData().fee, insuranceprice), size);
                    }
                }
                mTatalPriceTextView.setText("合计:  " + payamount + "元");
                // Returns after the first match: the loop index is stale once a child is removed,
                // and only one member is removed per call.
                return;
            }
        }


    }

    /**
     * Returns the live list, not a copy; getSaleFee and the activity read the current selection
     * through it.
     */
    public ArrayList<CampaignMember> getCampaignMemberArray() {
        return mCampaignMemberArray;
    }

    /**
     * Copies identity and contact fields into every row whose tagged member has the same id, then
     * refreshes that row's label. Because the tag is the list element, the list is updated too;
     * fields not copied here keep their old values.
     */
    public void upDataCampaignMember(CampaignMember campaignMember) {

        for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
            CampaignMember member = (CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag();
            if (member.id == campaignMember.id) {
                member.memberid = campaignMember.memberid;
                member.realname = campaignMember.realname;
                member.personalid = campaignMember.personalid;
                member.phonenum = campaignMember.phonenum;
                member.logo = campaignMember.logo;
                member.groups = campaignMember.groups;
                // Rebuilds the label with the same "name/ID" format as upDataCampaignMemberList.
                TextView memberInfoTextView = (TextView) mCampaignMemberGroupView.getChildAt(i).findViewById(R.id.member_info_view);
                memberInfoTextView.setText(((CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag()).realname + "/" + StringUtil.replacePersonId(((CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag()).personalid));
            }
        }
    }

    /**
     * Prefills the insured person only when the profile supplied neither a name nor an ID, so
     * profile data is never overwritten.
     */
    public void upDataInsurece(ArrayList<CampaignMember> campaignMembers) {
        if ((mName.equals("")) && (mID.equals(""))) {
            for (int i = 0; i < campaignMembers.size(); i++) {
                // The first member whose relationship is 本人 is used, and the method returns after
                // it; later matches are ignored.
                if (campaignMembers.get(i).relationship.equals("本人")) {
                    mTypeTv.setText(campaignMembers.get(i).cardtype);
                    mInsureceName.setText(campaignMembers.get(i).realname);
                    mInsureceID.setText(campaignMembers.get(i).personalid);
                    // For passports it also fills birth date and sex (0 gives 女). The visible name
                    // section and mPassport/mPersonId are left as they were.
                    if (campaignMembers.get(i).cardtype.equals("护照")) {
                        mBirthTv.setText(campaignMembers.get(i).birthday);
                        if (campaignMembers.get(i).sex == 0) {
                            mSexTv.setText("女");
                        } else {
                            mSexTv.setText("男");
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Reuses the sex dialog layout with its two labels replaced. The first button selects 身份证 and
     * the second selects 护照.
     */
    private void initCardTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.sex_dialog, null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText("身份证");
        tv2.setText("护照");
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the type already shown only closes the dialog, so typed values are kept.
                if (mTypeTv.getText().toString().equals("身份证")) {
                    cardType_dialog.cancel();
                } else {
                    // Switching to 身份证 resets hints, restores the profile ID-card number
                    // (mPersonId), hides the passport and English name sections, and shows the
                    // Chinese name view.
                    mInsureceID.setHint("请输入投保人证件号码");
                    mSexTv.setHint("请选择投保人性别");
                    mBirthTv.setHint("请选择投保人出生日期");
                    mInsureceEmail.setHint("请输入投保人邮箱");
                    mTypeTv.setText("身份证");
                    mInsureceID.setText(mPersonId);
                    mSelectView.setVisibility(View.GONE);
                    mAbroadNameView.setVisibility(View.GONE);
                    mChinaNameView.setVisibility(View.VISIBLE);
                    cardType_dialog.cancel();
                }
            }
        });
        women.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTypeTv.getText().toString().equals("护照")) {
                    cardType_dialog.cancel();
                } else {
                    // Switching to 护照 uses English hints, restores the profile passport number
                    // (mPassport), and shows the passport and English name sections.
                    mInsureceID.setHint("passport No.");
                    mSexTv.setHint("sex");
                    mBirthTv.setHint("Date of birth");
                    mInsureceEmail.setHint("E-mail");
                    mTypeTv.setText("护照");
                    mInsureceID.setText(mPassport);
                    mSelectView.setVisibility(View.VISIBLE);
                    mAbroadNameView.setVisibility(View.VISIBLE);
                    mChinaNameView.setVisibility(View.GONE);
                    cardType_dialog.cancel();

                }

            }
        });

        cardType_dialog = builder.create();
    }

    /**
     * Two-button chooser that writes 男 or 女 into mSexTv, the text the sign handler later reads and
     * encodes.
     */
    private void initSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.sex_dialog, null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);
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
     * Birth date picker that opens on today's date from TimeUtil.
     */
    private void showBatchDatePicker() {
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();

        // DatePicker counts months from 0, so one is subtracted here and added back when reading
        // the result. No date-set listener is passed, so only the 完成 button below writes a date.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, null, year, month - 1, day);

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePickerDialog2 = datePickerDialog
                                .getDatePicker();
                        int year = datePickerDialog2.getYear();
                        // Reads the picker directly at confirm time and converts the month back to
                        // the 1-based value passed to TimeUtil.getData.
                        int month = datePickerDialog2.getMonth() + 1;
                        int day = datePickerDialog2.getDayOfMonth();
                        String date = TimeUtil.getData(year, month, day);
                        // The formatted date becomes the birth text that IDCardsUtil.yearsTo18Old
                        // checks and creatOrder sends for passports.
                        mBirthTv.setText(date);
                    }
                });
        // 取消 has an empty handler, so the birth text keeps its previous value.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        datePickerDialog.show();
    }
}
