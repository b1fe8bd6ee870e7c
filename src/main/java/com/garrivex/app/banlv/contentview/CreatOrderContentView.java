/*
 * Builds and drives the order payment screen inside a CreatOrderActivity. It loads the layout into
 * the activity, fills price, traveler and insurance rows from the activity's order info, and shows
 * or hides rows by the intent's "flag" extra. The user picks WeChat Pay or Alipay, may enter
 * credit points and balance (withdrawals), and sees the payable amount recomputed on every edit
 * and on each setAmount call. Confirming checks those entries against the account balances and a
 * cap derived from the activity's discount, then passes credit, withdrawals and the amount to pay
 * to the activity's toPay. Order info, pay info and discount are read from the activity each time
 * they are used, so they must be set before construction and kept current afterwards.
 */
package com.garrivex.app.banlv.contentview;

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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CreatOrderActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.telvirix.toolset.util.MathUtil;

import java.lang.ref.WeakReference;

/**
 * Keeps only view references of its own; every amount and balance is read from the activity when
 * it is needed.
 */
public class CreatOrderContentView extends BaseContentView {

    private WeakReference<CreatOrderActivity> mWeakReference;
    /**
     * Taken once from the weak reference at construction and used directly by every handler
     * afterwards.
     */
    private CreatOrderActivity mActivity;
    private View mInsuranceDetailsView;
    private View mWechaPayView;
    private View mAliPayView;
    private View mConfirmPayView;
    private View mBackBtn;
    private View mCouponView;
    private View mUsedCreditView;
    private View mUseWithdrawalsView;
    private View mInsuranceView;
    private TextView mTravelInsuranceTextview;
    private TextView mSaleFeeTv;
    private TextView mUnivalentTextView;
    private TextView mTitleTextView;
    private ViewGroup mCampaignMemberGroupView;
    private TextView mPayAmountView;
    private RadioButton mWechaPaySeclecterView;
    private RadioButton mAliPaySeclecterView;

    private TextView mCouponTextView;

    private EditText mCreditEt;
    private EditText mWithdrawalsEt;
    private CheckBox mCreditCheckBox;
    private CheckBox mWithdrawalsCheckBox;

