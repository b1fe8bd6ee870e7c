/*
 * Drives the insurance sign-up screen: it binds the layout, prefills the policyholder fields from
 * the stored user profile, and collects a cover period, destination, card type and insured
 * members. A chosen date range is sent to the activity for pricing, and the resulting per-person
 * price comes back through setFee. Member additions go to the activity, and the list returned
 * through upDataCampaignMemberList is redrawn here. Deletions are handled locally, and the total
 * is recalculated from the fee and the member count. The sign button runs a chain of checks that
 * differs for "身份证" and "护照", then hands an OrderInfo to CreatOrderActivity.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CreatOrderActivity;
import com.garrivex.app.banlv.activity.SignInsuranceActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.InsuranceDetailData;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.garrivex.app.banlv.ui.calendarview.DatePickerController;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.garrivex.app.banlv.ui.calendarview.SimpleMonthAdapter;
import com.garrivex.app.banlv.util.IDCardsUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.MathUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignInsuranceContentView extends BaseContentView{
    /**
     * Activity used for every view lookup, dialog, toast and screen launch, and the receiver of
     * pricing and member-adding requests.
     */
    private final SignInsuranceActivity mActivity;
    private View mBackView;
    private View mFailView;
    private ImageView mBannerIv;
    private TextView mInsuranceNameTv, mInsuranceCpTv, mTatalPriceTextView;
    private TextView mInsurancePriceTv, mInsuranceContentTv;
    private View mInsuranceIntroduceView;
    private EditText mDesEt;
    private View mStartDateView, mEndDateView;
    private TextView mStartDateTv, mEndDateTv;
    private View mAddCampaignMemberView;
    /**
     * Mirrors the rows in mCampaignMemberGroupView, one CampaignMember per row; its size is the
     * multiplier side of the total and the emptiness check on sign.
     */
    private ArrayList<CampaignMember> mCampaignMemberArray;
    private ViewGroup mCampaignMemberGroupView;
    private CheckBox mCheckBx;
    private TextView mInsuranceDesTv;
    private TextView mSexTv;
    private View mSexView;
    private View mBirthView;
    private TextView mBirthTv;
    private EditText mInsureceName;
    private EditText mInsureceID;
    private EditText mInsureceEmail;
    private View mSignView;
    private EditText mFullNameEt, mFirstNameEt, mLastNameEt;//护照用户名字段
    private int mSex;//性别
    private String mBirthDay;//生日
    /**
     * Holds the stored ID number only when the profile's card type is "身份证"; otherwise it keeps
     * its default and is restored into the ID field when the user switches back to "身份证".
     */
    private String mPersonId;//ID号码
    private String mName;
    private String mID;
    private String mEmail;
    private String mPhone;
    private InsuranceDetailData mDetailData;
    /**
     * Per-person price set by setFee; it stays 0 until a price arrives, and the sign button
     * refuses an order while it is 0.
     */
    private double fee;
    /**
     * Dates picked in the calendar, formatted yyyy-MM-dd; they reach the visible date fields only
     * when setFee runs.
     */
    private String mStartdate,mEnddate;
    /**
     * Built lazily on the first tap of either date field and then reused, so both fields open the
     * same calendar.
     */
    private AlertDialog mSelectDateDiolog;
    private AlertDialog sex_dialog;
    private AlertDialog cardType_dialog;
    private View mChinaNameView,mAbroadNameView;
    private View mSelectView;
    private TextView mTypeTv;
    private View mTypeView;
    private String mPassport;
    private String mCardType;

    public SignInsuranceContentView(SignInsuranceActivity activity) {
        WeakReference<SignInsuranceActivity> mWeakReference = new WeakReference<SignInsuranceActivity>(activity);
        this.mActivity = mWeakReference.get();
        // initBaseContentView must run first because setListener attaches handlers to the views it
        // looks up; reversing the calls would dereference null fields.
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        mInsuranceIntroduceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebActivity();
            }
        });


        // Start and end fields open the same range picker; the user picks both ends in one pass
        // rather than editing each date separately.
        mStartDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectDateDiolog == null) {
                    initSelectDate();
                }
                mSelectDateDiolog.show();
            }
        });
        mEndDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectDateDiolog == null) {
                    initSelectDate();
                }
                mSelectDateDiolog.show();
            }
        });
        mAddCampaignMemberView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults assume an ID-card member, so for "身份证" the sex, birthday and
                // English-name arguments go out as empty strings.
                String cardtype="身份证";
                String realname = mInsureceName.getText().toString();
                String personalid = mInsureceID.getText().toString();
                String sex="";
                String birthday="";
                String cardfirstname="";
                String cardlastname="";
                // For a passport, the member's name comes from the full-name field instead of
                // mInsureceName, and sex, birth date and English names are read from the
                // passport-only inputs.
                if (mTypeTv.getText().toString().equals("护照")){
                    cardtype ="护照";
                    sex=mSexTv.getText().toString();
                    birthday=mBirthTv.getText().toString();
                    cardfirstname=mFirstNameEt.getText().toString().trim();
                    cardlastname=mLastNameEt.getText().toString().trim();
                    realname = mFullNameEt.getText().toString().trim();
                }

                // The member is added to the activity with the stored phone number and 0 as the
                // seventh argument; this view redraws its list only when upDataCampaignMemberList
                // is called.
                mActivity.addCampaignMember(realname, personalid, mPhone, cardtype,sex,birthday,0,cardfirstname,cardlastname);
            }
        });
        // The card-type dialog is created once on first use and reshown afterwards.
        mTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardType_dialog == null) {
                    initCardTypeDialog();
                }
                cardType_dialog.show();
            }
        });
        // Lazily builds the sex picker on first tap; later taps reuse the same dialog.
        mSexView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( sex_dialog != null) {
                    sex_dialog.show();
                } else {
                    initSexDialog();
                    sex_dialog.show();
                }
            }
        });
        mBirthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchDatePicker();
            }
        });

        mInsuranceDesTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebActivity();
            }
        });

        mDesEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取焦点
                mDesEt.setFocusable(true);
                mDesEt.setFocusableInTouchMode(true);
                //请求获得焦点
                mDesEt.requestFocus();
                mDesEt.findFocus();

                //弹出输入法
                InputMethodManager inputManager = (InputMethodManager) mDesEt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mDesEt, 0);
            }
        });

        mSignView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order, and only the first failing one shows a toast, so
                // the user fixes one problem per tap. The shared checks cover agreement, at least
                // one member, dates, destination, card type, ID number, email presence and format,
                // and a non-zero fee.
                if (!mCheckBx.isChecked()){
                    Toast.makeText(mActivity,"请阅读并同意保险说明",Toast.LENGTH_SHORT).show();
                }else if (mCampaignMemberArray.size() == 0) {
                    Toast.makeText(mActivity,"请添加被保人",Toast.LENGTH_SHORT).show();
                }else if (mStartDateTv.getText().toString().equals("") || mEndDateTv.getText().toString().equals("") ){
                    Toast.makeText(mActivity,"请选择投保日期",Toast.LENGTH_SHORT).show();
                }else if (mDesEt.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity,"请填写目的国家",Toast.LENGTH_SHORT).show();
                }else if (mTypeTv.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity,"请填写证件类型",Toast.LENGTH_SHORT).show();
                }else if (mInsureceID.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity,"请填写投保人证件号码",Toast.LENGTH_SHORT).show();
                }else if (mInsureceEmail.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity,"请填写投保人邮箱",Toast.LENGTH_SHORT).show();
                }else if (!IDCardsUtil.checkEmail(mInsureceEmail.getText().toString().trim())){
                    Toast.makeText(mActivity,"投保人邮箱不正确",Toast.LENGTH_SHORT).show();
                }else if (fee==0){
                    Toast.makeText(mActivity,"保险价格不能为0",Toast.LENGTH_SHORT).show();
                }else {
                    // The card type label picks the second stage of validation: a full ID-card
                    // check with an age test, or passport field checks.
                    if (mTypeTv.getText().toString().trim().equals("身份证")){
                        if (mInsureceName.getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写投保人姓名",Toast.LENGTH_SHORT).show();
                        }else if (!IDCardsUtil.validateCard(mInsureceID.getText().toString().trim())){
                            Toast.makeText(mActivity,"投保人身份证不正确",Toast.LENGTH_SHORT).show();
                        }else if (!IDCardsUtil.is18yearsOld(mInsureceID.getText().toString().trim())){
                            Toast.makeText(mActivity, "当前投保人年龄未到18周岁,请修改投保人信息", Toast.LENGTH_SHORT).show();
                        }else {
                            // An ID-card order sends empty sex, birth date, note and English
                            // names, and 0 as the insurance price.
                            creatOrder(
                                    mInsureceName.getText().toString().trim(),
                                    mInsureceID.getText().toString().trim(),
                                    mInsureceEmail.getText().toString().trim(),
                                    "身份证",
                                    "","",0,"","","");
                        }
                    }else {
                        //护照验证部分
                        if (mFullNameEt.getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写投保人姓名",Toast.LENGTH_SHORT).show();
                        }else if (mFirstNameEt.getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写英文名",Toast.LENGTH_SHORT).show();
                        }else if (mLastNameEt.getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写英文姓",Toast.LENGTH_SHORT).show();
                        }else if (mInsureceID.getText().toString().trim().length()<6||mInsureceID.getText().toString().trim().length()>18){
                            Toast.makeText(mActivity,"请输入6到18位的证件号码",Toast.LENGTH_SHORT).show();
                        }else if (mSexTv.getText().toString().equals("")){
                            Toast.makeText(mActivity,"请填写投保人性别",Toast.LENGTH_SHORT).show();
                        }
                        else if (mBirthTv.getText().toString().equals("")){
                            Toast.makeText(mActivity, "请填写投保人出生日期", Toast.LENGTH_SHORT).show();
                        }else if(!IDCardsUtil.yearsTo18Old(mBirthTv.getText().toString())){
                            Toast.makeText(mActivity, "当前投保人年龄未到18周岁,请修改投保人信息", Toast.LENGTH_SHORT).show();
                        }else {
                            // "女" maps to "0" and any other text to "1", the same 0-means-female
                            // convention used when the profile sex is shown.
                            String sex = "1";
                            if (mSexTv.getText().toString().equals("女")){
                                sex="0";
                            }
                            creatOrder(
                                    mFullNameEt.getText().toString().trim(),
                                    mInsureceID.getText().toString().trim(),
                                    mInsureceEmail.getText().toString().trim(),
                                    "护照",
                                    sex,
                                    mBirthTv.getText().toString(),0,"",
                                    mFirstNameEt.getText().toString().trim(),mLastNameEt.getText().toString().trim());
                        }
                    }
                }
            }
        });
    }

    private void openWebActivity() {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // Reads mDetailData.id, so updateData must have run before the description link or
        // checkbox text is tapped.
        intent.putExtra("url", "https://h5.travel.example/activity/insurance.html?id="+mDetailData.id);
        intent.putExtra("title", "保险说明");
        mActivity.startActivity(intent);
    }

    @Override
    public void initBaseContentView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        mActivity.setContentView(R.layout.activity_signinsurance);
        mFailView = mActivity.findViewById(R.id.fail_view);
        mBackView = mActivity.findViewById(R.id.back_btn);
        ((TextView)mActivity.findViewById(R.id.title_textview)).setText("保险详情");

        mBannerIv = (ImageView) mActivity.findViewById(R.id.insurance_banner_iv);
        mInsuranceNameTv = (TextView) mActivity.findViewById(R.id.insurance_name_tv);
        mInsuranceCpTv = (TextView) mActivity.findViewById(R.id.insurance_company_tv);
        mInsurancePriceTv = (TextView) mActivity.findViewById(R.id.insurance_price_tv);
        mInsuranceContentTv = (TextView) mActivity.findViewById(R.id.insurance_content_tv);
        mInsuranceIntroduceView = mActivity.findViewById(R.id.insurance_introduce_view);

        mDesEt = (EditText) mActivity.findViewById(R.id.des_et);
        // Starts non-focusable so that touching the destination field does not raise the keyboard
        // until the click handler enables focus.
        mDesEt.setFocusable(false);
        mStartDateView = mActivity.findViewById(R.id.start_date_view);
        mEndDateView = mActivity.findViewById(R.id.end_date_view);
        mStartDateTv = (TextView) mActivity.findViewById(R.id.start_date_tv);

        mEndDateTv = (TextView) mActivity.findViewById(R.id.end_date_tv);

        mSelectView = mActivity.findViewById(R.id.select_view);
        mAbroadNameView = mActivity.findViewById(R.id.abroad_name_view);
        mChinaNameView = mActivity.findViewById(R.id.china_name_view);

        mTypeView = mActivity.findViewById(R.id.type_view);
        mTypeTv = (TextView) mActivity.findViewById(R.id.type_tv);


        mSexView = mActivity.findViewById(R.id.sex_view);
        mSexTv = (TextView) mActivity.findViewById(R.id.sex_tv);
        mBirthView = mActivity.findViewById(R.id.birth_view);
        mBirthTv = (TextView) mActivity.findViewById(R.id.birth_tv);
        // Profile values are read once here, and the inputs are prefilled from them. Later edits
        // on screen do not write back into these fields.
        mCardType = mActivity.mApplication.getUserInfoManger().getCardType();
        mSex = mActivity.mApplication.getUserInfoManger().getMemberSex();
        mBirthDay = mActivity.mApplication.getUserInfoManger().getMemberBirthday();
        mName = mActivity.mApplication.getUserInfoManger().getMemberRealName();
        mID = mActivity.mApplication.getUserInfoManger().getPersonalid();
        mEmail = mActivity.mApplication.getUserInfoManger().getMemberEmail();
        mPhone = mActivity.mApplication.getUserInfoManger().getMemberPhoneNum();
        // A profile sex of 0 is shown as "女", and any other value as "男".
        if (mSex == 0){
            mSexTv.setText("女");
        }else {
            mSexTv.setText("男");
        }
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
        mInsureceName.setText(mName);
        mInsureceEmail.setText(mEmail);

        // Expects getCardType to return non-null. The stored ID number is prefilled only for an
        // ID-card profile, so a passport profile starts with an empty number field.
        if (mCardType.equals("身份证")){
            mPersonId=mID;
            mInsureceID.setText(mID);
        }


        mAddCampaignMemberView = mActivity.findViewById(R.id.add_campaign_member_view);
        mCampaignMemberGroupView = (ViewGroup) mActivity.findViewById(R.id.campaign_member_group_view);

        mCheckBx = (CheckBox) mActivity.findViewById(R.id.insurance_checkbox);
        // The agreement box starts ticked, so the first sign check passes unless the user unticks
        // it.
        mCheckBx.setChecked(true);
        mInsuranceDesTv = (TextView) mActivity.findViewById(R.id.travel_insurance_textview);
        // Paint.setFlags replaces the paint's whole flag set, leaving underline as its only flag.
        mInsuranceDesTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mTatalPriceTextView = (TextView) mActivity.findViewById(R.id.total_price);
        mSignView = mActivity.findViewById(R.id.sign_view);

        // Created here so that setPayAmout and the sign checks can read its size before any
        // members are loaded.
        mCampaignMemberArray = new ArrayList<CampaignMember>();

        initLoadingDialog(true, mActivity);

    }

    public void setmFailView() {
        mFailView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from the detail data and keeps it in mDetailData. Opening the description,
     * pricing a date range and creating an order all read that field later.
     */
    public void updateData(InsuranceDetailData detailData) {
        mDetailData = detailData;
        ImageLoader.getInstance().displayImage(detailData.banner,mBannerIv);

        mInsuranceNameTv.setText(detailData.name);
        mInsuranceCpTv.setText(detailData.corpname);

        // Shows a zero total regardless of the current fee; the next setFee or member-list change
        // rewrites it through setPayAmout.
        mTatalPriceTextView.setText("合计:  ¥ " + 0 + "元");
        mInsurancePriceTv.setText(detailData.price+"元起");
        mInsuranceContentTv.setText(detailData.items);

    }

    /**
     * 更新数据 所有被保人集合  并展示
     * @param campaignMembers
     */
    public void upDataCampaignMemberList(ArrayList<CampaignMember> campaignMembers) {
        // Rebuilds the list from scratch: old rows and entries are dropped, and then one deletable
        // row is inflated per member. The internal list is refilled rather than replaced, so it
        // stays a separate list from the argument.
        mCampaignMemberGroupView.removeAllViews();
        mCampaignMemberArray.clear();
        mCampaignMemberArray.addAll(campaignMembers);
        int size = campaignMembers.size();
        // Called after the copy so the total uses the new member count before the rows are drawn.
        setPayAmout();
        for (int i = 0; i < size; i++) {
            final View v = View.inflate(mActivity, R.layout.view_deleteable_campaignmember, null);
            // The member is stored as the row's tag, so the delete button and deleteCampaignMember
            // can find the member from the view alone.
            v.setTag(campaignMembers.get(i));
            TextView memberInfoTextView = (TextView) v.findViewById(R.id.member_info_view);
            ImageView deleteMemberInfoView = (ImageView) v.findViewById(R.id.delete_campaign_member_view);
            String personalid = ((CampaignMember)v.getTag()).personalid;
            memberInfoTextView.setText(((CampaignMember)v.getTag()).realname+"/"+ StringUtil.replacePersonId(personalid));
            // Deletion goes through deleteCampaignMember by member id rather than by row index, so
            // it stays correct after other rows are removed.
            deleteMemberInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCampaignMember(((CampaignMember)v.getTag()).id);
                }
            });
            mCampaignMemberGroupView.addView(v);
        }
    }

    /**
     * 根据id 删除所添加中的 对应项
     * @param id
     */
    public void deleteCampaignMember(int id) {
        // Walks the displayed rows, not the list, and matches on the tagged member's id. If the id
        // is absent, nothing changes. If ids repeat, only the first match is removed.
        for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
            CampaignMember member = (CampaignMember)mCampaignMemberGroupView.getChildAt(i).getTag();
            if (member.id == id){
                mCampaignMemberGroupView.removeView(mCampaignMemberGroupView.getChildAt(i));
                // The tag is the same object that was copied into mCampaignMemberArray, so
                // remove(Object) finds it even if CampaignMember does not override equals.
                mCampaignMemberArray.remove(member);
                setPayAmout();
                // Stops right after removal; continuing the loop would skip the row that shifted
                // into index i.
                break;
            }
        }
    }

    private ArrayList<CampaignMember> getCampaignMemberArray(){
        return mCampaignMemberArray;
    }

    /**
     * Builds the range calendar dialog: three months starting from the current month, with today
     * marked busy. The chosen range is turned into formatted dates and a price request.
     */
    private void initSelectDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.view_select_date, null);
        builder.setView(view);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = TimeUtil.getToyear();
        // Subtracts one from TimeUtil's month, the same shift showBatchDatePicker applies before
        // passing a month to DatePickerDialog.
        dataModel.monthStart = TimeUtil.getTomonth() - 1;
        dataModel.monthCount = 3;//显示月份
        dataModel.defTag = "";

        // Range limits passed to DayPickerView: at least 2 days, at most 1000.
        dataModel.leastDaysNum = 2;
        dataModel.mostDaysNum = 1000;

        dataModel.tag1 = "起保";
        dataModel.tag2 = "结束";

        final ArrayList<SimpleMonthAdapter.CalendarDay> calendarDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
        // Today is put in the busy list, which the field comment describes as the list of days
        // that cannot be chosen.
        Date date1 = TimeUtil.stringToDate(TimeUtil.getDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
        calendarDays.add(calendarDay);

        dataModel.busyDays = calendarDays;//不可选时间列表

        final DayPickerView dayPickerView = (DayPickerView) view.findViewById(R.id.dpv_calendar);
        dayPickerView.setParameter(dataModel, new DatePickerController() {

            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {
                // 当用户在选择了天数时调用该方法
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedCalendarDays) {
                // The range's first and last elements are the start and end; any days between them
                // are ignored here.
                SimpleMonthAdapter.CalendarDay start = selectedCalendarDays.get(0);
                SimpleMonthAdapter.CalendarDay end = selectedCalendarDays.get(selectedCalendarDays.size() - 1);//选中时间
                SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
                mStartdate = formatter.format(start.getDate());
                mEnddate = formatter.format(end.getDate());
                // Only requests a price; the dates appear on screen once the response arrives
                // through setFee.
                mActivity.getInsurancePrice(mDetailData.casecode,mStartdate,mEnddate);
                mSelectDateDiolog.dismiss();
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven even) {

            }
        });
        mSelectDateDiolog = builder.create();
    }

    /**
     * Receives the per-person price, refreshes the total, and only then shows the pending dates.
     * This ties the visible dates to a successful price.
     */
    public void setFee(double singlePrice) {
        fee = singlePrice;
        setPayAmout();
        // If no range has been picked yet, mStartdate and mEnddate are still unset and are written
        // as they are.
        mStartDateTv.setText(mStartdate);
        mEndDateTv.setText(mEnddate);
    }

    /**
     * On a failed price lookup, only the message is shown; fee and the visible dates keep their
     * previous values.
     */
    public void setFailFee(String respMsg) {
        Toast.makeText(mActivity,respMsg,Toast.LENGTH_LONG).show();

    }

    private void setPayAmout(){
        // The total is derived from fee and the member count through MathUtil.doubleAndDouble, and
        // the result is printed directly into the total label.
        double payAmout = MathUtil.doubleAndDouble(fee, mCampaignMemberArray.size());
        mTatalPriceTextView.setText("合计:  ¥ " + payAmout + "元");
    }

    /**
     * Reuses the sex dialog layout, relabelling its two choices as "身份证" and "护照". Choosing a type
     * switches the hints, the ID field content and which name section is visible.
     */
    private void initCardTypeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity,R.layout.sex_dialog,null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText("身份证");
        tv2.setText("护照");

        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the type that is already active just closes the dialog, so the ID field
                // text is not overwritten.
                if (mTypeTv.getText().toString().equals("身份证")){
                    cardType_dialog.cancel();
                }else {
                    mInsureceID.setHint("请输入投保人证件号码");
                    mSexTv.setHint("请选择投保人性别");
                    mBirthTv.setHint("请选择投保人出生日期");
                    mInsureceEmail.setHint("请输入投保人邮箱");
                    mTypeTv.setText("身份证");

                    // Switching to ID card replaces whatever was typed with the stored ID-card
                    // number.
                    mInsureceID.setText(mPersonId);

                    // Hides the passport-only section and the English-name inputs, and shows the
                    // single Chinese-name input.
                    mSelectView.setVisibility(View.GONE);
                    mAbroadNameView.setVisibility(View.GONE);
                    mChinaNameView.setVisibility(View.VISIBLE);
                    cardType_dialog.cancel();
                }

            }
        });
        women.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTypeTv.getText().toString().equals("护照")){
                    cardType_dialog.cancel();
                }else {
                    mInsureceID.setHint("passport No.");
                    mSexTv.setHint("sex");
                    mBirthTv.setHint("Date of birth");
                    mInsureceEmail.setHint("E-mail");
                    mTypeTv.setText("护照");

                    // Switching to passport replaces the number field with mPassport, discarding
                    // the number typed under ID card.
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
     * Builds the two-choice sex picker. Each choice writes "男" or "女" into mSexTv and closes the
     * dialog.
     */
    private void initSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity,R.layout.sex_dialog,null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);
        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexTv.setText("男");
                sex_dialog.cancel();
            }
        });
        women.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexTv.setText("女");
                sex_dialog.cancel();
            }
        });
        sex_dialog = builder.create();
    }

    /**
     * A new dialog is built on every tap, opening on today's date. The birth date is written only
     * when "完成" is pressed, and "取消" leaves it unchanged.
     */
    private void showBatchDatePicker() {
        int year = TimeUtil.getToyear();
        int month = TimeUtil.getTomonth();
        int day = TimeUtil.getToday();
        // DatePickerDialog takes a zero-based month, so TimeUtil's month is shifted down by one.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, null, year, month - 1 , day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE , "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                // Shifts back to a one-based month, so choosing 5 March 2000 gives getMonth()=2
                // and calls TimeUtil.getData(2000, 3, 5).
                int month  =datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                String date = TimeUtil.getData(year, month, day);
                mBirthTv.setText(date);
            }
        });
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        datePickerDialog.show();

    }

    /**
     * Packages the policyholder details, the members, fee and the displayed cover dates into an
     * OrderInfo. It then opens the order screen; both callers here pass 0 as insuranceprice and an
     * empty note.
     */
    public void creatOrder(String realName,String personId,String email,String type,String sex,String birth,double insuranceprice,String note,String firstName,String lastName) {
        // Uses mDetailData.id, so updateData must have run. The cover dates are read from the text
        // views, which were filled by setFee, not from mStartdate and mEnddate.
        OrderInfo orderinfo = new OrderInfo
                (
                    getCampaignMemberArray(),
                    fee,
                    insuranceprice,
                    0,
                    mDetailData.id,
                    0,
                    0,
                    realName,
                    personId,
                    email,
                    type,
                    sex,
                    birth,
                    note,
                    firstName,
                    lastName,
                    mStartDateTv.getText().toString(),
                    mEndDateTv.getText().toString(),

                    "INSURANCE",
                    0.00,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                );
        Intent intent = new Intent(mActivity,CreatOrderActivity.class);
        intent.putExtra("data",orderinfo);
        // Flag value 3 is passed along with the order data for CreatOrderActivity to read.
        intent.putExtra("flag",3);
        // The destination typed in des_et is passed on to the order screen.
        intent.putExtra("des",mDesEt.getText().toString());
        mActivity.startActivity(intent);

    }
}
