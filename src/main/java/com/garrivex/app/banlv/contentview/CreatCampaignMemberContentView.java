/*
 * Builds and drives the form for adding a travel companion on a CreatCampaignMemberActivity: it
 * sets the layout, looks up its fields, and wires clicks to validation and small pickers. The
 * constructor first calls initBaseContentView, which sets the content view and fills the view
 * fields, then setListener, which attaches listeners to those views, so that order must hold. The
 * save button branches on the chosen card type. 身份证 checks name, ID number, phone and optional
 * email; the other branch also needs English surname and given name, sex and birth date. Each
 * branch ends in mActivity.creatCampaignMember. Card type and sex dialogs are built on first tap
 * and reused, while the birth date picker is rebuilt on each tap.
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
import com.garrivex.app.banlv.activity.CreatCampaignMemberActivity;
import com.garrivex.app.banlv.util.IDCardsUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**创建出行人
 */
public class CreatCampaignMemberContentView extends BaseContentView{
    /**
     * Read once from mWeakReference in the constructor and used by every listener and dialog for
     * context, resources, the launching intent and finishing.
     */
    private CreatCampaignMemberActivity mActivity;
    private WeakReference<CreatCampaignMemberActivity> mWeakReference;
    private View mBackBtn;
    private TextView mTitleTextView;
    private View mRelationShipView,mTypeView;
    private GridView mRelationShipGv;
    private EditText  mMemberNameEdittextView,mIdentityCardEditexttextView,mPhoneNumEditexttextView,
            mEmailEditView,mMemberFirstEditView,mMemberLastEditView;
    private TextView mRelationShipEditView,mSexTv,mBirthvTv;
    private TextView mSumbitTv,mCardTypeTv;
    private View mCardTypeView;
    private ArrayAdapter adapter;
    /**
     * Both stay null until first tapped, when initCardTypeDialog or initSexDialog creates them;
     * later taps show the same instance again.
     */
    private AlertDialog cardType_dialog,sex_dialog;

    private List<? extends Map<String, ?>> data ;
    /**
     * Grid index of the highlighted relationship item; it starts at 0, so the first tap restyles
     * item 0 as the previous selection.
     */
    private int currentPosition;
    private View  mSexView,mBirthvView;


