/*
 * Builds and drives the personal-profile screen for a PersonalDataActivity: it inflates the
 * layout, fills each row from the application's user-info manager, and wires click handlers.
 * Handlers either call back into the activity for each editable field or open small in-place
 * dialogs for sex, head photo and certificate type. The certificate-type dialog leads on to one of
 * two entry dialogs, which write the chosen type and number back into the screen's text views. The
 * submit handler reads every row back out of those views, validates them in a fixed order, and
 * passes the values to the activity's toModifyPerSonalData. The activity then pushes later edits
 * back in through the public setters at the end.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.PersonalDataActivity;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.util.IDCardsUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * View controller for the profile screen; the views it holds are the single source of the values
 * that the submit button sends, so any setter that changes a row also changes what is submitted.
 */
public class PersonalDataContentView extends BaseContentView {

    /**
     * Shared by every init*Dialog method; each one replaces it with a new Builder, so it only ever
     * refers to the builder of the most recently created dialog.
     */
    private Builder builder;
    /**
     * Resolved once from the weak reference in the constructor and used for every layout lookup,
     * toast and callback afterwards.
     */
    private PersonalDataActivity mActivity;
    private CircleImageView mHeadPhotoImageView;
    private TextView mSexTextView, mPhoneNumTextView, mEmailEditText, mProvinceTextView, mCityTextView;
    private TextView mNameTextView, mTitleTextView, mRealTextView, mLastNameTextView, mFirstNameTextView;
    private TextView mCardTypeTextView, mPersonIdTextView, mMembersignTextView;
    private View mBackBtn, mHeadPhotoItem;
    /**
     * Dialogs are built once and kept, so the values and listeners they were created with are
     * reused each time they are shown.
     */
    private AlertDialog sex_dialog;
    /**
     * The card-type dialog and the two number-entry dialogs are created lazily on first click; the
     * head-photo dialog is also created eagerly in initView.
     */
    private AlertDialog head_dialog, cardType_dialog, mCreat_dialog, mCreat_PersonId_dialog;
    private EditText creatEt, creat_Et;
    private String nickEmail;
    private String realName;
    private String personId;
    private TextView mSubmitTv;
    private InputMethodManager mInputMethodManager;
    private InputMethodManager imm;
    private WeakReference<PersonalDataActivity> mWeakReference;
    private View mSexView, mNameView, mLastNameView, mRealNameView;
    private View mLocView, mCardTypeView, mPersonIdView, mFirstNameView;
    private View mEmailView, mQRCodeView, mPhoneView;

    /**
     * Setup must run in this order: the activity is needed by initView, and setListener attaches
     * listeners to views that only initView finds.
     */
    public PersonalDataContentView(PersonalDataActivity activity) {
        mWeakReference = new WeakReference<PersonalDataActivity>(activity);
        mActivity = mWeakReference.get();
        // Calls setContentView before any findViewById, so every view field is non-null once this
        // returns.
        initView();
        setListener();
    }