    /**
     * Order matters: initBaseContentView looks up the views that setListener attaches to.
     * setDefualtPayType runs last, so checking the saved radio button goes through the listener
     * that unchecks the other one.
     */
    public CreatOrderContentView(CreatOrderActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
        setDefualtPayType();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }

        });
        mInsuranceDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.openInsuranceDetailsWebViewActivity();
            }

        });
        // The two pay radio buttons are kept exclusive by hand. Checking one stores its pay type
        // (0 WeChat, 1 Alipay) in the user info manager and unchecks the other, and the unchecked
        // callback that follows does nothing.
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
        // Tapping anywhere on a payment row checks its radio button, which then runs the listener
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
        mConfirmPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order total as the activity reports it; the discount cap and the no-discount cap
                // below are both derived from it.
                double payAmout = mActivity.getOrderInfo().getPayAmount();
                //去除保险以后的金额
                double payWitoutAmout = MathUtil.doubleASubDouble(payAmout, MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity()));

                int credit;
                double withdrawals;
                // Empty fields count as zero. Credit must be a whole number (Integer.valueOf), so
                // input such as 150.5 fails here and the confirm stops with a toast, while balance
                // may carry decimals.
                try {
                    if (mCreditEt.getText().toString().trim().equals(""))
                        credit = 0;
                    else
                        credit = Integer.valueOf(mCreditEt.getText().toString().trim());

                    if (mWithdrawalsEt.getText().toString().trim().equals(""))
                        withdrawals = 0.0;
                    else
                        withdrawals = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(mActivity, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With a discount, credit plus balance may cover only what is left after the
                // discount comes off the non-insurance part, plus the insurance share.
                if (mActivity.discount > 0.0) {

                    double discout1 = MathUtil.doubleASubDouble(payWitoutAmout, mActivity.discount);
                    // The discount covers the whole non-insurance part. For example,
                    // payWitoutAmout 280 with discount 300 gives -20, so only the insurance share
                    // remains.
                    if (discout1 <= 0.0) {

                        // The cap for credit plus balance is the insurance share alone.
                        double discout2 = MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity());

                        // Checks run in a fixed order and only the first failure shows a toast.
                        // They test balance over the available balance, credit from 1 to 99 (0
                        // means unused), credit over the credit balance, and then credit/100 plus
                        // balance over the cap.
                        if (withdrawals > mActivity.getAboutPayInfo().balance) {
                            Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
                        } else if (credit != 0 && credit < 100) {
                            Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
                        } else if (credit > mActivity.getAboutPayInfo().creditbalance) {
                            Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
                        } else if (MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals) > discout2) {
                            Toast.makeText(mActivity, "最多可使用" + discout2 + "元的折扣", Toast.LENGTH_SHORT).show();
                        } else {
                            double insuranceAmout = MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity());

                            // The amount handed to toPay is computed here rather than by
                            // getPayAmount. It is the insurance share minus credit/100 and
                            // balance, so an insurance share of 20 with 500 points and 3.5 balance
                            // leaves 11.5.
                            mActivity.toPay("" + credit, "" + withdrawals, "" + MathUtil.doubleASubDouble(insuranceAmout, MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals)));
                        }


                    } else {
                        // The cap is what remains after the discount plus the insurance share. For
                        // example, payWitoutAmout 180, discount 50 and insurance share 20 give
                        // 150.
                        double discout2 = MathUtil.doubleAddDouble(discout1, MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity()));
                        if (withdrawals > mActivity.getAboutPayInfo().balance) {
                            Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
                        } else if (credit != 0 && credit < 100) {
                            Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
                        } else if (credit > mActivity.getAboutPayInfo().creditbalance) {
                            Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
                        } else if (MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals) > discout2) {
                            Toast.makeText(mActivity, "最多可使用" + discout2 + "元的折扣", Toast.LENGTH_SHORT).show();
                        } else {

                            // Here the final amount comes from the activity's getPayAmount, given
                            // the same credit and balance strings.
                            mActivity.toPay("" + credit, "" + withdrawals, mActivity.getPayAmount("" + credit, "" + withdrawals));
                        }
                    }

                } else {

                    // Without a discount the cap is the full order total, insurance included; the
                    // checks otherwise match the branches above.
                    if (withdrawals > mActivity.getAboutPayInfo().balance) {
                        Toast.makeText(mActivity, "可使用余额不足", Toast.LENGTH_SHORT).show();
                    } else if (credit != 0 && credit < 100) {
                        Toast.makeText(mActivity, "积分需100起用", Toast.LENGTH_SHORT).show();
                    } else if (credit > mActivity.getAboutPayInfo().creditbalance) {
                        Toast.makeText(mActivity, "可使用积分不足", Toast.LENGTH_SHORT).show();
                    } else if (MathUtil.doubleAddDouble(MathUtil.doubleDivDouble(credit, 100), withdrawals) > payAmout) {
                        Toast.makeText(mActivity, "最多可使用" + payAmout + "元的折扣", Toast.LENGTH_SHORT).show();
                    } else {

                        mActivity.toPay("" + credit, "" + withdrawals, mActivity.getPayAmount("" + credit, "" + withdrawals));
                    }
                }
            }

        });
        // Each edit to either field refreshes the payable amount shown, including the clears done
        // when a checkbox is unticked.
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
        // Coupon selection is handed to the activity.
        mCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.startCouponActivity();
            }

        });
        // The credit field is editable only while its checkbox is ticked. Ticking makes it
        // focusable, shows the available credit as a hint, focuses it and opens the soft keyboard.
        // Unticking locks it, clears the text, which resets the payable amount through the
        // watcher, and restores the conversion hint.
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
                            (InputMethodManager) mCreditEt.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mCreditEt, 0);
                } else {
                    mCreditEt.setFocusableInTouchMode(false);
                    mCreditEt.getText().clear();
                    mCreditEt.setHint("1积分=0.01元，100积分起用");
                }
            }
        });
        // Mirrors the credit checkbox for the balance field: ticking unlocks, hints the available
        // balance, focuses and opens the keyboard, and unticking locks and clears it.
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
                            (InputMethodManager) mWithdrawalsEt.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mWithdrawalsEt, 0);
                } else {
                    mWithdrawalsEt.setFocusableInTouchMode(false);
                    mWithdrawalsEt.getText().clear();
                    // After unticking, the hint names the order fee as the limit unless no balance
                    // is available. Initially it names getAmount instead.
                    if (mActivity.getAboutPayInfo().balance == 0) {
                        mWithdrawalsEt.setHint("无余额可用");
                    } else {
                        mWithdrawalsEt.setHint("最多可使用" + mActivity.getOrderInfo().getFee() + "元");
                    }
                }
            }
        });
    }

    // 0 = WeChat Pay, 1 = Alipay
    public int getPayType() {
        // Any state other than WeChat checked reports Alipay, including neither button being
        // checked.
        return mWechaPaySeclecterView.isChecked() ? 0 : 1;
    }

    @Override
    public void initBaseContentView() {
        // The layout must be set before the findViewById calls below, since every lookup goes
        // through the activity.
        mActivity.setContentView(R.layout.activity_creatorder);
        mTitleTextView = (TextView) mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("支付订单");
        mUnivalentTextView = (TextView) mActivity.findViewById(R.id.univalent_textview);
        mUnivalentTextView.setText(mActivity.getOrderInfo().getFee() + "元/人");

        TextView mTextviewPerson = (TextView) mActivity.findViewById(R.id.type_traveler_tv);
        // The "flag" extra (default 0) selects the screen variant. Flags 1 and 2 label the
        // traveler section as the booker, flag 3 as an insured-person check, and 0 keeps the
        // layout's label.
        if (mActivity.getIntent().getIntExtra("flag", 0) == 1 || mActivity.getIntent().getIntExtra("flag", 0) == 2) {
            mTextviewPerson.setText("预订人");
        } else if (mActivity.getIntent().getIntExtra("flag", 0) == 3) {
            mTextviewPerson.setText("被保人信息核对");
        }

        View viewAmount = mActivity.findViewById(R.id.amount_view);
        TextView mTextviewAmount = (TextView) mActivity.findViewById(R.id.amount_textview);
        TextView amountContentTv = (TextView) mActivity.findViewById(R.id.amount_content_tv);
        // The quantity row shows only for flags 1 to 3, and flag 3 relabels it as a head count.
        if ((mActivity.getIntent().getIntExtra("flag", 0) == 1) || (mActivity.getIntent().getIntExtra("flag", 0) == 2) || (mActivity.getIntent().getIntExtra("flag", 0) == 3)) {
            viewAmount.setVisibility(View.VISIBLE);
            mTextviewAmount.setText(mActivity.getOrderInfo().getQuantity() + "");
            if (mActivity.getIntent().getIntExtra("flag", 0) == 3) {
                amountContentTv.setText("人数");
            }
        }

        //isinsure 为1投保 为0不投保
        mInsuranceView = mActivity.findViewById(R.id.insurance_view);
        // The insurance row is hidden when the order includes no insurance, or for flags 2 and 3.
        if ((mActivity.getOrderInfo().getIncludeinsure() == 0) || (mActivity.getIntent().getIntExtra("flag", 0) == 2) || (mActivity.getIntent().getIntExtra("flag", 0) == 3)) {
            mInsuranceView.setVisibility(View.GONE);
        }

        mTravelInsuranceTextview = (TextView) mActivity.findViewById(R.id.travel_insurance_textview);
        mTravelInsuranceTextview.setText(mActivity.getOrderInfo().getInsuranceprice() + "元/人");

        // A zero sale fee hides its row and leaves mSaleFeeTv null; otherwise the fee is shown as
        // a deduction.
        if (mActivity.getOrderInfo().getSaleFee() == 0) {
            View salefeeView = mActivity.findViewById(R.id.salefee_view);
            salefeeView.setVisibility(View.GONE);
        } else {
            mSaleFeeTv = (TextView) mActivity.findViewById(R.id.salefee_tv);
            mSaleFeeTv.setText("-¥ " + mActivity.getOrderInfo().getSaleFee());
        }

        mBackBtn = (View) mActivity.findViewById(R.id.back_btn);
        mCampaignMemberGroupView = (ViewGroup) mActivity.findViewById(R.id.campaign_member_group_view);
        mPayAmountView = (TextView) mActivity.findViewById(R.id.pay_amount_view);
        mPayAmountView.setText(mActivity.getOrderInfo().getPayAmount() + "元");
        mInsuranceDetailsView = (View) mActivity.findViewById(R.id.insurance_details_view);

        mWechaPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.wechat_pay_seclecter_view);
        mAliPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.ali_pay_seclecter_view);

        mWechaPayView = (View) mActivity.findViewById(R.id.wechat_pay_view);
        mAliPayView = (View) mActivity.findViewById(R.id.ali_pay_view);

        mConfirmPayView = (View) mActivity.findViewById(R.id.confirm_pay_view);

        mCouponView = (View) mActivity.findViewById(R.id.coupon_view);

        // Coupons are hidden for flags 2 and 3, and credit is also hidden for flag 3; the balance
        // row stays for every flag.
        if ((mActivity.getIntent().getIntExtra("flag", 0) == 2) || (mActivity.getIntent().getIntExtra("flag", 0) == 3)) {
            mCouponView.setVisibility(View.GONE);
        }
        mCouponTextView = (TextView) mActivity.findViewById(R.id.coupon_tv);

        mUsedCreditView = (View) mActivity.findViewById(R.id.use_credit_view);
        if (mActivity.getIntent().getIntExtra("flag", 0) == 3) {
            mUsedCreditView.setVisibility(View.GONE);
        }

        mUseWithdrawalsView = (View) mActivity.findViewById(R.id.use_withdrawals_view);

        mCreditEt = (EditText) mActivity.findViewById(R.id.credit_et);
        mWithdrawalsEt = (EditText) mActivity.findViewById(R.id.withdrawals_et);
        mCreditCheckBox = (CheckBox) mActivity.findViewById(R.id.credit_cb);
        mWithdrawalsCheckBox = (CheckBox) mActivity.findViewById(R.id.withdrawals_cb);
        mWithdrawalsEt.setHint("最多可使用" + mActivity.getOrderInfo().getAmount() + "元");

        // Both entry fields start locked, and only their checkboxes unlock them.
        mWithdrawalsEt.setFocusableInTouchMode(false);
        mCreditEt.setFocusableInTouchMode(false);

        // Members are added only after mCampaignMemberGroupView has been looked up above.
        initCampaignMembergroup();
        initLoadingDialog(false, mActivity);
    }

    /**
     * Fills the member list with one inflated row per person. Campaign members show as
     * realname/personalid. Otherwise the comma-separated traveler names get one row each, so "A,B"
     * gives two rows, and a single name with no comma gets one row of name/linkphone.
     */
    private void initCampaignMembergroup() {
        if (mActivity.getOrderInfo().getCampaignArray().size() > 0) {
            for (int i = 0; i < mActivity.getOrderInfo().getCampaignArray().size(); i++) {
                View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
                TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
                memberinfoview.setText(((CampaignMember) mActivity.getOrderInfo().getCampaignArray().get(i)).realname + "/" + ((CampaignMember) mActivity.getOrderInfo().getCampaignArray().get(i)).personalid);
                mCampaignMemberGroupView.addView(v);
            }
        } else {
            String names = mActivity.getOrderInfo().getOrdertravelernames();
            if (names.contains(",")) {
                String[] split = names.split(",");
                for (int i = 0; i < split.length; i++) {
                    View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
                    TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
                    memberinfoview.setText(split[i]);
                    mCampaignMemberGroupView.addView(v);
                }
            } else {
                View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
                TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
                memberinfoview.setText(names + "/" + mActivity.getOrderInfo().getLinkphone());
                mCampaignMemberGroupView.addView(v);
            }
        }
    }

    /**
     * Restores the last saved pay type; any value other than 0 selects Alipay.
     */
    private void setDefualtPayType() {
        if (mActivity.mApplication.getUserInfoManger().getPayType() == 0) {
            mWechaPaySeclecterView.setChecked(true);
        } else {
            mAliPaySeclecterView.setChecked(true);
        }
    }

    /**
     * A non-zero coupon amount is shown in red as a deduction, and zero resets the prompt in grey.
     * Either way the payable amount is recomputed, but that recomputation reads
     * mActivity.discount, not this amount.
     */
    public void setAmount(double amount) {
        if (amount != 0) {
            mCouponTextView.setText("-¥ " + amount);
            mCouponTextView.setTextColor(Color.parseColor("#fc3838"));
            setmPayAmountText();
        } else {
            mCouponTextView.setText("请选择");
            mCouponTextView.setTextColor(Color.parseColor("#676767"));
            setmPayAmountText();
        }

    }

    /**
     * Recomputes the payable amount shown from the same parts the confirm handler uses, without
     * its checks, so entries over the balances or cap still produce a figure. Credit is parsed as
     * a double here, so a decimal entry still shows a result even though confirm rejects it.
     */
    public void setmPayAmountText() {
        Double withdrawals = 0.0;
        Double credit = 0.0;
        // A field that does not yet hold a complete number counts as zero.
        try {
            if (!mWithdrawalsEt.getText().toString().trim().equals(""))
                withdrawals = Double.valueOf(mWithdrawalsEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            withdrawals = 0.0;
        }
        try {
            if (!mCreditEt.getText().toString().trim().equals(""))
                credit = Double.valueOf(mCreditEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            credit = 0.0;
        }
        double creditdouble = credit / 100;

        // Example with a discount: payAmount 200, insurance share 20 and discount 50 give
        // payWitoutAmout 180, discout1 130 and discout2 150. With 10 of balance and 300 points,
        // the view shows 137.0元.
        if (mActivity.discount > 0) {


            double payAmout = mActivity.getOrderInfo().getPayAmount();
            //去除保险以后的金额
            double payWitoutAmout = MathUtil.doubleASubDouble(payAmout, MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity()));
            double discout1 = MathUtil.doubleASubDouble(payWitoutAmout, mActivity.discount);
            // A discount larger than the non-insurance part is floored at zero, so the insurance
            // share stays payable.
            if (discout1 <= 0.0) {
                discout1 = 0;
            }
            double discout2 = MathUtil.doubleAddDouble(discout1, MathUtil.doubleAndDouble(mActivity.getOrderInfo().getInsuranceprice(), mActivity.getOrderInfo().getQuantity()));

            double doubleASubDouble = MathUtil.doubleASubDouble(discout2, withdrawals);
            double doubleASubDouble1 = MathUtil.doubleASubDouble(doubleASubDouble, creditdouble);
            mPayAmountView.setText(doubleASubDouble1 + "元");
        } else {
            // Here the discount is zero or below, so a zero discount leaves the order total
            // unchanged before balance and credit come off.
            double discout2 = MathUtil.doubleASubDouble(mActivity.getOrderInfo().getPayAmount(), mActivity.discount);
            double doubleASubDouble = MathUtil.doubleASubDouble(discout2, withdrawals);
            double doubleASubDouble1 = MathUtil.doubleASubDouble(doubleASubDouble, creditdouble);
            mPayAmountView.setText(doubleASubDouble1 + "元");
        }
    }

    /**
     * Greys out the balance checkbox and stops it taking clicks, so its field cannot be unlocked
     * by tapping.
     */
    public void hideCash() {
        mWithdrawalsCheckBox.setBackgroundResource(R.drawable.check_notenable);
        mWithdrawalsCheckBox.setClickable(false);
        mWithdrawalsEt.setHint("无余额可用");
    }

    /**
     * Greys out the credit checkbox and stops it taking clicks, so the credit field stays locked.
     */
    public void hideCredit() {
        mCreditCheckBox.setBackgroundResource(R.drawable.check_notenable);
        mCreditCheckBox.setClickable(false);
        mCreditEt.setHint("无积分可用");
    }

    /**
     * Shows the coupon count in red, and zero reads as no coupons available.
     */
    public void setCouponNum(int membercouponnum) {
        mCouponTextView.setTextColor(Color.parseColor("#fc3838"));
        if (membercouponnum == 0) {
            mCouponTextView.setText("暂无可用优惠券");
        } else {
            mCouponTextView.setText("可用优惠券" + membercouponnum + "张");
        }
    }
}
