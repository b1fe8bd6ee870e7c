/*
 * Builds a single-field edit screen on a ModifyNameActivity, where the title string decides which
 * field is shown, its length limit and how submit validates it. The constructor stores the initial
 * value and the title. initView then sets the layout and prepares either the name field or the
 * email field, and setListener wires up submit and back. Submit reads the visible field, checks it
 * for that title, and either passes the trimmed text to the activity's toModifyName or shows a
 * toast. The keyboard helpers open the soft input after a 500 ms delay.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ModifyNameActivity;
import com.garrivex.app.banlv.util.IDCardsUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyNameContentView extends BaseContentView {
    private WeakReference<ModifyNameActivity> mWeakReference;
    private ModifyNameActivity mActivity;
    private TextView mTitleTextView;
    private String mTitle;
    private EditText mNameEditText;
    private EditText mEmailEditText;
    private String mName;
    private TextView mModifyTypeTextView;
    private View mSubmitBtn;
    private View mBackBtn;

    /**
     * The title must be non-null, because initView calls length() and equals() on it. mName and
     * mTitle are set before initView because it reads both, and setListener runs last because it
     * attaches to views that initView looks up.
     */
    public ModifyNameContentView(ModifyNameActivity activity, String username,String title) {
        mWeakReference = new WeakReference<ModifyNameActivity>(activity);
        mActivity = mWeakReference.get();
        mName = username;
        mTitle = title;
        initView();
        setListener();
    }

    private void setListener() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles are matched exactly, and each branch must agree with the field initView
                // chose: the name branches read mNameEditText and the others read mEmailEditText.
                if (mTitle.equals("修改昵称")) {
                    // Only the nickname rejects blank input. Whitespace-only text trims to length
                    // 0 and shows the toast instead of submitting.
                    if(mNameEditText.getText().toString().trim().length()>0){
                        mActivity.toModifyName(mNameEditText.getText().toString()
                                .trim());
                    }
                    else{
                        Toast.makeText(mActivity,"昵称不能为空",Toast.LENGTH_SHORT).show();
                    }
                } else if (mTitle.equals("修改中文姓名")) {
                    // The Chinese name, English surname, English given name and signature titles
                    // submit whatever is typed, even an empty string after trimming.
                    mActivity.toModifyName(mNameEditText.getText().toString()
                            .trim());
                } else if (mTitle.equals("修改英文姓")) {
                    mActivity.toModifyName(mNameEditText.getText().toString()
                            .trim());
                } else if (mTitle.equals("修改英文名")) {
                    mActivity.toModifyName(mNameEditText.getText().toString()
                            .trim());
                } else if (mTitle.equals("修改个性签名")) {
                    mActivity.toModifyName(mNameEditText.getText().toString()
                            .trim());
                } else if (mTitle.equals("修改证件号码")) {
                    // The ID number title falls into initView's else branch, so its value lives in
                    // the email field. It must trim to 6–18 characters: 5 characters shows the
                    // range toast, and 18 submits.
                    if(mEmailEditText.getText().toString().trim().length()==0){
                        Toast.makeText(mActivity,"证件号码不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if(mEmailEditText.getText().toString().trim().length()<6||mEmailEditText.getText().toString().trim().length()>18){
                        Toast.makeText(mActivity,"请输入6到18位的证件号码",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        mActivity.toModifyName(mEmailEditText.getText().toString()
                                .trim());
                    }
                } else {
                    // Any other title is handled as an email. The empty check uses the untrimmed
                    // text, the format check goes to IDCardsUtil.checkEmail, and only a passing
                    // value is trimmed and submitted.
                    if (mEmailEditText.getText().toString().length()==0) {
                        Toast.makeText(mActivity,"邮箱不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if(IDCardsUtil.checkEmail(mEmailEditText.getText().toString())){
                        mActivity.toModifyName(mEmailEditText.getText().toString()
                                .trim());
                    }
                    else{
                        Toast.makeText(mActivity,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initView() {
        // setContentView must come first, because initBaseContentView and every findViewById below
        // look up views in this layout.
        mActivity.setContentView(R.layout.activity_modifyname);
        initBaseContentView();
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        // Titles of up to 8 characters show whole. Longer ones show their first 7 characters plus
        // "...", so a 10-character title displays as 7 characters and the ellipsis.
        if(mTitle.length()<=8){
            mTitleTextView.setText(mTitle);
        }else{
            mTitleTextView.setText(mTitle.substring(0,7)+"...");
        }
        mNameEditText = mActivity.findViewById(R.id.name_edittext);
        mEmailEditText = mActivity.findViewById(R.id.email_edittext);
        // Nickname and Chinese name cap input at 8 characters, while the next branch caps the
        // English names and signature at 20. Both branches prefill mName, focus the field, put the
        // cursor at the end and open the keyboard.
        if (mTitle.equals("修改昵称") || mTitle.equals("修改中文姓名")) {
            mNameEditText.setVisibility(View.VISIBLE);
            InputFilter[] filters={new InputFilter.LengthFilter(8)};
            mNameEditText.setFilters(filters);
            mNameEditText.setText(mName);
            mNameEditText.setFocusable(true);
            mNameEditText.setFocusableInTouchMode(true);
            mNameEditText.requestFocus();
            mNameEditText.setSelection(mNameEditText.getText().toString().length());
            showKeyBoard();
        }
        else if (mTitle.equals("修改英文名") || mTitle.equals("修改英文姓")||mTitle.equals("修改个性签名")) {
            mNameEditText.setVisibility(View.VISIBLE);
            InputFilter[] filters={new InputFilter.LengthFilter(20)};
            mNameEditText.setFilters(filters);
            mNameEditText.setText(mName);
            mNameEditText.setFocusable(true);
            mNameEditText.setFocusableInTouchMode(true);
            mNameEditText.requestFocus();
            mNameEditText.setSelection(mNameEditText.getText().toString().length());
            showKeyBoard();
        }
        else {
            // Every other title, the ID number one included, uses the email field, and no length
            // filter is set on it here.
            mEmailEditText.setVisibility(View.VISIBLE);
            mEmailEditText.setText(mName);
            mEmailEditText.setFocusable(true);
            mEmailEditText.setFocusableInTouchMode(true);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(mEmailEditText.getText().toString().length());
            showBoard();
        }
        mSubmitBtn = mActivity.findViewById(R.id.submit_btn);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mModifyTypeTextView = (TextView) mActivity
                .findViewById(R.id.change_type_textview);
        // The type label gets the full title, whereas the title bar above may be shortened.
        mModifyTypeTextView.setText(mTitle);
        initLoadingDialog(false, mActivity);
    }

    // Show the soft keyboard for the name field after a short delay
    public void showKeyBoard() {
        // Each call makes its own Timer, and the task cancels it after its single run, which ends
        // that timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mNameEditText, 0);
                timer.cancel();
            }
        }, 500);
    }
    // Show the soft keyboard for the email field after a short delay
    public void showBoard() {
        // Same pattern as showKeyBoard, but aimed at the email field, which initView focuses for
        // non-name titles.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mEmailEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEmailEditText, 0);
                timer.cancel();
            }
        }, 500);
    }
    /**
     * Replaces the label text set from the title in initView, so it can only be called once
     * construction has found the label.
     */
    public void changeTypeText(String text) {
        mModifyTypeTextView.setText(text);
    }

    /**
     * Writes only to the name field, even when this title shows the email field, and moves the
     * cursor to the end of the new text.
     */
    public void setNickName(String stringExtra) {
        mNameEditText.setText(stringExtra);
        mNameEditText.setSelection(mNameEditText.getText().length());
    }

    /**
     * Returns the name field text untrimmed, whereas submit trims it.
     */
    public String getName() {
        return mNameEditText.getText().toString();
    }

    /**
     * Called by initView right after setContentView. mBaseViewGroup is inherited from
     * BaseContentView.
     */
    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }
}
