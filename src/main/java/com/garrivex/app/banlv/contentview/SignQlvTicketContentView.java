/*
 * Runs a ticket booking screen for its owning activity: it binds views from the activity's layout,
 * wires their listeners, fills the screen from a QLVTicketData in updateData, and checks the
 * user's input before calling back into the activity to check and pay for the order. The methods
 * share mInfo (the ticket, whose sellprice is replaced when a date is picked), amout (the
 * quantity), mDate (the chosen day) and the credit and balance fields, which both
 * setmPayAmountText and topay parse. The constructor must find the views before it attaches
 * listeners. updateData must run before the pay button, the date picker or the traveler list are
 * used, since they read mInfo and mCampaignMemberArray.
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
import com.garrivex.app.banlv.activity.SignQlvTicketActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.CheckJsonData;
import com.garrivex.app.banlv.bean.QLVTicketData;
import com.garrivex.app.banlv.ui.NumberButton;
import com.garrivex.app.banlv.ui.calendarview.DatePickerController;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.garrivex.app.banlv.ui.calendarview.SimpleMonthAdapter;
import com.garrivex.app.banlv.ui.popupwindow.SessionPopupwindow;
import com.garrivex.app.banlv.ui.webview.BanlvWebView;
import com.garrivex.app.banlv.util.IDCardsUtil;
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

public class SignQlvTicketContentView extends BaseContentView {
	private View view, mSelectDateView,mIndroduceView, mUsedCreditView,mUseWithdrawalsView, mCouponView, mDeleteTravelerIv,
			mTravelerView, mWechaPayView, mAliPayView, mConfirmPayView,
			mSelectTravelerView,no_real_name_view,no_email_view,no_email_line;
	private TextView mTitleTv, mContentTv, mSelectDateTv,mSelectSessionTv, mTravelerInfoTv,no_real_name_tv,
			mTravelInsuranceTextview, mPayAmountView,mCouponTextView;
	private ViewGroup mCampaignMemberGroupView;
	private android.app.AlertDialog mSelectDateDiolog, mTicketIntroduceDiolog;
	private RadioButton mWechaPaySeclecterView, mAliPaySeclecterView;
	private ArrayList<CampaignMember> mCampaignMemberArray;
	public CampaignMember campaignMember;
	private String mTicketIntroduceText, mTicketRefundRulerText,travelerphoneNum;
	/**
	 * Quantity to buy. updateData sets it to the ticket's minimum, and the NumberButton callback
	 * sets it afterwards; it is combined with sellprice for every total shown or paid.
	 */
	public int amout = 1;
	private NumberButton mNumberButton ;
	private View mBackBtn;
	private CheckBox mCreditCheckBox,mWithdrawalsCheckBox;
	/**
	 * Days handed to the date picker as busyDays. updateData creates the list only when it is null
	 * or empty and otherwise appends to it.
	 */
	private ArrayList<SimpleMonthAdapter.CalendarDay> calendarDays ;
	private RelativeLayout failGroupView ;
	/**
	 * travelerIds is cleared by the delete-traveler button. mDate holds the picked day as
	 * yyyy-MM-dd, and an empty string means no day has been chosen yet.
	 */
	public String travelerIds ,mDate;

	private EditText mWithdrawalsEt,mCreditEt,no_real_name_et,no_phonenum_et,no_email_et;

	/**
	 * The activity is read from the weak reference once here and then kept in mActivity, which
	 * every listener and method below uses.
	 */
	private WeakReference<SignQlvTicketActivity> mWeakReference;
	private SignQlvTicketActivity mActivity;
	private SessionPopupwindow couponPopupwindow ;
	private QLVTicketData mInfo;

	public SignQlvTicketContentView(SignQlvTicketActivity activity) {
		mWeakReference = new WeakReference<SignQlvTicketActivity>(activity);
		mActivity = mWeakReference.get();
		// The views must be found first, because setListener attaches listeners to the fields that
		// initBaseContentView fills.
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
		// The two radio buttons are kept exclusive by hand: each one unchecks the other when it
		// becomes checked, and records the pay type on the user info manager.
		mWechaPaySeclecterView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mActivity.mApplication.getUserInfoManger()
									//1为支付宝，0为微信
									.setPayType(0);
							mAliPaySeclecterView.setChecked(false);
						}
					}
				});
		mAliPaySeclecterView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mActivity.mApplication.getUserInfoManger()
									//1为支付宝，0为微信
									.setPayType(1);
							mWechaPaySeclecterView.setChecked(false);
						}
					}
				});

		// Tapping the whole payment row checks its radio button, which then runs the listener
		// above.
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
		// Checks run in a fixed order and stop at the first failure, each with a toast: a date
		// must be picked and ticket data must be loaded. Then one of two paths applies. For
		// real-name tickets, at least one traveler is needed. For other tickets, a name, a valid
		// phone and, when required, a valid email are needed. Every successful path calls
		// checkOrderStatue with mDate; payment itself goes through topay.
		mConfirmPayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // updateData resets mDate to an empty string, so each newly loaded ticket needs a
                // day picked before it can be ordered.
                if(mDate.equals("")){
                    Toast.makeText(mActivity,"请选择订票日期",Toast.LENGTH_SHORT).show();
                }else{
                    if (mInfo!=null){
                        // The custfield flag chooses between the traveler list (real-name tickets)
                        // and the free-text name and phone fields, matching which rows updateData
                        // hides.
                        if(mInfo.custfield.contains("link_credit_no")) {
                            if (mCampaignMemberArray.size() == 0) {
                                Toast.makeText(mActivity, "请选择游客信息", Toast.LENGTH_SHORT).show();
                            } else {
                                // When issingle is 1, each ticket needs its own traveler. For
                                // example, amout 3 with two travelers chosen is refused with a
                                // mismatch toast, while amout 3 with three travelers passes.
                                if (mInfo.issingle == 1){
                                    if (mCampaignMemberArray.size() == amout) {
                                        //check
                                        mActivity.checkOrderStatue(mDate);
                                    }else {
                                        Toast.makeText(mActivity, "购买数量与出行人数量不一致", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    //check
                                    mActivity.checkOrderStatue(mDate);
                                }
                            }
                        }else {
                            if (no_real_name_et.getText().toString().equals("")){
                                Toast.makeText(mActivity,"请填写姓名",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if (no_phonenum_et.getText().toString().equals("")){
                                    Toast.makeText(mActivity,"请填写接收手机号",Toast.LENGTH_SHORT).show();
                                }else {
                                    if (StringUtil.isPhonenum(no_phonenum_et.getText().toString())) {
                                        // Email is checked only for tickets whose custfield asks
                                        // for it, which are the same tickets for which updateData
                                        // shows the email row.
                                        if (mInfo.custfield.contains("link_email")) {
                                            if (!no_email_et.getText().toString().trim().equals("")) {
                                                if (IDCardsUtil.checkEmail(no_email_et.getText().toString().trim())) {
                                                    //check
                                                    mActivity.checkOrderStatue(mDate);
                                                } else {
                                                    Toast.makeText(mActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(mActivity, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            //check
                                            mActivity.checkOrderStatue(mDate);
                                        }
                                    }else{
                                        Toast.makeText(mActivity,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }else{
                        Toast.makeText(mActivity,"网络不好,请退出后重试!",Toast.LENGTH_SHORT).show();
                    }
                }
			}
		});

		// Both watchers recompute the displayed pay amount after every edit, so partial input such
		// as "1." is handled by setmPayAmountText's zero fallback.
		mWithdrawalsEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				setmPayAmountText();
			}
		});
		mCreditEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				setmPayAmountText();
			}
		});

		mCouponView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.startCouponActivity();
			}
		});

		// Checking the box makes the credit field editable, shows the available credit as a hint,
		// focuses the field and opens the keyboard. Unchecking locks it again and clears it.
		mCreditCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b){
					mCreditEt.setFocusableInTouchMode(true);
					if(mActivity.getAboutPayInfo().creditbalance == 0){
						mCreditEt.setHint("无积分可用");
					}else
						mCreditEt.setHint("可使用的积分" + mActivity.getAboutPayInfo().creditbalance);
					mCreditEt.requestFocus();
					InputMethodManager inputManager =
							(InputMethodManager) mCreditEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mCreditEt, 0);
				} else {
					mCreditEt.setFocusableInTouchMode(false);
					// Clearing the text fires the credit field's TextWatcher, so the displayed
					// total drops the credit without a separate call.
					mCreditEt.getText().clear();
					// The hint matches the rules enforced elsewhere: topay refuses credit between
					// 1 and 99, and both totals scale credit by 100.
					mCreditEt.setHint("1积分=0.01元，100积分起用");
				}
			}
		});


		// Works like the credit box. On uncheck, the hint shows the full order total from
		// sellprice and amout as the most balance that can be used, unless the balance is zero.
		mWithdrawalsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b){
					mWithdrawalsEt.setFocusableInTouchMode(true);
					if(mActivity.getAboutPayInfo().balance == 0){
						mWithdrawalsEt.setHint("无余额可用");
					}else
					mWithdrawalsEt.setHint("可使用的余额" + mActivity.getAboutPayInfo().balance + "元");
					mWithdrawalsEt.requestFocus();
					InputMethodManager inputManager =
							(InputMethodManager) mWithdrawalsEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mWithdrawalsEt, 0);
				} else {
					mWithdrawalsEt.setFocusableInTouchMode(false);
					mWithdrawalsEt.getText().clear();
					if(mActivity.getAboutPayInfo().balance == 0){
						mWithdrawalsEt.setHint("无余额可用");
					}else
					mWithdrawalsEt.setHint("最多可使用" + MathUtil.doubleAndDouble(mInfo.sellprice,amout) + "元");
				}
			}
		});
		// The picker dialog is rebuilt on every tap so that it uses the current calendarDays and
		// mInfo.
		mSelectDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSelectDate();
				mSelectDateDiolog.show();
			}
		});
		mSelectTravelerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.addCampaignMember();
			}
		});
		// Only hides the single-traveler row and clears travelerIds. The traveler list used by the
		// pay checks is left unchanged.
		mDeleteTravelerIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				travelerIds = "";
				mTravelerView.setVisibility(View.GONE);
			}
		});
		mIndroduceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The introduction dialog is built once, on first tap, and reused after that.
			if (mTicketIntroduceDiolog == null){
				initIntroduce();
			}
				mTicketIntroduceDiolog.show();
			}
		});
	}

	/**
	 * Reads credit as an integer and balance as a decimal; an empty field counts as 0, and any
	 * non-numeric text shows a toast and stops. It then checks the amounts against the account
	 * values from getAboutPayInfo and, if they pass, calls toPay. The total is the order amount
	 * from sellprice and amout, less the activity's coupon discount when there is one.
	 */
	public void topay() {
        double fee = mInfo.sellprice;
		double payAmount =  MathUtil.doubleAndDouble(fee,amout);
		int credit ;
		double  withdrawals ;
		try {
			if (mCreditEt.getText().toString().trim().equals("")){
				 credit =0;
			}else
				 credit = Integer.valueOf(mCreditEt.getText().toString().trim());
			if (mWithdrawalsEt.getText().toString().trim().equals("")){
				withdrawals =0;
			}else
				withdrawals = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_SHORT).show();
			return;
		}

		// When this is above zero, the coupon applies first, and balance and credit may only cover
		// what the coupon leaves.
		double discount = mActivity.discount;
		if (discount>0){
			double discout1 =  MathUtil.doubleASubDouble(payAmount,discount);
			// The coupon covers the whole order, so any balance or credit entered is refused. If
			// neither is entered, the order goes through with "0" for credit, balance and amount
			// due.
			if (discout1<=0){
				if (withdrawals>0){
					Toast.makeText(mActivity,"优惠券已抵扣全部,无需使用余额",Toast.LENGTH_SHORT).show();
				}else if (credit>0){
					Toast.makeText(mActivity,"优惠券已抵扣全部,无需使用积分",Toast.LENGTH_SHORT).show();
				}else {
					mActivity.toPay("0", "0", "0", mDate,no_phonenum_et.getText().toString().trim(),no_real_name_et.getText().toString().trim(),no_email_et.getText().toString().trim());
				}
			}else {
				// Checks in order: balance no more than the account balance, credit either 0 or at
				// least 100, credit no more than the account credit, and credit/100 plus balance
				// no more than the remaining discout1. For example, with discout1 at 80, credit
				// 500 (5.0) plus balance 70 gives 75 and passes, while balance 76 gives 81 and is
				// refused.
				if (withdrawals > mActivity.getAboutPayInfo().balance) {
					Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
				} else if (credit != 0 && credit < 100) {
					Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
				} else if (credit > mActivity.getAboutPayInfo().creditbalance) {
					Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
				} else {
					if ((MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals)) > discout1) {
						Toast.makeText(mActivity, "最多可使用" +discout1 + "元的折扣", Toast.LENGTH_SHORT).show();
					} else {
						// toPay takes credit, balance, the amount due from getPayAmount, the date,
						// and the phone, name and email fields, in that order, all as strings.
						mActivity.toPay("" + credit, "" + withdrawals, mActivity.getPayAmount(discout1, "" + credit, "" + withdrawals), mDate,no_phonenum_et.getText().toString().trim(),no_real_name_et.getText().toString().trim(),no_email_et.getText().toString().trim());
					}
				}
			}
		}else {
			// Without a coupon, this is the same chain of checks as above, with the full order
			// total as the cap in place of discout1.
			if (withdrawals > mActivity.getAboutPayInfo().balance) {
				Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
			} else if (credit != 0 && credit < 100) {
				Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
			} else if (credit > mActivity.getAboutPayInfo().creditbalance) {
				Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
			} else {
				if ((MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals)) > payAmount) {
					Toast.makeText(mActivity, "最多可使用" + payAmount + "元的折扣", Toast.LENGTH_SHORT).show();
				} else {
					mActivity.toPay("" + credit, "" + withdrawals, mActivity.getPayAmount(payAmount, "" + credit, "" + withdrawals), mDate,no_phonenum_et.getText().toString().trim(),no_real_name_et.getText().toString().trim(),no_email_et.getText().toString().trim());
				}
			}
		}
	}
	/**
	 * Builds the introduction dialog. The ticket description is loaded into a web view with a
	 * viewport meta tag and a stylesheet prefixed, and with the app's asset folder as the base so
	 * that the relative style.css resolves there. When the refund rule is null or empty, its
	 * title, text and divider are all hidden.
	 */
	private void initIntroduce() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mActivity);
		View view = View
				.inflate(mActivity, R.layout.view_introduce_qlv_content, null);
		builder.setView(view);
		BanlvWebView des_web = (BanlvWebView) view.findViewById(R.id.des_web);
		TextView ticketRefundTv = (TextView) view.findViewById(R.id.ticket_refund_tv);
		TextView ticketRefundTitle = (TextView) view.findViewById(R.id.ticket_refund_title);
		View ticketRefundLine = (View) view.findViewById(R.id.ticket_refund_line);
		des_web.loadDataWithBaseURL("file:///android_asset/", "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width\">\n"+
				"<script type=\"text/javascript\" src=\"//h5.travel-app.example/libs/flexible.js\"></script> <link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + mTicketIntroduceText,"text/html","UTF-8","");
		if (mTicketRefundRulerText!=null&&!mTicketRefundRulerText.equals("")){
			ticketRefundTv.setText(mTicketRefundRulerText);
		}else {
			ticketRefundTv.setVisibility(View.GONE);
			ticketRefundTitle.setVisibility(View.GONE);
			ticketRefundLine.setVisibility(View.GONE);
		}
		mTicketIntroduceDiolog = builder.create();
	}

	/**
	 * Builds a single-day calendar covering three months from the current month. The month is
	 * passed one less than TimeUtil.getTomonth(), and least and most days are both 1, so exactly
	 * one day can be picked. busyDays is set only when updateData has produced at least one day.
	 */
	private void initSelectDate() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mActivity);
		View view = View.inflate(mActivity, R.layout.view_select_date, null);
		builder.setView(view);
		DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
		dataModel.yearStart = TimeUtil.getToyear();
		dataModel.monthStart = TimeUtil.getTomonth() - 1;
		dataModel.monthCount = 3;
		dataModel.defTag = "";
		dataModel.leastDaysNum = 1;
		dataModel.mostDaysNum = 1;
		dataModel.tag1 = "选择";
		dataModel.tag2 = "";
		if (calendarDays!=null&&calendarDays.size()>0)
		dataModel.busyDays = calendarDays;
		DayPickerView dayPickerView = (DayPickerView) view
				.findViewById(R.id.dpv_calendar);
		dayPickerView.setParameter(dataModel, new DatePickerController() {
			@Override
			public void onDayOfMonthSelected(
					SimpleMonthAdapter.CalendarDay day) {
				// Formats the picked day as yyyy-MM-dd, the same form as productDate in
				// datepricelist, so that getPrice can match it.
				Date date = day.getDate();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateTime = sdf.format(date);
				// This overwrites the ticket's sellprice with the price for that day, so every
				// later total in setmPayAmountText and topay uses the dated price.
				mInfo.sellprice = getPrice(dateTime);
				setmPayAmountText();
				updateDate(dateTime);
				mSelectDateDiolog.dismiss();
			}

			@Override
			public void onDateRangeSelected(
					List<SimpleMonthAdapter.CalendarDay> selectedDays) {
			}

			@Override
			public void alertSelectedFail(DatePickerController.FailEven fail) {
			}
		});
		mSelectDateDiolog = builder.create();
	}

    /**
     * Returns the salePrice of the first datepricelist entry whose productDate equals dateTime. It
     * returns 0 when no entry matches or the list is empty.
     */
    private double getPrice(String dateTime) {
        double salePrice = 0;
        for (int i = 0 ;i<mInfo.datepricelist.size();i++){
            if (dateTime.equals(mInfo.datepricelist.get(i).productDate)){
                salePrice = mInfo.datepricelist.get(i).salePrice;
                break;
            }
        }
        return salePrice;
    }

    private void updateDate(String dateTime) {
		mSelectDateTv.setText(dateTime);
		mDate = dateTime;
	}
	@Override
	public void initBaseContentView() {
		// Replaces the activity's layout. Every findViewById below depends on it, and the
		// constructor calls this before setListener.
		mActivity.setContentView(R.layout.activity_signticket);
		view = mActivity.findViewById(R.id.group_view);
		failGroupView = (RelativeLayout) mActivity.findViewById(R.id.fail_group_view);
		((TextView) mActivity.findViewById(R.id.title_textview))
				.setText("门票预订");
		mTitleTv = (TextView) mActivity.findViewById(R.id.title_tv);
		mContentTv = (TextView) mActivity.findViewById(R.id.content_tv);
		mSelectDateView = mActivity.findViewById(R.id.select_date_view);
		mSelectDateTv = (TextView) mActivity
				.findViewById(R.id.select_date_tv);
		mSelectTravelerView = mActivity.findViewById(R.id.select_traveler_view);

		mIndroduceView = mActivity.findViewById(R.id.introduce_view);
		mSelectSessionTv = (TextView)mActivity.findViewById(R.id.tv_select_session);
		mTravelerView = mActivity.findViewById(R.id.traveler_view);
		mTravelerInfoTv = (TextView) mActivity.findViewById(R.id.traveler_info_tv);

		mDeleteTravelerIv = mActivity.findViewById(R.id.delete_traveler_iv);
		mTravelInsuranceTextview = (TextView) mActivity.findViewById(R.id.univalent_textview);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mPayAmountView = (TextView) mActivity
				.findViewById(R.id.pay_amount_view);

		mWechaPaySeclecterView = (RadioButton) mActivity
				.findViewById(R.id.wechat_pay_seclecter_view);
		mAliPaySeclecterView = (RadioButton) mActivity
				.findViewById(R.id.ali_pay_seclecter_view);

		mWechaPayView = mActivity.findViewById(R.id.wechat_pay_view);
		mAliPayView = mActivity.findViewById(R.id.ali_pay_view);
		mConfirmPayView = mActivity.findViewById(R.id.confirm_pay_view);
		mCouponView = mActivity.findViewById(R.id.coupon_view);
		mCouponTextView = (TextView) mActivity.findViewById(R.id.coupon_tv);
		mUsedCreditView = mActivity.findViewById(R.id.use_credit_view);
		mUseWithdrawalsView = mActivity.findViewById(R.id.use_withdrawals_view);
		mCampaignMemberGroupView = (ViewGroup) mActivity
				.findViewById(R.id.campaign_member_group_view);

		mCreditEt = (android.widget.EditText)mActivity.findViewById(R.id.credit_et);
		mWithdrawalsEt = (android.widget.EditText)mActivity.findViewById(R.id.withdrawals_et);
		mCreditCheckBox = (CheckBox) mActivity.findViewById(R.id.credit_cb);
		mWithdrawalsCheckBox = (CheckBox) mActivity.findViewById(R.id.withdrawals_cb);


		no_real_name_tv = (TextView) mActivity.findViewById(R.id.no_real_name_tv);
		no_real_name_view = mActivity.findViewById(R.id.no_real_name_view);
		no_real_name_et = (EditText) mActivity.findViewById(R.id.no_real_name_et);
		no_phonenum_et = (EditText) mActivity.findViewById(R.id.no_phonenum_et);
		no_email_et = (EditText) mActivity.findViewById(R.id.no_email_et);
		no_email_view = mActivity.findViewById(R.id.no_email_view);
		no_email_line = mActivity.findViewById(R.id.no_email_line);

		// The credit and balance fields start locked, and only their checkboxes make them
		// editable.
		mWithdrawalsEt.setFocusableInTouchMode(false);
		mCreditEt.setFocusableInTouchMode(false);
		initLoadingDialog(true, mActivity);
		mNumberButton = (NumberButton) mActivity.findViewById(R.id.number_button);
	}

	/**
	 * Swaps the main content for the failure layout. Tapping the failure view reloads the ticket
	 * using the intent's "id" extra, which defaults to 0.
	 */
	public void setFailView(){
		view.setVisibility(View.GONE);
		failGroupView.setVisibility(View.VISIBLE);
		View mFailView = initFailView(mActivity , failGroupView);
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.getTicketData(mActivity.getIntent().getIntExtra("id", 0));
			}
		});
	}

	public void setNormalView(){
	view.setVisibility(View.VISIBLE);
	failGroupView.setVisibility(View.GONE);
}
	/**
	 * Loads a ticket into the screen. It makes a fresh traveler list, clears the date, and shows
	 * the name or email rows according to custfield. It then builds calendarDays, the days the
	 * picker treats as busy, from the price list and the reservation lead time. Last, it sets the
	 * quantity limits and the price texts.
	 */
	public void updateData(final QLVTicketData ticketInfo) {
		mCampaignMemberArray = new ArrayList<>();
		//清空日期选择
		this.mInfo = ticketInfo;
		mDate = "";
		mTitleTv.setText(mInfo.sceneryname);
		mContentTv.setText(mInfo.ticketname);
		mTicketIntroduceText = mInfo.orderDesc;
		mTicketRefundRulerText = mInfo.refundrule;
		// Real-name tickets take travelers from the list, so the free-text name rows are hidden.
		// The email row is shown only for the other tickets, when custfield asks for it.
		if(ticketInfo.custfield.contains("link_credit_no")){
			no_real_name_tv.setVisibility(View.GONE);
			no_real_name_view.setVisibility(View.GONE);
		}
		else if (ticketInfo.custfield.contains("link_email"))
		{
			no_email_view.setVisibility(View.VISIBLE);
			no_email_line.setVisibility(View.VISIBLE);
		}

		// The window starts reservebeforeday-1 days after today and runs 90 days further. The
		// first date in the window is dropped, and every date that has a price entry is removed,
		// so in this branch only priced dates stay selectable.
		if (mInfo.datepricelist != null&&mInfo.datepricelist.size()>0){
			ArrayList<String> usedTime = new ArrayList<>();
			for (int i = 0 ; i <mInfo.datepricelist.size();i++){
				 usedTime.add(mInfo.datepricelist.get(i).productDate);
			}
			String countDate = TimeUtil.countDate(TimeUtil.getDate(),mInfo.reservebeforeday-1);
			String endDate = TimeUtil.countDate(countDate,90);
			ArrayList<String> time = TimeUtil.getTime(countDate, endDate);
			if (calendarDays == null || calendarDays.size() == 0)
				calendarDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
			assert time != null;
			// Drops the window's first date from the busy list.
			time.remove(0);
            time.removeAll(usedTime);

			for (String date : time) {
				Date date1 = TimeUtil.stringToDate(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date1);
				SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
				calendarDays.add(calendarDay);
			}
		}else{
			// With no price list, every date in the window after the first is added to the busy
			// list.
			String countDate = TimeUtil.countDate(TimeUtil.getDate(),mInfo.reservebeforeday-1);
			String endDate = TimeUtil.countDate(countDate,90);
			ArrayList<String> time = TimeUtil.getTime(countDate, endDate);
			if (calendarDays == null || calendarDays.size() == 0)
				calendarDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
			assert time != null;
			time.remove(0);
			for (String date : time) {
				Date date1 = TimeUtil.stringToDate(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date1);
				SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
				calendarDays.add(calendarDay);
			}
		}
		// A positive lead time also blocks the days from today up to today plus reservebeforeday.
		// The list's last entry is dropped, so the day at the end of the lead time stays open.
		if (mInfo.reservebeforeday >0){
			String countDate = TimeUtil.countDate(TimeUtil.getDate(), mInfo.reservebeforeday);

			ArrayList<String> time = TimeUtil.getTime(TimeUtil.getDate(), countDate);
			if (calendarDays == null || calendarDays.size() == 0)
				calendarDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
			assert time != null;
			time.remove(time.size()-1);
			for (String date : time) {
				Date date1 = TimeUtil.stringToDate(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date1);
				SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
				calendarDays.add(calendarDay);
			}
		}else{
			if (calendarDays == null || calendarDays.size() == 0)
				calendarDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
			// With no lead time in days, a non-empty reservebeforetime is compared with the
			// current hour through TimeUtil.compareTime. When that returns false, today is added
			// to the busy days.
			if (!mInfo.reservebeforetime.equals("")){

				if (TimeUtil.compareTime(TimeUtil.getHour(),mInfo.reservebeforetime)){
				}else {
					Date date1 = TimeUtil.stringToDate(TimeUtil.getDate());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date1);
					SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(calendar, "");
					calendarDays.add(calendarDay);
				}
			}
		}
		// A maxsaleamount or minsaleamount of 0 means no limit was given, and the defaults of 999
		// and 1 are used instead.
		int max = 999;
		int min = 1;
		if (ticketInfo.maxsaleamount != 0){
			max = ticketInfo.maxsaleamount;
		}
		if (ticketInfo.minsaleamount != 0){
			min = ticketInfo.minsaleamount;
		}
		// The quantity starts at the minimum, so the first totals shown use minsaleamount tickets.
		amout = min;
		mTravelInsuranceTextview.setText("¥" + mInfo.sellprice + "元");
		mPayAmountView.setText("¥" + MathUtil.doubleAndDouble(mInfo.sellprice,amout) + "元");
		mWithdrawalsEt.setHint("最多可使用" +  MathUtil.doubleAndDouble(mInfo.sellprice,amout) + "元");
		// The inventory is fixed at 10000, so in practice only buyMax caps the count. Each change
		// in setNum updates amout, the shown total and the balance hint.
		mNumberButton.setBuyMax(max)
				.setInventory(10000)
				.setCurrentNumber(min)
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
						setmPayAmountText();
						if(mActivity.getAboutPayInfo().balance == 0){
							mWithdrawalsEt.setHint("无余额可用");
						}else
						mWithdrawalsEt.setHint("最多可使用" + MathUtil.doubleAndDouble(mInfo.sellprice,amout) + "元");
					}
				});
	}


    public QLVTicketData getmInfo() {
        return mInfo;
    }

    // 0 为微信，1 为支付宝
    public int getPayType() {
        // Derived only from the WeChat button, so the value is 1 whenever that button is
        // unchecked, even if neither button is checked.
        return mWechaPaySeclecterView.isChecked() ? 0 : 1;
    }

	/**
	 * Shows a non-zero discount in red as a negative amount, or the placeholder in grey. In both
	 * cases it recomputes the total, which reads mActivity.discount rather than this parameter.
	 */
	public void setAmount(double discount) {
		if (discount != 0){
			mCouponTextView.setText("-￥"+discount);
			mCouponTextView.setTextColor(Color.parseColor("#fc3838"));
			setmPayAmountText();
		}else {
			mCouponTextView.setText("请选择");
			mCouponTextView.setTextColor(Color.parseColor("#676767"));
			setmPayAmountText();
		}
	}
	/**
	 * Computes the displayed amount: the order total, less the coupon discount (floored at zero),
	 * less the balance field, less the credit field divided by 100. Here credit is parsed as a
	 * decimal, whereas topay parses it as an integer, so a decimal credit shows in this total but
	 * is refused at payment.
	 */
	public void setmPayAmountText() {
		// A field that does not yet hold a complete number counts as zero.
		Double aDouble1 = 0.0;
		try {
			if (!mWithdrawalsEt.getText().toString().trim().equals("")){
				aDouble1 = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
			}
		} catch (NumberFormatException e) {
			aDouble1 = 0.0;
		}
		Double aDouble2 = 0.0;
		try {
			if (!mCreditEt.getText().toString().trim().equals("")){
				aDouble2 = Double.valueOf(mCreditEt.getText().toString().trim());
			}
		} catch (NumberFormatException e) {
			aDouble2 = 0.0;
		}
		double v = MathUtil.doubleDivDouble(aDouble2,100);
		double payAmout = MathUtil.doubleAndDouble(mInfo.sellprice,amout);
		if (mActivity.discount>0){
			double payAmount =  MathUtil.doubleASubDouble(payAmout, mActivity.discount);
			// Only the coupon-reduced figure is floored at zero; balance and credit are taken off
			// it afterwards.
			payAmount = payAmount > 0 ? payAmount : 0;
			double v1 = MathUtil.doubleASubDouble(payAmount,aDouble1);
			double v2 = MathUtil.doubleASubDouble(v1,v);
			mPayAmountView.setText(v2 + "元");
		}else {
			double v1 = MathUtil.doubleASubDouble(payAmout,aDouble1);
			double v2 = MathUtil.doubleASubDouble(v1,v);
			mPayAmountView.setText(v2 + "元");
		}
	}

	/**
	 * Replaces the traveler list with the given members and rebuilds one row each. Each row is
	 * tagged with its CampaignMember, shows the real name with the ID passed through
	 * StringUtil.replacePersonId, and deletes by member id. updateData must have run first, since
	 * it creates mCampaignMemberArray.
	 */
	public void upTravelerData(ArrayList<CampaignMember> campaignMembers) {
		int count = campaignMembers.size();
		mCampaignMemberArray.clear();
		mCampaignMemberArray.addAll(campaignMembers);
		mCampaignMemberGroupView.removeAllViews();
		for (int i = 0; i < count; i++) {
			final View v = View.inflate(mActivity,
					R.layout.view_deleteable_campaignmember, null);
			v.setTag(campaignMembers.get(i));
			TextView memberInfoTextView = (TextView) v
					.findViewById(R.id.member_info_view);
			ImageView deleteMemberInfoView = (ImageView) v
					.findViewById(R.id.delete_campaign_member_view);
			String personalid = ((CampaignMember) v.getTag()).personalid;
			memberInfoTextView.setText(((CampaignMember) v.getTag()).realname
					+ "/" + StringUtil.replacePersonId(personalid));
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
	 * Finds the first row whose tagged member has this id and removes it from both the view group
	 * and the list; nothing happens if no row matches. The list is updated through the same tag
	 * object that upTravelerData placed in it.
	 */
	public void deleteCampaignMember(int id) {
		CampaignMember member;
		for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
			member = (CampaignMember) mCampaignMemberGroupView.getChildAt(i)
					.getTag();
			if (member.id == id) {
				mCampaignMemberGroupView.removeView(mCampaignMemberGroupView
						.getChildAt(i));
				mCampaignMemberArray.remove(member);
				break;
			}
		}
	}

	//获取游客ID，以逗号分隔
	public String getOrderTravelsId() {
		// For example, members with ids 3, 7 and 9 give "3,7,9", and an empty list gives an empty
		// string.
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < mCampaignMemberArray.size(); i++) {
			str.append(""+mCampaignMemberArray.get(i).id);
			if (i != mCampaignMemberArray.size()-1){
				str.append(",");
			}
		}
		return str.toString();
	}
	/**
	 * Builds a one-entry list holding the trimmed phone and name from the free-text fields, with
	 * personalid set empty, and serializes it with JsonFactory.
	 */
	public String getCheckJson() {
		ArrayList<CheckJsonData> checkJsonDatas =  new ArrayList<>();
		CheckJsonData checkJsonData = new CheckJsonData();
		checkJsonData.personalid = "";
		checkJsonData.phonenum = no_phonenum_et.getText().toString().trim();
		checkJsonData.realname = no_real_name_et.getText().toString().trim();
		checkJsonDatas.add(checkJsonData);
		return JsonFactory.creatJsonString(checkJsonDatas);

	}



	/**
	 * Makes the balance checkbox unclickable and shows the disabled background, so the balance
	 * field stays locked.
	 */
	public void hideCash(){
		mWithdrawalsCheckBox.setBackgroundResource(R.drawable.check_notenable);
		mWithdrawalsCheckBox.setClickable(false);
		mWithdrawalsEt.setHint("无余额可用");
	}

	/**
	 * Does the same as hideCash for credit, so the credit field stays locked.
	 */
	public void hideCredit() {
		mCreditCheckBox.setBackgroundResource(R.drawable.check_notenable);
		mCreditCheckBox.setClickable(false);
		mCreditEt.setHint("无积分可用");
	}

	/**
	 * Keeps the text from index 10 to the end and adds the session suffix. For a value shaped
	 * "yyyy-MM-dd HH:mm", this keeps " HH:mm". A string shorter than 10 characters makes substring
	 * throw.
	 */
	public void setSessionInfo(String date) {
		String substring = date.substring(10, date.length());
		mSelectSessionTv.setText(substring + " 场");
		if (couponPopupwindow != null) couponPopupwindow.dismiss();
	}

	/**
	 * Fills the free-text name, phone and email fields from the first member and puts each cursor
	 * at the end. The list must not be empty, and each of those three fields must be non-null,
	 * since their lengths are read.
	 */
	public void upNoTravelerData(ArrayList<CampaignMember> campaignMembers) {
		no_real_name_et.setText(campaignMembers.get(0).realname);
		no_real_name_et.setSelection(campaignMembers.get(0).realname.length());
		no_phonenum_et.setText(campaignMembers.get(0).phonenum);
		no_phonenum_et.setSelection(campaignMembers.get(0).phonenum.length());
		no_email_et.setText(campaignMembers.get(0).email);
		no_email_et.setSelection(campaignMembers.get(0).email.length());
	}
}