    private void setListener() {
        // Stored in a field but not read by any method shown here.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each dialog-opening handler follows the same pattern: build the dialog if its field is
        // still null, then show it, so a dialog is built at most once per instance.
        mSexView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sex_dialog != null) {
                    sex_dialog.show();
                } else {
                    initSexDialog();
                    sex_dialog.show();
                }
            }
        });
        mHeadPhotoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (head_dialog != null) {
                    head_dialog.show();
                } else {
                    initHeadPicDialog();
                    head_dialog.show();
                }
            }
        });
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Validates in this order and stops at the first failure with a toast: nickname non-empty,
        // email non-empty, email format, ID-card number when the type is ID card, then English
        // first and last name when the type is passport. Only when all pass does it send eleven
        // values to the activity.
        mSubmitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so a nickname of only spaces counts as empty.
                if (mNameTextView.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "用户名不能为空", 0).show();
                } else {
                    String nickname = mNameTextView.getText().toString().trim();
                    String email;
                    if (mEmailEditText.getText().toString().trim().equals("")) {
                        Toast.makeText(mActivity, "邮箱不能为空", 0).show();
                    } else {
                        // Validation of the email format is delegated to IDCardsUtil.checkEmail;
                        // the trimmed text is what gets submitted.
                        boolean flag = IDCardsUtil.checkEmail(mEmailEditText.getText().toString().trim());
                        if (flag == true) {
                            email = mEmailEditText.getText().toString().trim();
                            String cardTypeStr;
                            // Compares the untrimmed card-type text with the ID-card label; only
                            // this branch runs IDCardsUtil.validateCard on the number, while any
                            // other type skips number validation here.
                            if (mCardTypeTextView.getText().toString().equals("身份证")) {
                                boolean ifValidate = IDCardsUtil.validateCard(mPersonIdTextView.getText().toString().trim());
                                if (ifValidate != true) {
                                    Toast.makeText(mActivity, "身份证不正确", 0).show();
                                } else {
                                    // Sex is encoded as 1 when the row shows the male label and 0
                                    // for any other text, matching how initView decodes
                                    // getMemberSex.
                                    int sex = 0;
                                    if (mSexTextView.getText().toString().equals("男")) {
                                        sex = 1;
                                    } else {
                                        sex = 0;
                                    }
                                    String realName = mRealTextView.getText().toString();
                                    String province = mProvinceTextView.getText().toString().trim();
                                    String personId = mPersonIdTextView.getText().toString().trim();
                                    cardTypeStr = mCardTypeTextView.getText().toString().trim();
                                    String city = mCityTextView.getText().toString();
                                    String firstName = mFirstNameTextView.getText().toString();
                                    String lastName = mLastNameTextView.getText().toString();
                                    String mMemberSign = mMembersignTextView.getText().toString();
                                    if (mCardTypeTextView.getText().toString().trim().equals("护照")) {
                                        if (firstName.equals("")) {
                                            Toast.makeText(mActivity, "请填写英文名", 0).show();
                                        } else if (lastName.equals("")) {
                                            Toast.makeText(mActivity, "请填写英文姓", 0).show();
                                        } else {
                                            // Argument order is nickname, real name, certificate
                                            // number, sex, province, city, email, certificate
                                            // type, first name, last name, signature.
                                            mActivity.toModifyPerSonalData(nickname, realName, personId, sex, province, city, email, cardTypeStr, firstName, lastName, mMemberSign);
                                        }
                                    } else {
                                        mActivity.toModifyPerSonalData(nickname, realName, personId, sex, province, city, email, cardTypeStr, firstName, lastName, mMemberSign);
                                    }
                                }
                            } else {
                                // Non-ID-card path: the same values are gathered, but the
                                // certificate number is submitted without validation.
                                String city = mCityTextView.getText().toString();
                                String firstName = mFirstNameTextView.getText().toString();
                                String lastName = mLastNameTextView.getText().toString();
                                String mMemberSign = mMembersignTextView.getText().toString();
                                int sex = 0;
                                if (mSexTextView.getText().toString().equals("男")) {
                                    sex = 1;
                                } else {
                                    sex = 0;
                                }
                                String realName = mRealTextView.getText().toString();
                                String province = mProvinceTextView.getText().toString().trim();
                                String personId = mPersonIdTextView.getText().toString().trim();
                                cardTypeStr = mCardTypeTextView.getText().toString().trim();
                                // For a passport both English names are required, first name
                                // checked before last name; for any other type they may be empty.
                                if (cardTypeStr.equals("护照")) {
                                    if (firstName.equals("")) {
                                        Toast.makeText(mActivity, "请填写英文名", 0).show();
                                    } else if (lastName.equals("")) {
                                        Toast.makeText(mActivity, "请填写英文姓", 0).show();
                                    } else {
                                        mActivity.toModifyPerSonalData(nickname, realName, personId, sex, province, city, email, cardTypeStr,
                                                firstName, lastName, mMemberSign);
                                    }
                                } else {
                                    mActivity.toModifyPerSonalData(nickname, realName, personId, sex, province, city, email, cardTypeStr,
                                            firstName, lastName, mMemberSign);
                                }
                            }
                        } else {
                            Toast.makeText(mActivity, "邮箱格式不正确", 0).show();
                        }
                    }
                }
            }
        });
        // Editing of text rows is handed to the activity, which later writes the result back
        // through the matching setter of this class.
        mNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyNickName();
            }
        });
        mRealNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyRealName();
            }
        });
        mPersonIdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyPersonId();
            }
        });
        mLocView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location choice is left to the activity; it reports back through setProvince,
                // setCity or setLocation.
                mActivity.seclectLoacatin();
            }
        });
        // The head-photo row and the round image both open the same head_dialog instance.
        mHeadPhotoItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (head_dialog != null) {
                    head_dialog.show();
                } else {
                    initHeadPicDialog();
                    head_dialog.show();
                }
            }
        });
        // Opens the certificate-type chooser, which then opens the entry dialog for the selected
        // type.
        mCardTypeView.setOnClickListener(new OnClickListener() {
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
        // Despite the view's name, this row starts the activity's signature edit, whose result
        // arrives through setSign.
        mQRCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifySign();
            }
        });
        mEmailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyNickEmail();
            }
        });
        mLastNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyLastName();
            }
        });
        mFirstNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyFirstName();
            }
        });
    }

    /**
     * Finds every view, fills it from the user-info manager and prebuilds the sex and head-photo
     * dialogs; all lookups depend on the layout being set first.
     */
    private void initView() {
        mActivity.setContentView(R.layout.activity_personaldata);
        // Sets mBaseViewGroup from the freshly set layout before the loading dialog is initialised
        // by the base class.
        initBaseContentView();
        initLoadingDialog(false, mActivity);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("个人资料");
        mQRCodeView = mActivity.findViewById(R.id.qr_code_view);
        mNameView = mActivity.findViewById(R.id.name_view);
        mRealNameView = mActivity.findViewById(R.id.rename_view);
        mLastNameView = mActivity.findViewById(R.id.lastName_view);
        mFirstNameView = mActivity.findViewById(R.id.firstName_view);
        mCardTypeView = mActivity.findViewById(R.id.cardtype_view);
        mPersonIdView = mActivity.findViewById(R.id.personid_view);
        mSexView = mActivity.findViewById(R.id.sex_view);
        mLocView = mActivity.findViewById(R.id.loc_view);
        mEmailView = mActivity.findViewById(R.id.email_view);
        mHeadPhotoItem = mActivity.findViewById(R.id.head_photo_item);
        mHeadPhotoImageView = mActivity.findViewById(R.id.head_photo_imageview);
        // An empty logo string means no picture, so the bundled default head photo is shown
        // instead of loading a URL.
        if (!mActivity.mApplication.getUserInfoManger().getMemberLogo().equals("")) {
            // The stored logo URL is rewritten by StringUtil.changeImageSize with the "_S"
            // argument, and ImageLoader loads that URL into the view asynchronously.
            String logoUrl = StringUtil.changeImageSize(mActivity.mApplication.getUserInfoManger().getMemberLogo(), "_S");
            ImageLoader.getInstance().displayImage(
                    logoUrl, mHeadPhotoImageView);
        } else {
            mHeadPhotoImageView.setImageResource(R.drawable.def_headphoto);
        }
        mNameTextView = mActivity.findViewById(R.id.name_textview);
        mNameTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberNickName());
        mLastNameTextView = mActivity.findViewById(R.id.lastName_textview);
        mLastNameTextView.setText(mActivity.mApplication.getUserInfoManger().getLastName());
        mFirstNameTextView = mActivity.findViewById(R.id.firstName_textview);
        mFirstNameTextView.setText(mActivity.mApplication.getUserInfoManger().getFirstName());
        mRealTextView = mActivity.findViewById(R.id.rename_textview);
        mRealTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberRealName());
        mCardTypeTextView = mActivity.findViewById(R.id.cardtype_textview);
        mCardTypeTextView.setText(mActivity.mApplication.getUserInfoManger().getCardType());
        mPersonIdTextView = mActivity.findViewById(R.id.personid_textview);
        mPersonIdTextView.setText(mActivity.mApplication.getUserInfoManger().getPersonalid());
        mMembersignTextView = mActivity.findViewById(R.id.membersign_textview);
        mMembersignTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberSign());
        mSexTextView = mActivity.findViewById(R.id.sex_edittext);
        // A stored sex of 1 shows the male label; every other value, including 0, shows the female
        // label.
        if (mActivity.mApplication.getUserInfoManger().getMemberSex() == 1) {
            mSexTextView.setText("男");
        } else {
            mSexTextView.setText("女");
        }
        mPhoneNumTextView = mActivity.findViewById(R.id.phonenum_edittext);
        mPhoneNumTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberPhoneNum());
        mEmailEditText = mActivity.findViewById(R.id.email_edittext);
        mEmailEditText.setText(mActivity.mApplication.getUserInfoManger().getMemberEmail());
        mProvinceTextView = mActivity.findViewById(R.id.province_textview);
        mProvinceTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberProvince());
        mCityTextView = mActivity.findViewById(R.id.city_textview);
        mCityTextView.setText(mActivity.mApplication.getUserInfoManger().getMemberCity());
        // Prebuilt here, so the null branches in the sex and head-photo click handlers are only a
        // fallback.
        initSexDialog();
        initHeadPicDialog();
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mSubmitTv = mActivity.findViewById(R.id.submit_tv);
        mSubmitTv.setText("提交");
    }

    /**
     * Reuses the two-option sex dialog layout, relabelling its options as ID card and passport.
     */
    private void initCardTypeDialog() {
        builder = new Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.sex_dialog, null);
        builder.setView(view);
        // The "man" option stands for ID card and the "women" option for passport; the layout ids
        // keep their sex-dialog names.
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        tv1.setText("身份证");
        tv2.setText("护照");
        // Closes the chooser first, then opens the ID-card number dialog, building it on first
        // use.
        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardType_dialog.cancel();
                if (mCreat_PersonId_dialog != null) {
                    mCreat_PersonId_dialog.show();
                } else {
                    initCreatPersonIdDialog();
                    mCreat_PersonId_dialog.show();
                }
            }
        });
        // Closes the chooser, then opens the passport number dialog, building it on first use.
        women.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardType_dialog.cancel();
                if (mCreat_dialog != null) {
                    mCreat_dialog.show();
                } else {
                    initCreatDialog();
                    mCreat_dialog.show();
                }
            }
        });
        cardType_dialog = builder.create();
    }

    /**
     * Offers camera or gallery as the photo source; the activity does the capture, and its result
     * comes back through setHeadPhoto.
     */
    private void initHeadPicDialog() {
        builder = new Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.headpic_dialog, null);
        builder.setView(view);
        View camera_pic = view.findViewById(R.id.camera_pic);
        View photo_pic = view.findViewById(R.id.photo_pic);
        camera_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The activity call comes before the cancel, so the dialog closes after the camera
                // or gallery request has been started.
                mActivity.setHeadPhotoFromCamera();
                head_dialog.cancel();
            }
        });
        photo_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.setHeadPhotoFromGally();
                head_dialog.cancel();
            }
        });
        head_dialog = builder.create();
    }

    /**
     * Picking an option only changes the row text; nothing is sent until submit reads the label
     * back.
     */
    private void initSexDialog() {
        builder = new Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.sex_dialog, null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);
        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mSexTextView.setText("男");
                sex_dialog.cancel();
            }
        });
        women.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mSexTextView.setText("女");
                sex_dialog.cancel();
            }
        });
        sex_dialog = builder.create();
    }

    /**
     * Passport entry dialog; the type and number rows change only when the number is accepted, so
     * cancelling leaves the earlier values.
     */
    private void initCreatDialog() {
        builder = new Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.creat_passport_dialog, null);
        builder.setView(view);
        creat_Et = view.findViewById(R.id.creat_et);
        TextView tv1 = view.findViewById(R.id.upload_tv);
        tv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = creat_Et.getText().toString();
                if (content.equals("")) {
                    Toast.makeText(mActivity, "证件号码不能为空", 0)
                            .show();
                } else {
                    // Bounds are inclusive: a 6-character or 18-character number is accepted,
                    // while 5 or 19 characters shows the length toast.
                    if (content.length() < 6 || content.length() > 18) {
                        Toast.makeText(mActivity, "请输入6到18位的证件号码", 0)
                                .show();
                    } else {
                        // Accepting a passport marks the English name rows as required through
                        // their hints, which matches the name checks the submit handler makes for
                        // passports.
                        mCardTypeTextView.setText("护照");
                        mPersonIdTextView.setText(content);
                        mFirstNameTextView.setHint("必填");
                        mLastNameTextView.setHint("必填");
                        mCreat_dialog.cancel();
                    }
                }
            }
        });
        mCreat_dialog = builder.create();
    }

    /**
     * ID-card entry dialog; as with passports, the screen rows change only after the number passes
     * every check.
     */
    private void initCreatPersonIdDialog() {
        builder = new Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.creat_personid_dialog, null);
        builder.setView(view);
        creatEt = view.findViewById(R.id.creat_et);
        TextView tv = view.findViewById(R.id.upload_tv);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = creatEt.getText().toString();
                if (content.equals("")) {
                    Toast.makeText(mActivity, "证件号码不能为空", 0)
                            .show();
                } else {
                    // A cheap length check runs before the full card validation, so for example a
                    // 7-character entry is rejected without calling validateCard.
                    if (content.length() < 8) {
                        Toast.makeText(mActivity, "证件号码不能低于8位", 0)
                                .show();
                    } else {
                        // The same IDCardsUtil.validateCard check that submit runs, so a number
                        // accepted here also passes at submit.
                        boolean ifValidate = IDCardsUtil.validateCard(content);
                        if (ifValidate != true) {
                            Toast.makeText(mActivity, "身份证不正确", 0).show();
                        } else {
                            mCardTypeTextView.setText("身份证");
                            mPersonIdTextView.setText(content);
                            // For an ID card the English name rows are marked optional, since
                            // submit only requires them for passports.
                            mFirstNameTextView.setHint("选填");
                            mLastNameTextView.setHint("选填");
                            mCreat_PersonId_dialog.cancel();
                        }
                    }
                }
            }
        });
        mCreat_PersonId_dialog = builder.create();
    }

    /**
     * Receives the photo the activity obtained from camera or gallery; it only updates the view,
     * not the stored logo URL.
     */
    public void setHeadPhoto(Bitmap bitmap) {
        mHeadPhotoImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns 0 until the view has been laid out, as View.getWidth does before layout; the same
     * holds for the height getter below.
     */
    public int getHeadPhotoWidth() {
        return mHeadPhotoImageView.getWidth();
    }

    public int getHeadPhotoHeight() {
        return mHeadPhotoImageView.getHeight();
    }

    /**
     * Writes the value into the city row, which submit reads back as the city.
     */
    public void setCity(String ciryName) {
        mCityTextView.setText(ciryName);
    }

    public void setProvince(String provinceName) {
        mProvinceTextView.setText(provinceName);
    }

    /**
     * Reads the current row text, untrimmed, unlike the trimmed value that submit sends.
     */
    public String getNickName() {
        return mNameTextView.getText().toString();
    }

    public void setNickName(String name) {
        mNameTextView.setText(name);
    }

    /**
     * Sets province from the first argument and city from the second in one call.
     */
    public void setLocation(String name, String name2) {
        mProvinceTextView.setText(name);
        mCityTextView.setText(name2);
    }

    /**
     * Points the base class's view group at this layout's container; only valid once initView has
     * set the content view.
     */
    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    /**
     * Fills the email row, which submit then checks for being non-empty and for format.
     */
    public void setNickEmail(String nickEmail) {
        mEmailEditText.setText(nickEmail);
    }

    public void setRealName(String realName) {
        mRealTextView.setText(realName);
    }

    /**
     * Writes the number directly, skipping the entry dialogs' checks; for an ID card, submit still
     * validates it.
     */
    public void setPersonId(String personId) {
        mPersonIdTextView.setText(personId);
    }

    /**
     * The last-name row is one of the two rows submit requires to be non-empty when the type is
     * passport.
     */
    public void setlastName(String lastName) {
        mLastNameTextView.setText(lastName);
    }

    public void setFirstName(String firstName) {
        mFirstNameTextView.setText(firstName);
    }

    /**
     * Updates the signature row, which submit sends as the final argument.
     */
    public void setSign(String name) {
        mMembersignTextView.setText(name);
    }
}
