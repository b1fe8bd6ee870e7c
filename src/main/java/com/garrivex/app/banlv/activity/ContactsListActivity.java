/*
 * Lets the user pick phone contacts and send them to the server as friends. initContentView builds
 * a ContactsListContentView and fills it with the device's contacts. addFriend packs the chosen
 * contacts into one string and sends it with HttpUtil.addFriends. A non-empty add_friend result
 * sets result code 1 and closes the screen; an empty one shows a network toast.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.ContactsListContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.bean.PhoneContactsItem;
import com.telvirix.toolset.util.TelContactUtil;

import java.util.ArrayList;

public class ContactsListActivity extends BaseActivity {
    private ContactsListContentView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
    }

    /**
     * 获得联系人信息
     */
    private void initPhoneContactsArray() {
        // Reads the device contacts and has the content view refresh its list from them.
        mContentView.setPhoneContactsArray(
                TelContactUtil.getPhoneContacts(this));
        mContentView.updataTelContactArray();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String flag, Object object) {
                if (resultType.equals("add_friend")) {
                    if (!resultBody.equals("")) {
                        // Uses result code 1, not RESULT_OK.
                        ContactsListActivity.this.setResult(1);
                        finish();
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new ContactsListContentView(this);
        initPhoneContactsArray();
    }

    //  ////////////////////////////逻辑处理///////////////////////
    public void addFriend(ArrayList<PhoneContactsItem> arr) {
        // An empty selection is rejected before any request is made.
        if (arr.size() <= 0) {
            Toast.makeText(mApplication, "请至少选择一个联系人", Toast.LENGTH_SHORT).show();
        } else {
            String friendsInfo = appenFriendInfo(arr);
            HttpUtil.addFriends(mApplication.getTokenid(), mApplication.getDeviceSession()
                    , mHttpRequestResultHandler
                    , friendsInfo
                    , null);
        }
    }

    /**
     * Encodes contacts as name|phone pairs joined by commas with no trailing comma, so two
     * contacts give "A|p1,B|p2". Each phone number first goes through StringUtil.filtString with a
     * space.
     */
    private String appenFriendInfo(ArrayList<PhoneContactsItem> arr) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < arr.size(); i++) {
            buffer.append(arr.get(i).contactname);
            buffer.append("|");
            buffer.append(StringUtil.filtString(arr.get(i).phonenum, " "));
            if (i < arr.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    @Override
    public void releaseData() {
        // Releases the content view's dialog and base view, then asks the VM for a garbage
        // collection.
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
        System.gc();
    }

}
