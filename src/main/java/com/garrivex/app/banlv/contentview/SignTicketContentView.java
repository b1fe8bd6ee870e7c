/*
 * Drives the ticket booking screen of SignTicketActivity: it inflates the layout, binds its
 * widgets, and keeps the date, ticket count, travelers, coupon, credits and balance fields in step
 * with a running payable amount. updateData must run once the TicketInfo arrives, because it
 * creates the traveler list, resets mDate and builds the calendar's blocked days that later
 * handlers read. User actions are checked here and then passed to the activity (checkOrderStatue,
 * toPay, getSessionInfo, addCampaignMember). The activity calls back with results through
 * upTravelerData, setAmount, showSessionDialog, setSessionInfo and setFailView/setNormalView.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SignTicketActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.CheckJsonData;
import com.garrivex.app.banlv.bean.SessionInfo;
import com.garrivex.app.banlv.bean.TicketInfo;
import com.garrivex.app.banlv.ui.NumberButton;
import com.garrivex.app.banlv.ui.calendarview.DatePickerController;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.garrivex.app.banlv.ui.calendarview.SimpleMonthAdapter;
import com.garrivex.app.banlv.ui.popupwindow.SessionPopupwindow;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.MathUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignTicketContentView extends BaseContentView {
    private WeakReference<SignTicketActivity> mWeakReference;
    private SignTicketActivity mActivity;
    private TextView mTitleTv;
    private TextView mContentTv;
    private View mSelectDateView;
    private TextView mSelectDateTv;
    private View mSelectTravelerView;
    private View mIndroduceView;
    private TextView mTravelerInfoTv;
    private View mDeleteTravelerIv;
    private AlertDialog mSelectDateDiolog;
    private AlertDialog mTicketIntroduceDiolog;
    private TextView mTravelInsuranceTextview;
    private View mWechaPayView;
    private View mAliPayView;
    private RadioButton mWechaPaySeclecterView;
    private RadioButton mAliPaySeclecterView;
    private View mConfirmPayView;
    private TextView mPayAmountView;
    private View mCouponView;
    private TextView mCouponTextView;
    private View mUsedCreditView;
    private View mUseWithdrawalsView;
    private ViewGroup mCampaignMemberGroupView;
    private EditText mCreditEt;
    private EditText mWithdrawalsEt;
    private CheckBox mCreditCheckBox;
    private CheckBox mWithdrawalsCheckBox;
    private View mSelectSessionView;
    private TextView mSelectSessionTv;

    /**
     * Returns whatever updateData last stored, or null before the first ticket has loaded.
     */
    public TicketInfo getmInfo() {
        return mInfo;
    }

    private TicketInfo mInfo;
    /**
     * Ticket count being bought; updateData resets it to the ticket's minimum and the NumberButton
     * callback updates it. Every price shown here and the total in topay depend on it.
     */
    public int amout = 1;
    /**
     * Chosen visit date as yyyy-MM-dd. It is null until updateData sets it to "", and it stays ""
     * until a calendar day is picked. The confirm handler calls equals on it, so it must not be
     * null by then.
     */
    public String mDate;
    /**
     * Days the calendar shows as unselectable, built in updateData from the exception dates and
     * the advance-booking rules, then handed to the picker each time the date dialog opens.
     */
    private ArrayList<SimpleMonthAdapter.CalendarDay> calendarDays;
    private View mTravelerView;
    private View mBackBtn;
    /**
     * Cleared by the delete-traveler button; nothing in this class reads it.
     */
    public String travelerIds;
    public CampaignMember campaignMember;
    private NumberButton mNumberButton;
    private View no_real_name_view;
    private TextView no_real_name_tv;
    private EditText no_real_name_et;
    private EditText no_phonenum_et;
    /**
     * Travelers chosen for a real-name or ID-card ticket. It is created fresh in updateData, so
     * upTravelerData, deleteCampaignMember and the confirm handler all need that call to have run
     * first.
     */
    private ArrayList<CampaignMember> mCampaignMemberArray;
    private RelativeLayout failGroupView;
    private View view;
    private String travelerphoneNum;
    /**
     * Session picker popup, created once on first use and reused afterwards; setSessionInfo
     * dismisses it.
     */
    private SessionPopupwindow couponPopupwindow;
    private String mTicketRefundRulerText;
    private String mTicketIntroduceText;

    /**
     * initBaseContentView has to run before setListener, because setListener attaches handlers to
     * the view fields that the former looks up.
     */
    public SignTicketContentView(SignTicketActivity activity) {
        mWeakReference = new WeakReference<SignTicketActivity>(activity);
        mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The two pay radio buttons exclude each other by hand. Checking one stores its pay type
        // and unchecks the other. That uncheck fires the other listener with isChecked false,
        // which does nothing, so the two callbacks do not loop.
        mWechaPaySeclecterView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mActivity.mApplication.getUserInfoManger().setPayType(0);
                    mAliPaySeclecterView.setChecked(false);
                }
            }
        });
        mAliPaySeclecterView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mActivity.mApplication.getUserInfoManger().setPayType(1);
                    mWechaPaySeclecterView.setChecked(false);
                }
            }
        });
        // Tapping the whole row checks its radio button, which then goes through the exclusion
        // listener above.
        mWechaPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWechaPaySeclecterView.setChecked(true);
            }
        });

        mAliPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAliPaySeclecterView.setChecked(true);
            }
        });

        // Checks run in a fixed order and the first failure shows a toast and stops: date chosen,
        // ticket loaded, then traveler rules, then a session if the ticket uses sessions. Only
        // when all pass does the activity's checkOrderStatue receive the date.
        mConfirmPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDate.equals("")) {
                    Toast.makeText(mActivity, "请选择订票日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (mInfo != null) {
                        // Real-name or ID-card tickets need at least one listed traveler. The
                        // traveler count must equal the ticket count only when needrealname is
                        // set. For example, needidcard alone with 1 traveler and 3 tickets passes,
                        // but needrealname with the same numbers is refused.
                        if ((mInfo.needidcard || mInfo.needrealname)) {
                            if (mCampaignMemberArray.size() == 0) {
                                Toast.makeText(mActivity, "请选择游客信息", Toast.LENGTH_SHORT).show();
                            } else {
                                if (mInfo.needrealname) {
                                    if (mCampaignMemberArray.size() != amout) {
                                        Toast.makeText(mActivity, "购买数量与出行人数量不一致", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // For tickets sold by session, the activity must already
                                        // hold a chosen SessionInfo; initSelectDate clears it
                                        // whenever the date changes.
                                        if (mInfo.screening) {
                                            if (mActivity.mSessionInfo != null) {
                                                mActivity.checkOrderStatue(mDate);
                                            } else {
                                                Toast.makeText(mActivity, "请选择场次", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            mActivity.checkOrderStatue(mDate);
                                        }
                                    }
                                } else {
                                    if (mInfo.screening) {
                                        if (mActivity.mSessionInfo != null) {
                                            mActivity.checkOrderStatue(mDate);
                                        } else {
                                            Toast.makeText(mActivity, "请选择场次", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        mActivity.checkOrderStatue(mDate);
                                    }
                                }
                            }
                        } else {
                            // Tickets without real-name rules instead need a typed name and a
                            // phone number that passes StringUtil.isPhonenum, checked in that
                            // order.
                            if (no_real_name_et.getText().toString().equals("")) {
                                Toast.makeText(mActivity, "请填写姓名", Toast.LENGTH_SHORT).show();
                            } else if (no_phonenum_et.getText().toString().equals("")) {
                                Toast.makeText(mActivity, "请填写接收手机号", Toast.LENGTH_SHORT).show();
                            } else if (!StringUtil.isPhonenum(no_phonenum_et.getText().toString())) {
                                Toast.makeText(mActivity, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                            } else {
                                if (mInfo.screening) {
                                    if (mActivity.mSessionInfo != null) {
                                        mActivity.checkOrderStatue(mDate);
                                    } else {
                                        Toast.makeText(mActivity, "请选择场次", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    mActivity.checkOrderStatue(mDate);
                                }
                            }
                        }
                    } else {
                        // mInfo is null only when the ticket data never arrived, so the toast asks
                        // the user to leave and retry.
                        Toast.makeText(mActivity, "网络不好,请退出后重试!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Each edit of the balance field refreshes the displayed payable amount. Invalid text
        // counts as zero here, and only topay rejects it.
        mWithdrawalsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setmPayAmountText();
            }
        });
        // Same live refresh for the credit field. Clearing the field when its checkbox is turned
        // off also lands here, so the amount goes back up.
        mCreditEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setmPayAmountText();
            }
        });
        mCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startCouponActivity();

            }
        });
        // Turning on credits makes the field editable, shows the available credits as a hint (or a
        // no-credits hint at zero), focuses it and raises the keyboard. Turning it off locks the
        // field, clears the typed value and restores the conversion-rule hint.
        mCreditCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCreditEt.setFocusableInTouchMode(true);
                    if (mActivity.getAboutPayInfo().creditbalance == 0) {
                        mCreditEt.setHint("无积分可用");
                    } else {
                        mCreditEt.setHint("可使用的积分" + mActivity.getAboutPayInfo().creditbalance);
                    }
                    mCreditEt.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) mCreditEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mCreditEt, 0);
                } else {
                    mCreditEt.setFocusableInTouchMode(false);
                    mCreditEt.getText().clear();
                    mCreditEt.setHint("1积分=0.01元，100积分起用");

                }

            }
        });
        // Same pattern for the account balance. When turned off with a nonzero balance, the hint
        // shows the most that can be used, which is the total derived from sellprice and the
        // current ticket count.
        mWithdrawalsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWithdrawalsEt.setFocusableInTouchMode(true);
                    if (mActivity.getAboutPayInfo().balance == 0) {
                        mWithdrawalsEt.setHint("无余额可用");
                    } else {
                        mWithdrawalsEt.setHint("可使用的余额" + mActivity.getAboutPayInfo().balance + "元");
                    }
                    mWithdrawalsEt.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) mWithdrawalsEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mWithdrawalsEt, 0);
                } else {
                    mWithdrawalsEt.setFocusableInTouchMode(false);
                    mWithdrawalsEt.getText().clear();
                    if (mActivity.getAboutPayInfo().balance == 0) {
                        mWithdrawalsEt.setHint("无余额可用");
                    } else {
                        mWithdrawalsEt.setHint("最多可使用" + MathUtil.doubleAndDouble(mInfo.sellprice, amout) + "元");
                    }

                }

            }
        });
        // The date dialog is rebuilt on every tap, so it always uses the current calendarDays.
        mSelectDateView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                initSelectDate();
                mSelectDateDiolog.show();
            }
        });
        // Traveler selection happens in the activity, which later returns the result through
        // upTravelerData.
        mSelectTravelerView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mActivity.addCampaignMember();
            }
        });
        // Only hides mTravelerView and clears travelerIds. The members in mCampaignMemberArray and
        // their rows are left as they are.
        mDeleteTravelerIv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                travelerIds = "";
                mTravelerView.setVisibility(View.GONE);
            }
        });
        // The introduction dialog is built on first tap and then kept, so it shows the ticket data
        // from that moment.
        mIndroduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTicketIntroduceDiolog == null) {
                    initIntroduce();
                }
                mTicketIntroduceDiolog.show();
            }
        });
        // Asks the activity for sessions of this ticket on the chosen date; the result is expected
        // back through showSessionDialog.
        mSelectSessionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSessionInfo(mInfo.id, mDate);
            }
        });

    }

    /**
     * Checks the credits and balance the user typed against the user's holdings and the amount
     * due, then calls the activity's toPay. Unlike setmPayAmountText, input that will not parse
     * stops with a toast. Credits must be a whole number.
     */
    public void topay() {
        double fee = mInfo.sellprice;
        double payAmount = MathUtil.doubleAndDouble(fee, amout);
        int credit;
        double withdrawals;
        try {
            if (mCreditEt.getText().toString().trim().equals("")) {
                credit = 0;
            } else {
                credit = Integer.valueOf(mCreditEt.getText().toString().trim());
            }
            if (mWithdrawalsEt.getText().toString().trim().equals("")) {
                withdrawals = 0;
            } else {
                withdrawals = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
            }
        } catch (NumberFormatException e) {
            Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // discount is the coupon amount held by the activity. When it is positive, the limit for
        // credits and balance becomes the amount left after the coupon (discout1) instead of the
        // full total.
        double discout = mActivity.discount;
        if (discout > 0) {
            double discout1 = MathUtil.doubleASubDouble(payAmount, discout);
            // If the coupon covers everything, any typed balance or credits is refused. Otherwise
            // payment goes through with credits, balance and amount all "0".
            if (discout1 <= 0) {
                if (withdrawals > 0) {
                    Toast.makeText(mActivity, "优惠券已抵扣全部,无需使用余额", Toast.LENGTH_SHORT).show();
                } else if (credit > 0) {
                    Toast.makeText(mActivity, "优惠券已抵扣全部,无需使用积分", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.toPay("0", "0", "0", mDate, no_phonenum_et.getText().toString().trim(),
                            no_real_name_et.getText().toString().trim());
                }
            } else {
                // Balance is checked first, then the credit minimum (0 or at least 100, so 50 is
                // refused), then the credit holdings, and last the combined value. For example,
                // with 70 left after the coupon, 500 credits (5 yuan) plus 10 balance gives 15,
                // which is within 70, so toPay runs.
                if (withdrawals > mActivity.getAboutPayInfo().balance) {
                    Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
                } else if (credit == 0 || credit >= 100) {
                    if (credit > mActivity.getAboutPayInfo().creditbalance) {
                        Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
                    } else {
                        // Credits are turned into yuan with doubleDivDouble(credit, 100), matching
                        // the 100 credits = 1 yuan rule in the field hint, and added to the
                        // balance before being compared with what is due.
                        if (MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals) > discout1) {
                            Toast.makeText(mActivity, "最多可使用" + discout1 + "元的折扣", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivity.toPay("" + credit, "" + withdrawals,
                                    mActivity.getPayAmount(discout1, "" + credit, "" + withdrawals), mDate,
                                    no_phonenum_et.getText().toString().trim(),
                                    no_real_name_et.getText().toString().trim());
                        }
                    }
                } else {
                    Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // With no coupon, the same checks apply but against the full total payAmount.
            if (withdrawals > mActivity.getAboutPayInfo().balance) {
                Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
            } else if (credit == 0 || credit >= 100) {
                if (credit > mActivity.getAboutPayInfo().creditbalance) {
                    Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
                } else {
                    if (MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals) > payAmount) {
                        Toast.makeText(mActivity, "最多可使用" + payAmount + "元的折扣", Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.toPay("" + credit, "" + withdrawals,
                                mActivity.getPayAmount(payAmount, "" + credit, "" + withdrawals), mDate,
                                no_phonenum_et.getText().toString().trim(), no_real_name_et.getText().toString().trim());
                    }
                }
            } else {
                Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the introduction dialog from the current ticket. "<br>" markers in the server text
     * become line breaks. The introduction and included-items views are filled only when their
     * text is non-empty, so the layout defaults stay otherwise.
     */
    private void initIntroduce() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.view_introduce_content, null);
        builder.setView(view);
        TextView ticketIntroduceTv = (TextView) view.findViewById(R.id.ticket_introduce_tv);
        TextView ticketIncludeTv = (TextView) view.findViewById(R.id.ticket_include_tv);
        TextView ticketWaysTv = (TextView) view.findViewById(R.id.ticket_ways_tv);
        TextView ticketTimeTv = (TextView) view.findViewById(R.id.ticket_time_tv);
        TextView ticketRefundTv = (TextView) view.findViewById(R.id.ticket_refund_tv);
        if (mTicketIntroduceText != null && !mTicketIntroduceText.equals("")) {
            ticketIntroduceTv.setText(mTicketIntroduceText.replace("<br>", "\n"));
        }
        if (mInfo.containeditems != null && !mInfo.containeditems.equals("")) {
            ticketIncludeTv.setText(mInfo.containeditems.replace("<br>", "\n"));
        }
        ticketWaysTv.setText(mInfo.getticketmode);
        // Shows the latest time on the visit day by which an order must be placed, taken from
        // reservebeforetime.
        ticketTimeTv.setText("如需预订，您最晚要在游玩当天" + mInfo.reservebeforetime + "前下单,请尽早预订");
        ticketRefundTv.setText(mTicketRefundRulerText);
        mTicketIntroduceDiolog = builder.create();
    }

    /**
     * Builds the calendar dialog: three months starting at the current month, exactly one day
     * selectable, with calendarDays passed in as busy days when there are any.
     */
    private void initSelectDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.view_select_date, null);
        builder.setView(view);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = TimeUtil.getToyear();
        // Subtracts one from TimeUtil's month, so the picker model receives a zero-based month.
        dataModel.monthStart = TimeUtil.getTomonth() - 1;
        dataModel.monthCount = 3;
        dataModel.defTag = "";
        dataModel.leastDaysNum = 1;
        dataModel.mostDaysNum = 1;
        dataModel.tag1 = "选择";
        dataModel.tag2 = "";
        if (calendarDays != null && calendarDays.size() > 0) {
            dataModel.busyDays = calendarDays;
        }
        DayPickerView dayPickerView = (DayPickerView) view.findViewById(R.id.dpv_calendar);
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay) {
                Date date = calendarDay.getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateTime = sdf.format(date);// 时间
                setmPayAmountText();
                updateDate(dateTime);
                mSelectDateDiolog.dismiss();
                if (mInfo.screening) {//开启场次后
                    mActivity.mSessionInfo = null;
                    mSelectSessionView.setVisibility(View.VISIBLE);
                    mSelectSessionTv.setText("请选择场次");
                }
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven even) {}
        });
        mSelectDateDiolog = builder.create();
    }

    private void updateDate(String dateTime) {
        mSelectDateTv.setText(dateTime);
        mDate = dateTime;
    }

    /**
     * Binds every view from activity_signticket. The credit and balance fields start
     * non-focusable, so they stay read-only until their checkboxes enable them.
     */
    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_signticket);
        view = mActivity.findViewById(R.id.group_view);
        failGroupView = (RelativeLayout) mActivity.findViewById(R.id.fail_group_view);
        TextView titleTextView = ((TextView) mActivity.findViewById(R.id.title_textview));
        titleTextView.setText("门票预订");
        mTitleTv = (TextView) mActivity.findViewById(R.id.title_tv);
        mContentTv = (TextView) mActivity.findViewById(R.id.content_tv);
        mSelectDateView = mActivity.findViewById(R.id.select_date_view);
        mSelectDateTv = (TextView) mActivity.findViewById(R.id.select_date_tv);
        mSelectTravelerView = mActivity.findViewById(R.id.select_traveler_view);
        mIndroduceView = mActivity.findViewById(R.id.introduce_view);
        mSelectSessionView = mActivity.findViewById(R.id.view_select_session);
        mSelectSessionTv = (TextView) mActivity.findViewById(R.id.tv_select_session);
        mTravelerView = mActivity.findViewById(R.id.traveler_view);
        mTravelerInfoTv = (TextView) mActivity.findViewById(R.id.traveler_info_tv);
        mDeleteTravelerIv = mActivity.findViewById(R.id.delete_traveler_iv);
        mTravelInsuranceTextview = (TextView) mActivity.findViewById(R.id.univalent_textview);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mPayAmountView = (TextView) mActivity.findViewById(R.id.pay_amount_view);
        mWechaPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.wechat_pay_seclecter_view);
        mAliPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.ali_pay_seclecter_view);
        mWechaPayView = mActivity.findViewById(R.id.wechat_pay_view);
        mAliPayView = mActivity.findViewById(R.id.ali_pay_view);
        mConfirmPayView = mActivity.findViewById(R.id.confirm_pay_view);
        mCouponView = mActivity.findViewById(R.id.coupon_view);
        mCouponTextView = (TextView) mActivity.findViewById(R.id.coupon_tv);
        mUsedCreditView = mActivity.findViewById(R.id.use_credit_view);
        mUseWithdrawalsView = mActivity.findViewById(R.id.use_withdrawals_view);
        mCampaignMemberGroupView = (ViewGroup) mActivity.findViewById(R.id.campaign_member_group_view);
        mCreditEt = (EditText) mActivity.findViewById(R.id.credit_et);
        mWithdrawalsEt = (EditText) mActivity.findViewById(R.id.withdrawals_et);
        mCreditCheckBox = (CheckBox) mActivity.findViewById(R.id.credit_cb);
        mWithdrawalsCheckBox = (CheckBox) mActivity.findViewById(R.id.withdrawals_cb);
        no_real_name_tv = (TextView) mActivity.findViewById(R.id.no_real_name_tv);
        no_real_name_view = mActivity.findViewById(R.id.no_real_name_view);
        no_real_name_et = (EditText) mActivity.findViewById(R.id.no_real_name_et);
        no_phonenum_et = (EditText) mActivity.findViewById(R.id.no_phonenum_et);
        mWithdrawalsEt.setFocusableInTouchMode(false);
        mCreditEt.setFocusableInTouchMode(false);
        initLoadingDialog(true, mActivity);
        mNumberButton = (NumberButton) mActivity.findViewById(R.id.number_button);
    }

    /**
     * Swaps the main group for the failure view. Tapping it reloads the ticket through the
     * activity using the launching intent's "id" extra, with 0 when the extra is missing.
     */
    public void setFailView() {
        view.setVisibility(View.GONE);
        failGroupView.setVisibility(View.VISIBLE);
        View mFailView = initFailView(mActivity, failGroupView);
        mFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getTicketData(mActivity.getIntent().getIntExtra("id", 0));
            }
        });
    }

    public void setNormalView() {
        view.setVisibility(View.VISIBLE);
        failGroupView.setVisibility(View.GONE);
    }

    /**
     * Applies a freshly loaded ticket. It resets the traveler list and date, copies the texts for
     * the dialogs, hides the name and phone inputs when travelers are required, builds the
     * calendar's blocked days and sets up the count stepper with the sale limits.
     */
    public void updateData(TicketInfo ticketInfo) {
        mCampaignMemberArray = new ArrayList<>();
        mInfo = ticketInfo;
        mDate = "";
        mTitleTv.setText(mInfo.sceneryname);
        mContentTv.setText(mInfo.ticketname);
        // 景区简介

        mTicketIntroduceText = mInfo.ticketpriceremark;

        // 退订规则

        mTicketRefundRulerText = mInfo.refundrule;

        if (mInfo.needidcard || mInfo.needrealname) {
            // 隐藏无姓名的其他选项
            no_real_name_tv.setVisibility(View.GONE);
            no_real_name_view.setVisibility(View.GONE);
        }
        // exceptiondate holds dates separated by "|". Each one becomes a calendar day tagged "禁用"
        // (disabled).
        if (!mInfo.exceptiondate.equals("")) {
            calendarDays = new ArrayList<>();
            String[] split = mInfo.exceptiondate.split("\\|");
            for (String date : split) {
                Date date1 = TimeUtil.stringToDate(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "禁用");
                calendarDays.add(calendarDay);
            }
        }
        // With an advance-booking rule, the days from today up to reservebeforeday ahead, as
        // returned by TimeUtil.getTime, are blocked. The last entry is removed first, so that
        // final day remains bookable.
        if (mInfo.reservebeforeday > 0) {
            String countDate = TimeUtil.countDate(TimeUtil.getDate(), mInfo.reservebeforeday);
            ArrayList<String> time = TimeUtil.getTime(TimeUtil.getDate(), countDate);
            if (calendarDays == null || calendarDays.size() == 0) {
                calendarDays = new ArrayList<>();
            }
            assert time != null;
            time.remove(time.size() - 1);
            for (String date : time) {
                Date date1 = TimeUtil.stringToDate(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
                calendarDays.add(calendarDay);
            }
        } else {
            // With no advance-day rule, today is blocked only once the current hour has passed
            // reservebeforetime, as decided by TimeUtil.compareTime.
            if (calendarDays == null || calendarDays.size() == 0) {
                calendarDays = new ArrayList<>();
            }
            if (!mInfo.reservebeforetime.equals("")) {
                if (!TimeUtil.compareTime(TimeUtil.getHour(), mInfo.reservebeforetime)) {
                    Date date1 = TimeUtil.stringToDate(TimeUtil.getDate());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date1);
                    SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
                    calendarDays.add(calendarDay);
                }
            }
        }
        // A sale limit of 0 from the server means no limit was set. The defaults are then a
        // maximum of 999 and a minimum of 1, and the count starts at the minimum.
        int max = 999;
        int min = 1;
        if (ticketInfo.maxsaleamount != 0) {
            max = ticketInfo.maxsaleamount;
        }
        if (ticketInfo.minsaleamount != 0) {
            min = ticketInfo.minsaleamount;
        }
        amout = min;
        mTravelInsuranceTextview.setText("¥" + mInfo.sellprice + "元");
        mPayAmountView.setText("¥" + MathUtil.doubleAndDouble(mInfo.sellprice, amout) + "元");
        mWithdrawalsEt.setHint("最多可使用" + MathUtil.doubleAndDouble(mInfo.sellprice, amout) + "元");
        mNumberButton.setBuyMax(max).setInventory(10000).setCurrentNumber(min)
                .setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {

                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {
                        Toast.makeText(mActivity, "该门票最大限购" + buyMax + "张", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void setNum(int num) {
                        amout = num;
                        // 重新设置金额
                        setmPayAmountText();
                        if (mActivity.getAboutPayInfo().balance == 0) {
                            mWithdrawalsEt.setHint("无余额可用");
                        } else {
                            mWithdrawalsEt.setHint("最多可使用" + MathUtil.doubleAndDouble(mInfo.sellprice, amout) + "元");
                        }
                    }
                });
    }

    public int getPayType() {
        // 0: WeChat Pay, 1: Alipay
        return mWechaPaySeclecterView.isChecked() ? 0 : 1;
    }

    /**
     * Called with the coupon amount. A nonzero value is shown in red as a deduction, and zero
     * shows the choose prompt in gray. Both paths refresh the payable amount.
     */
    public void setAmount(double discount) {
        if (discount != 0) {
            mCouponTextView.setText("-￥" + discount);
            mCouponTextView.setTextColor(Color.parseColor("#fc3838"));
            setmPayAmountText();
        } else {
            mCouponTextView.setText("请选择");
            mCouponTextView.setTextColor(Color.parseColor("#676767"));
            // 优惠改变  设置金额
            setmPayAmountText();
        }

    }

    /**
     * Recomputes the displayed payable amount from the count, the coupon, the typed balance and
     * the typed credits. Text that will not parse is treated as zero here.
     */
    public void setmPayAmountText() {
        Double withdrawalsvalue = 0.0d;
        if (!mWithdrawalsEt.getText().toString().trim().equals("")) {
            try {
                withdrawalsvalue = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                withdrawalsvalue = 0.0d;
            }
        }
        Double creditvalue = 0.0d;
        if (!mCreditEt.getText().toString().trim().equals("")) {
            try {
                creditvalue = Double.valueOf(mCreditEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                creditvalue = 0.0d;
            }
        }
        double credityuan = MathUtil.doubleDivDouble(creditvalue, 100);
        double payamout = MathUtil.doubleAndDouble(mInfo.sellprice, amout);
        if (mActivity.discount > 0) {
            // Only the coupon step is clamped at zero. For example, a total of 100 with a coupon
            // of 30, a balance of 10 and 500 credits gives 100 − 30 = 70, then 60, then 55, shown
            // as "55.0元".
            double payAmount = MathUtil.doubleASubDouble(payamout, mActivity.discount);
            if (payAmount <= 0) {
                payAmount = 0;
            }
            double afterWithdrawals_payAmount = MathUtil.doubleASubDouble(payAmount, withdrawalsvalue);
            double afterCredit_payAmount = MathUtil.doubleASubDouble(afterWithdrawals_payAmount, credityuan);
            mPayAmountView.setText(afterCredit_payAmount + "元");
        } else {
            double afterWithdrawals_payamount = MathUtil.doubleASubDouble(payamout, withdrawalsvalue);
            double afterCredit_payamount = MathUtil.doubleASubDouble(afterWithdrawals_payamount, credityuan);
            mPayAmountView.setText(afterCredit_payamount + "元");
        }
    }

    /**
     * Replaces the selected travelers and rebuilds their rows. Each row is tagged with its
     * CampaignMember, shows the name with the ID number as StringUtil.replacePersonId returns it,
     * and deletes that member by id when its button is tapped.
     */
    public void upTravelerData(final ArrayList<CampaignMember> campaignMembers) {
        int size = campaignMembers.size();
        mCampaignMemberArray.clear();
        mCampaignMemberArray.addAll(campaignMembers);
        mCampaignMemberGroupView.removeAllViews();
        for (int i = 0; i < size; i++) {
            final View v = View.inflate(mActivity, R.layout.view_deleteable_campaignmember, null);
            v.setTag(campaignMembers.get(i));
            TextView memberInfoTextView = (TextView) v.findViewById(R.id.member_info_view);
            ImageView deleteMemberInfoView = (ImageView) v.findViewById(R.id.delete_campaign_member_view);
            String personalid = ((CampaignMember) v.getTag()).personalid;
            memberInfoTextView.setText(((CampaignMember) v.getTag()).realname + "/" + StringUtil.replacePersonId(personalid));

            deleteMemberInfoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteCampaignMember(((CampaignMember) v.getTag()).id);
                }
            });
            mCampaignMemberGroupView.addView(v);
        }
    }

    /**
     * Removes the first row whose tagged member has this id, and that same member object from the
     * list. Any later rows with the same id are kept.
     */
    public void deleteCampaignMember(int id) {
        for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
            CampaignMember member = (CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag();
            if (member.id == id) {
                mCampaignMemberGroupView.removeView(mCampaignMemberGroupView.getChildAt(i));
                mCampaignMemberArray.remove(member);
                break;
            }
        }
    }

    /**
     * Joins traveler ids with commas, for example ids 3 and 7 give "3,7"; an empty list gives "".
     */
    public String getOrderTravelsId() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mCampaignMemberArray.size(); i++) {
            ids.append(mCampaignMemberArray.get(i).id + "");
            if (i != mCampaignMemberArray.size() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    /**
     * Serialises the travelers for the order check: one entry per selected traveler for real-name
     * or ID-card tickets, otherwise one entry built from the typed name and phone with an empty ID
     * number.
     */
    public String getCheckJson() {
        String s;
        if (mInfo.needidcard || mInfo.needrealname) {
            ArrayList<CheckJsonData> checkJsonDatas = new ArrayList<>();
            for (int i = 0; i < mCampaignMemberArray.size(); i++) {
                CheckJsonData checkJsonData = new CheckJsonData();
                checkJsonData.personalid = mCampaignMemberArray.get(i).personalid;
                checkJsonData.phonenum = mCampaignMemberArray.get(i).phonenum;
                checkJsonData.realname = mCampaignMemberArray.get(i).realname;
                checkJsonDatas.add(checkJsonData);
            }
            s = JsonFactory.creatJsonString(checkJsonDatas);
        } else {
            ArrayList<CheckJsonData> checkJsonDatas = new ArrayList<>();
            CheckJsonData checkJsonData = new CheckJsonData();
            checkJsonData.personalid = "";
            checkJsonData.phonenum = no_phonenum_et.getText().toString().trim();
            checkJsonData.realname = no_real_name_et.getText().toString().trim();
            checkJsonDatas.add(checkJsonData);
            s = JsonFactory.creatJsonString(checkJsonDatas);
        }
        return s;
    }

    /**
     * Greys out and disables the balance checkbox, so its listener can no longer unlock the field.
     */
    public void hideCash() {
        mWithdrawalsCheckBox.setBackgroundResource(R.drawable.check_notenable);
        mWithdrawalsCheckBox.setClickable(false);
        mWithdrawalsEt.setHint("无余额可用");
    }

    /**
     * Same treatment for the credits checkbox.
     */
    public void hideCredit() {
        mCreditCheckBox.setBackgroundResource(R.drawable.check_notenable);
        mCreditCheckBox.setClickable(false);
        mCreditEt.setHint("无积分可用");

    }

    /**
     * Opens the shared session popup and fills it with the sessions just received.
     */
    public void showSessionDialog(ArrayList<SessionInfo> sessionInfos) {
        if (couponPopupwindow == null) {
            couponPopupwindow = new SessionPopupwindow(mActivity, mActivity);
        }
        couponPopupwindow.show(this.mActivity);
        couponPopupwindow.setDatas(sessionInfos);
    }

    /**
     * Drops the first ten characters of the session string (the length of a yyyy-MM-dd prefix) and
     * labels the rest as the session. It expects showSessionDialog to have created the popup, and
     * a string shorter than ten characters throws.
     */
    public void setSessionInfo(String date) {
        String substring = date.substring(10, date.length());
        mSelectSessionTv.setText(substring + " 场");
        couponPopupwindow.dismiss();
    }

    /**
     * Fills the name and phone fields from the first member only; an empty list throws.
     */
    public void upNoTravelerData(ArrayList<CampaignMember> campaignMembers) {
        no_real_name_et.setText(campaignMembers.get(0).realname);
        no_real_name_et.setSelection(campaignMembers.get(0).realname.length());  //将光标移至字符串尾
        no_phonenum_et.setText(campaignMembers.get(0).phonenum);
        no_phonenum_et.setSelection(campaignMembers.get(0).phonenum.length());
    }

    public void setMax(double balance, int creditbalance) {
    }
}
