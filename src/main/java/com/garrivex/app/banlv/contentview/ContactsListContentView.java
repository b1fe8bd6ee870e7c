/*
 * Shows the phone contacts for ContactsListActivity, with filtering as the user types in the
 * search box and a submit action for the checked contacts. The constructor sets the layout, finds
 * the views and attaches the listeners. The activity then supplies data through
 * setPhoneContactsArray and calls updataTelContactArray to bind it. mPhoneContactsArray holds
 * every contact, and mShowPhoneContactsArray holds the filtered subset that the adapter displays.
 */
package com.garrivex.app.banlv.contentview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ContactsListActivity;
import com.garrivex.app.banlv.adapter.PhoneContactsListAdapter;
import com.telvirix.toolset.bean.PhoneContactsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactsListContentView extends BaseContentView {

    private WeakReference<ContactsListActivity> mWeakReference;
    private ContactsListActivity mActivity;
    private ListView mPhoneContactList;
    private PhoneContactsListAdapter mPhoneContactAdapter;
    private TextView mTitleTextView;
    private EditText mSearchContentEdittext;
    private View mBackBtn;
    private View mSubmitBtn;
    private ArrayList<PhoneContactsItem> mPhoneContactsArray;
    /**
     * The adapter is built on this instance, so filtering clears and refills it in place;
     * replacing the list object would leave the adapter showing the old one.
     */
    private ArrayList<PhoneContactsItem> mShowPhoneContactsArray;

    /**
     * initView must run before setListener, because it sets the content view and the fields that
     * the listeners are attached to.
     */
    public ContactsListContentView(ContactsListActivity activity) {
        mWeakReference = new WeakReference<ContactsListActivity>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        mSearchContentEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (mSearchContentEdittext.getText().equals("")) {
                    mShowPhoneContactsArray.clear();
                    mShowPhoneContactsArray.addAll(mPhoneContactsArray);
                } else {
                    // Rebuilds the shown list from the full list using the current search text;
                    // the adapter is refreshed below.
                    mShowPhoneContactsArray.clear();
                    setDataBySearchKeyWord();
                }
                updataTelContactArray();
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
                
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Collects the contacts whose isChecked flag is set from the adapter's data, in
                // display order; the activity receives an empty list when none are checked.
                ArrayList<PhoneContactsItem> arr = new ArrayList<PhoneContactsItem>();
                for (int i = 0; i < mPhoneContactAdapter.getDataArray().size(); i++) {
                    if (mPhoneContactAdapter.getDataArray().get(i).isChecked) {
                        arr.add(mPhoneContactAdapter.getDataArray().get(i));
                    }
                }
                mActivity.addFriend(arr);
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
        mActivity.setContentView(R.layout.activity_contactslist);
        initBaseContentView();
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("手机联系人");
        mPhoneContactsArray = new ArrayList<PhoneContactsItem>();
        mShowPhoneContactsArray = new ArrayList<PhoneContactsItem>();
        mPhoneContactList = mActivity.findViewById(R.id.phonecontacts_list);
        mSubmitBtn = mActivity.findViewById(R.id.submit_btn);
        mSearchContentEdittext = mActivity.findViewById(R.id.search_content_edittext);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
    }

    /**
     * Adds to whatever is already held rather than replacing it; call this before
     * updataTelContactArray so that the first bind sees the data.
     */
    public void setPhoneContactsArray(ArrayList<PhoneContactsItem> phoneContactsArray) {
        mPhoneContactsArray.addAll(phoneContactsArray);
        mShowPhoneContactsArray.addAll(mPhoneContactsArray);
    }

    /**
     * The first call creates the adapter on the shown list and attaches it to the ListView; later
     * calls only notify the adapter of changes.
     */
    public void updataTelContactArray() {
        if (mPhoneContactAdapter == null) {
            mPhoneContactAdapter = new PhoneContactsListAdapter(mActivity, mShowPhoneContactsArray);
            mPhoneContactList.setAdapter(mPhoneContactAdapter);
        } else {
            mPhoneContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-sensitive substring match on phone number or name; typing "138" keeps every contact
     * whose number contains 138. Matches are appended in the order of the full list.
     */
    private void setDataBySearchKeyWord() {
        for (int i = 0; i < mPhoneContactsArray.size(); i++) {
            if (mPhoneContactsArray.get(i).phonenum.contains(mSearchContentEdittext.getText()
                    .toString())
                    || mPhoneContactsArray.get(i).contactname.contains(mSearchContentEdittext
                            .getText().toString())) {
                mShowPhoneContactsArray.add(mPhoneContactsArray.get(i));
            }
        }
    }

    /**
     * Runs from initView after setContentView, so the base container is found in the new layout.
     */
    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

}