    public CreatCampaignMemberContentView(CreatCampaignMemberActivity activity){
        mWeakReference=new WeakReference<CreatCampaignMemberActivity>(activity);
        mActivity=mWeakReference.get();
        // The views must be looked up before setListener attaches listeners, otherwise the calls
        // there would run on null fields.
        initBaseContentView();
        setListener();
    }
    private void setListener(){
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Checks run in a fixed order and only the first failing rule shows a toast; nothing is
        // submitted until every rule in the chosen branch passes.
        mSumbitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  cardType= mCardTypeTv.getText().toString().trim();
                // An empty card type means nothing has been picked in the card type dialog yet.
                if (cardType.equals("")){
                    Toast.makeText(mActivity,"请选择证件类型",Toast.LENGTH_SHORT).show();
                }else if (cardType.equals("身份证")){//身份证
                    if (mMemberNameEdittextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"出行人名字不能为空",Toast.LENGTH_SHORT).show();
                    }else if (mIdentityCardEditexttextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"身份证号不能为空",Toast.LENGTH_SHORT).show();
                    }else if(!IDCardsUtil.validateCard(mIdentityCardEditexttextView.getText().toString().trim())){
                        Toast.makeText(mActivity,"非法身份证号",Toast.LENGTH_SHORT).show();
                    }else if (mPhoneNumEditexttextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }else if (!StringUtil.isPhonenum(mPhoneNumEditexttextView.getText().toString().trim())){
                        Toast.makeText(mActivity,"无效手机号码",Toast.LENGTH_SHORT).show();
                    }
                    else if (!mEmailEditView.getText().toString().trim().equals("")&&!IDCardsUtil.checkEmail(mEmailEditView.getText().toString().trim())){
                        Toast.makeText(mActivity,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // ID card submissions send the selected relationship text, empty strings
                        // for the passport-only fields and sex 0; the email goes as typed,
                        // possibly empty.
                        mActivity.creatCampaignMember(mMemberNameEdittextView.getText().toString().trim(),mIdentityCardEditexttextView.getText().toString().trim(),
                                mPhoneNumEditexttextView.getText().toString().trim(),
                                mRelationShipEditView.getText().toString(),"","","身份证",0,"","","",mEmailEditView.getText().toString().trim());
                    }
                    }else{//护照
                    // Any non-empty card type other than 身份证 takes this branch; the card type
                    // dialog only ever sets 护照 as the alternative.
                    if (mMemberNameEdittextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"出行人名字不能为空",Toast.LENGTH_SHORT).show();
                    }else if (mMemberLastEditView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"英文姓不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (mMemberFirstEditView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"英文名不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (mIdentityCardEditexttextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"护照不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (mIdentityCardEditexttextView.getText().toString().trim().length()< 6||mIdentityCardEditexttextView.getText().toString().trim().length()>18){
                        Toast.makeText(mActivity, "请输入6到18位的证件号码", Toast.LENGTH_SHORT).show();
                    }
                    else if (mPhoneNumEditexttextView.getText().toString().trim().equals("")){
                        Toast.makeText(mActivity,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }else if (!StringUtil.isPhonenum(mPhoneNumEditexttextView.getText().toString().trim())){
                        Toast.makeText(mActivity,"无效手机号码",Toast.LENGTH_SHORT).show();
                    }
                    else if (mSexTv.getText().toString().equals("")){
                        Toast.makeText(mActivity,"性别不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (mBirthvTv.getText().toString().equals("")){
                        Toast.makeText(mActivity,"出生日期不能为空",Toast.LENGTH_SHORT).show();
                    }
                    else if (!mEmailEditView.getText().toString().trim().equals("")&&!IDCardsUtil.checkEmail(mEmailEditView.getText().toString().trim())){
                        Toast.makeText(mActivity,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Maps the sex label to the code sent on: 女 gives 0, anything else, such
                        // as 男, gives 1.
                        int  sex;
                        if (mSexTv.getText().equals("女")){
                            sex=0;
                        }else{
                            sex=1;
                        }
                        // Passport submissions fix the relationship to 其他, because the
                        // relationship grid is hidden in passport mode, and send the birth date
                        // text and English names.
                        mActivity.creatCampaignMember(mMemberNameEdittextView.getText().toString().trim(),mIdentityCardEditexttextView.getText().toString().trim(),
                                mPhoneNumEditexttextView.getText().toString().trim(),
                                "其他","","","护照",sex,mBirthvTv.getText().toString(),mMemberFirstEditView.getText().toString().trim(),
                                mMemberLastEditView.getText().toString().trim(),mEmailEditView.getText().toString().trim());
                    }
                }

            }
        });
        // Moves the highlight: the previously selected child gets the normal background and gray
        // text, the tapped one the clicked background and white text, and its label becomes the
        // relationship value.
        mRelationShipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old index is kept before currentPosition is overwritten so the old item can
                // still be restyled.
                int clickPosition=currentPosition;
                currentPosition=position;
                TextView clickTv=( TextView)parent.getChildAt(clickPosition);

