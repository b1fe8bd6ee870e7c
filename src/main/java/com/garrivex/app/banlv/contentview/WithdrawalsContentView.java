/*
 * Runs a withdrawal form with amount, account name and account number fields, plus a WeChat/Alipay
 * choice that starts on WeChat. The maximum amount comes from the intent extra "num" and is shown
 * as the amount hint. Text watchers keep the amount to two decimal places and switch the submit
 * background once all three fields have text. Submit checks its rules in order and shows a toast
 * for the first one that fails. Alipay requests go straight to the activity's applyCash. WeChat
 * requests first need a phone number and go through isBindWeChat, and the activity later sends
 * them through the public applyCash(String). A passing submit also fills the record returned by
 * getDetailedData.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ApplyDrawCashlistActivity;
import com.garrivex.app.banlv.activity.WithdrawalsActivity;
import com.garrivex.app.banlv.bean.ApplyWithdrawalsData;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;

import java.lang.ref.WeakReference;

public class WithdrawalsContentView extends BaseContentView {
    private final WeakReference<WithdrawalsActivity> mWeakReference;
    private EditText mWithdrawalsSumEt;
    private View mBackView;
    private EditText mWithdrawalsNameEt;
    private View mSubmitView;
    private TextView mRecordView;
    private EditText mWithdrawalsCardEt;
    private CheckBox mWeChatPayCb;
    private CheckBox mAliPayCb;
    private View mWeChatPayView;
    private View mAliPayCbView;
    /**
     * Null until a submit passes all the amount and field checks, so getDetailedData returns null
     * before then.
     */
    private ApplyWithdrawalsData applyWithdrawalsData;
    private final double totalNum;
    private final WithdrawalsActivity mActivity;

    public WithdrawalsContentView(WithdrawalsActivity activity) {
        mWeakReference = new WeakReference<WithdrawalsActivity>(activity);
        mActivity = mWeakReference.get();
        Intent intent = mActivity.getIntent();
        // Read before initBaseContentView because the amount hint built there uses it. If the
        // extra is absent, the limit is 100.
        totalNum = intent.getDoubleExtra("num", 100);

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

        mWithdrawalsSumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // 小数点后最多保留两位
                String temp = edt.toString();
                // Rule: no dot, or a dot at position 0, leaves the text untouched. For example
                // "12" and ".123" both return early.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                // Counts the digits after the dot. For "12.345", posDot is 2 and 6-2-1 = 3 > 2, so
                // the character at index 5 goes and "12.34" remains. Deleting edits the Editable,
                // which calls this watcher again. Pasted text such as "1.23456" is therefore
                // trimmed one digit per call until two decimals remain.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断输入
                if (mWithdrawalsSumEt.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "提现金额不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (mWithdrawalsNameEt.getText().toString().trim()
                        .equals("")) {
                    Toast.makeText(mActivity, "账户姓名不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (mWithdrawalsCardEt.getText().toString().trim()
                        .equals("")) {
                    Toast.makeText(mActivity, "提现账号不能为空", Toast.LENGTH_SHORT)
                            .show();
                }else if (!isNumber(mWithdrawalsSumEt.getText().toString().trim())){
                    Toast.makeText(mActivity, "提现金额格式不正确", Toast.LENGTH_SHORT)
                            .show();
                }else if (Double.valueOf(mWithdrawalsSumEt.getText().toString().trim())>totalNum){
                    Toast.makeText(mActivity, "提现金额不能高于最大提现额", Toast.LENGTH_SHORT)
                            .show();
                } else if (StringUtil.isTwo(mWithdrawalsSumEt
                        .getText().toString().trim())) {
                    Toast.makeText(mActivity, "小数点需在两位及以上", Toast.LENGTH_SHORT)
                            .show();
                } else if (Double.valueOf(mWithdrawalsSumEt
                        .getText().toString().trim()) < 10) {
                    // The lower bound is inclusive: "10" passes, "9.99" is rejected.
                    Toast.makeText(mActivity, "提现金额不能低于10元", Toast.LENGTH_SHORT)
                            .show();
                }else {
                    // 获取申请提现对象
                    String bankname;
                    // Only the WeChat box is tested, so any other state counts as Alipay. The
                    // WeChat request is not sent here: isBindWeChat gets the phone number, and the
                    // request is sent through applyCash(String).
                    if (mWeChatPayCb.isChecked()) {
                        bankname = "微信";
                        if (!StringUtil.isPhonenum(mWithdrawalsCardEt.getText()
                                .toString().trim())){
                            Toast.makeText(mActivity, "微信提现需用绑定的电话号码", Toast.LENGTH_SHORT)
                                    .show();
                        }else {
                            mActivity.isBindWeChat(mWithdrawalsCardEt
                                    .getText().toString().trim());
                        }

                    } else {
                        bankname = "支付宝";
                        // For Alipay the fifth argument is empty. On the WeChat path it carries
                        // the phone number, and the fourth carries the open id.
                        mActivity.applyCash(bankname, mWithdrawalsSumEt
                                .getText().toString().trim(), mWithdrawalsNameEt
                                .getText().toString().trim(), mWithdrawalsCardEt
                                .getText().toString().trim(), "");
                    }
                    // Built after either branch, including when the WeChat phone check has just
                    // shown its toast. Both bankaccountnum and linkphone take the account field's
                    // text.
                    applyWithdrawalsData = new ApplyWithdrawalsData();
                    applyWithdrawalsData.membername = mWithdrawalsNameEt.getText()
                            .toString().trim();
                    applyWithdrawalsData.money = Double.valueOf(mWithdrawalsSumEt.getText()
                            .toString().trim());
                    applyWithdrawalsData.bankaccountnum = mWithdrawalsCardEt.getText()
                            .toString().trim();
                    applyWithdrawalsData.status = 0;
                    applyWithdrawalsData.createdate = TimeUtil.getDate();
                    applyWithdrawalsData.createtime = TimeUtil.getTime();
                    applyWithdrawalsData.bankname = bankname;
                    applyWithdrawalsData.linkphone = mWithdrawalsCardEt.getText()
                            .toString().trim();

                }
            }
        });

        mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ApplyDrawCashlistActivity.class);
                mActivity.startActivity(intent);
            }
        });

        // Tapping a row checks its box, unchecks the other and updates the account hint. This
        // keeps the two boxes acting as a single choice.
        mWeChatPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWithdrawalsCardEt.setHint("手机号码");
                mWeChatPayCb.setChecked(true);
                mAliPayCb.setChecked(false);
            }
        });

        mAliPayCbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWithdrawalsCardEt.setHint("支付宝账户/手机号码");
                mWeChatPayCb.setChecked(false);
                mAliPayCb.setChecked(true);
            }
        });

        // This watcher and the two below apply the same rule: the submit background turns active
        // only when the amount, name and account are all non-blank. Each one uses its own new text
        // s and reads the other two fields directly.
        mWithdrawalsSumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mWithdrawalsNameEt.getText().toString().trim().equals("") &&
                        !mWithdrawalsCardEt.getText().toString().trim().equals("") &&
                        !s.toString().trim().equals("")) {
                    // This changes only the look of the button; the submit click still runs every
                    // check whatever the background.
                    mSubmitView.setBackgroundResource(R.drawable.submit_true_bg);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.my_refuned_btn_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWithdrawalsNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().equals("") &&
                        !mWithdrawalsCardEt.getText().toString().trim().equals("") &&
                        !mWithdrawalsSumEt.getText().toString().trim().equals("")) {
                    mSubmitView.setBackgroundResource(R.drawable.submit_true_bg);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.my_refuned_btn_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWithdrawalsCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mWithdrawalsNameEt.getText().toString().trim().equals("") &&
                        !s.toString().trim().equals("") &&
                        !mWithdrawalsSumEt.getText().toString().trim().equals("")) {
                    mSubmitView.setBackgroundResource(R.drawable.submit_true_bg);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.my_refuned_btn_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Accepts anything Double.parseDouble does, such as "12.5" or "1e3". Blank input never reaches
     * here, because the empty-amount check runs first.
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the record filled by the last passing submit, or null if none has passed yet.
     */
    public ApplyWithdrawalsData getDetailedData() {
        return applyWithdrawalsData;
    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_withdrawals);
        mBackView = mActivity.findViewById(R.id.back_btn);
        // The title and the right-hand "记录" text are set in code; tapping that text opens
        // ApplyDrawCashlistActivity.
        TextView title_TextView = (TextView) mActivity.findViewById(R.id.title_textview);
        title_TextView.setText("提现");
        mRecordView = (TextView) mActivity.findViewById(R.id.submit_tv);
        mRecordView.setText("记录");
        mSubmitView = mActivity.findViewById(R.id.submit_view);
        mWeChatPayCb = (CheckBox) mActivity.findViewById(R.id.wechat_pay_seclecter_view);
        mAliPayCb = (CheckBox) mActivity.findViewById(R.id.ali_pay_seclecter_view);
        mWeChatPayView = mActivity.findViewById(R.id.wechat_pay_view);
        mAliPayCbView = mActivity.findViewById(R.id.ali_pay_view);
        // WeChat starts selected; tapping the Alipay row switches the choice.
        mWeChatPayCb.setChecked(true);
        mWithdrawalsSumEt = (EditText) mActivity.findViewById(R.id.withdrawals_sum_et);
        mWithdrawalsNameEt = (EditText) mActivity.findViewById(R.id.withdrawals_name_et);
        mWithdrawalsCardEt = (EditText) mActivity.findViewById(R.id.withdrawals_card_et);

        // totalNum is a double, so a limit of 100 shows as "最多可提现100.0元".
        mWithdrawalsSumEt.setHint("最多可提现"+totalNum+"元");

    }

    /**
     * Sends the WeChat request with the open id as the account and the account field's phone
     * number as the last argument. The amount and name are read from the fields at call time, so
     * any edits made after submit are included.
     */
    public void applyCash(String wechatOpenId) {
        mActivity.applyCash("微信", mWithdrawalsSumEt.getText()
                .toString().trim(), mWithdrawalsNameEt.getText()
                .toString().trim(), wechatOpenId, mWithdrawalsCardEt.getText().toString().trim());
    }
}