                clickTv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.my_creat_treals_bg));
                clickTv.setTextColor(mActivity.getResources().getColor(R.color.gray_777777));

                TextView tv=view.findViewById(R.id.text);
                tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.my_creat_travels_click_bg));
                tv.setTextColor(mActivity.getResources().getColor(R.color.white_ffffff));

                mRelationShipEditView.setText(tv.getText().toString());
            }
        });

        mCardTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launching intent carries isHasPassword equal to 1, tapping card type
                // does nothing; a missing extra defaults to 0 and allows the choice.
                if ( mActivity.getIntent().getIntExtra("isHasPassword",0)!=1)
                {
                    // The dialog is created on the first tap only, then cached in cardType_dialog.
                    if (cardType_dialog!=null){
                        cardType_dialog.show();
                }else{
                    initCardTypeDialog();
                        cardType_dialog.show();
                }}
            }
        });
        mSexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sex_dialog!=null){
                    sex_dialog.show();
                }else{
                    initSexDialog();
                    sex_dialog.show();
                }
            }
        });

        mBirthvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh date picker is created on every tap rather than cached.
                showBatchDatePicker();
            }
        });

    }







    @Override
    public void initBaseContentView() {
        // The header text comes from the launching intent's title extra.
        String title=mActivity.getIntent().getStringExtra("title");
        // Relationship labels in grid order; an index here is the same position the grid item
        // click listener receives.
        String[] type = {"本人","妻子", "丈夫", "儿子", "女儿", "父亲", "母亲", "其他"};

        // The layout must be set before the findViewById calls below, which all search it.
        mActivity.setContentView(R.layout.activity_creatcampaignmember);
        mBackBtn=mActivity.findViewById(R.id.back_btn);
        mTitleTextView=mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText(title);
        mCardTypeView=mActivity.findViewById(R.id.cardtype_view);//选择证件类型
        mCardTypeTv=mActivity.findViewById(R.id.cardtype_tv);
        mMemberNameEdittextView=mActivity.findViewById(R.id.member_name_edittextview);
        mIdentityCardEditexttextView=mActivity.findViewById(R.id.identitycard_edittext);
        mPhoneNumEditexttextView=mActivity.findViewById(R.id.phone_num_edittext);
        mEmailEditView=mActivity.findViewById(R.id.email_num_edittext);
        mMemberLastEditView= mActivity.findViewById(R.id.member_last_name_edittextview);
        mMemberFirstEditView=mActivity.findViewById(R.id.member_first_name_edittextview);
        mRelationShipEditView=mActivity.findViewById(R.id.relationship_edittext);

        mTypeView=mActivity.findViewById(R.id.type_view);
        mSexView=mActivity.findViewById(R.id.sex_view);//性别
        mBirthvView=mActivity.findViewById(R.id.birthday_view);//出生日期
        mSexTv=mActivity.findViewById(R.id.sex_tv);//性别
        mBirthvTv=mActivity.findViewById(R.id.birthday_tv);//出生日期




        mRelationShipView=mActivity.findViewById(R.id.relationship_view);
        mRelationShipGv=mActivity.findViewById(R.id.relationship_gv);
        adapter = new ArrayAdapter<String>(mActivity, R.layout.gridview_item, type);
        mRelationShipGv.setAdapter(adapter);

        mSumbitTv=mActivity.findViewById(R.id.submit_tv);
        // The submit view's label is set here to 保存.
        mSumbitTv.setText("保存");
        initLoadingDialog(false,mActivity);
    }

    /**
     * 选择证件类型的弹出框
     */
    private void initCardTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Reuses the sex dialog layout, relabelling its two text views so the man option stands
        // for 身份证 and the women option for 护照.
        View view = View.inflate(mActivity, R.layout.sex_dialog, null);
        builder.setView(view);
        View man = view.findViewById(R.id.man);
        View women = view.findViewById(R.id.women);

        TextView tv1=view.findViewById(R.id.tv1);
        TextView tv2=view.findViewById(R.id.tv2);
        tv1.setText("身份证");
        tv2.setText("护照");



        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the current type again only closes the dialog, so the typed number
                // survives. Switching type clears the number, since the two types are validated by
                // different rules. It also shows the relationship grid and hides the type view.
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
                // Switching to passport clears the number, shows the type view with the
                // passport-only fields and hides the relationship grid, the reverse of the ID card
                // case.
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
        // The click handlers above read cardType_dialog, which is assigned here before the dialog
        // can be shown or clicked.
        cardType_dialog = builder.create();
    }


    //性别
    private void initSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The same layout as the card type dialog, left with its own labels, so man sets 男 and
        // women sets 女.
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
        // As with the card type dialog, the handlers rely on this assignment happening before the
        // first show.
        sex_dialog = builder.create();


    }
    /**
     * 选择出生日期
     */
    private void showBatchDatePicker(){
        // The picker opens on today's date; TimeUtil's month is treated as 1-based here, so 1 is
        // subtracted for the 0-based DatePickerDialog month, for example March, 3, becomes 2.
        int year = TimeUtil.getToyear();
        int month=TimeUtil.getTomonth();
        int day=TimeUtil.getToday();
        // No date-set listener is passed; the chosen date is read from the picker inside the
        // positive button handler instead.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,null,year,month-1,day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        // Converts the picker's 0-based month back to 1-based before formatting,
                        // so a picked index of 2 is passed to getData as 3.
                        int month = datePicker.getMonth()+1;
                        int day = datePicker.getDayOfMonth();
                        String time=TimeUtil.getData(year,month,day);
                        mBirthvTv.setText(time);
                    }
                });
        // The negative button has an empty handler; the dialog still closes because dialog buttons
        // dismiss after their click.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

            }

        });
        datePickerDialog.show();
    }
}
