/*
 * The sign-up screen for a campaign. It takes a CampaignData from the "data" extra, and
 * SignCampaignContentView builds the UI and calls back into it. While the receiver is registered,
 * three broadcasts can remove a member, update a member, or close the screen after payment. The
 * activity opens the add-member screen for a result and feeds the returned members back into the
 * view. It also opens the insurance web page and starts order creation. The receiver is registered
 * in onCreate, and both finish and onDestroy remove it, with a flag guarding against a second
 * removal.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.garrivex.app.banlv.contentview.SignCampaignContentView;

import java.util.ArrayList;

public class SignCampaignActivity extends BaseActivity {

    private CampaignData mData;

    private SignCampaignContentView mContentView;

    /**
     * Identifies the add-member result in onActivityResult.
     */
    private static final int REQUESTCODE_ADDSIGNCAMPAIGNMEMBER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the data check, so the finish inside initCampaignData
        // finds the flag set and removes it.
        initCampaignMemberStatueChangeReceiver();
        initCampaignData();
        initContentView();
    }

    @Override
    public void finish() {
        // Removing the receiver in finish stops broadcasts as soon as the screen starts closing.
        // onDestroy repeats the removal for when finish was not called, and the flag makes the
        // second call do nothing.
        super.finish();
        removeCampaignMemberStatueChangeReceiver();
    }

    @Override
    protected void onDestroy() {
        removeCampaignMemberStatueChangeReceiver();
        super.onDestroy();
    }

    /**campaignMember状态改变广播*/
    private BroadcastReceiver mCampaignMemberStatueChangeReceiver;
    private IntentFilter mCampaignMemberStatueChangeIntentFilter;

    /**
     * True only between registration and the first removal.
     */
    private boolean isReceiverRegisted;
    private void initCampaignMemberStatueChangeReceiver(){
        mCampaignMemberStatueChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A delete passes only the member's id to the view. A modify passes the whole
                // member object. A payment-finished broadcast closes this screen.
                if (intent.getAction().equals("com.garrivex.app.banlv_delete_campaign_member")){
                    mContentView.deleteCampaignMember(((CampaignMember)intent.getSerializableExtra("data")).id);
                }else if (intent.getAction().equals("com.garrivex.app.banlv_modify_campaign_memberinfo")){
                    mContentView.upDataCampaignMember((CampaignMember)intent.getSerializableExtra("data"));
                }else if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay")){
                    //支付完成，直接关闭
                    finish();
                }
            }
        };
        mCampaignMemberStatueChangeIntentFilter = new IntentFilter();
        mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_delete_campaign_member");
        mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_modify_campaign_memberinfo");
        mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");

        registerReceiver(mCampaignMemberStatueChangeReceiver,mCampaignMemberStatueChangeIntentFilter);
        isReceiverRegisted = true;
    }

    private void removeCampaignMemberStatueChangeReceiver(){
        if (isReceiverRegisted){
            try {
                unregisterReceiver(mCampaignMemberStatueChangeReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                isReceiverRegisted = false;
            }
        }
    }

    /**初始化带过来的数据*/
    public void initCampaignData(){
        mData = (CampaignData) getIntent().getSerializableExtra("data");
        // A missing extra shows a toast and finishes the screen.
        if (mData == null){
            Toast.makeText(mApplication,"获取数据失败",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public CampaignData getCampaignData(){
        // Returns the data read in initCampaignData, which is null if the extra was missing.
        return mData;
    }

    @Override
    protected void initContentView() {
        mContentView = new SignCampaignContentView(this);
    }

    @Override
    public void releaseData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add-member screen is handled. The members update the
        // insurance first, then the view's member array, and then the list is redrawn from that
        // array.
        if (requestCode == REQUESTCODE_ADDSIGNCAMPAIGNMEMBER && resultCode == RESULT_OK){

            ArrayList<CampaignMember> campaignMembers = (ArrayList<CampaignMember>)data.getSerializableExtra("data");

            mContentView.upDataInsurece(campaignMembers);
            mContentView.upDataCampaignMemberArray(campaignMembers);
            mContentView.upDataCampaignMemberList();

        }
    }

    /**打开出行险页面*/
    public void openInsuranceDetailsWebViewActivity(){
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("title","出行保险");
        // The page address is built from the campaign's insurance id and its own id.
        intent.putExtra("url","https://h5.travel-app.example/activity/insurance.html?id=" + mData.insuranceid + "&activityid=" + mData.id);

        startActivity(intent);
    }

    public void addCampaignMember(String insuraceName,String insuraceID,String mPhone,
                                  String insuraceType,String insuraceSex,String insuraceBirth,
                                  int entourage,String firstName,String lastName,String email){
        Intent intent = new Intent(this,AddCampaignMemberActivity.class);
        // Each value travels under its parameter's name. The reply comes back through
        // onActivityResult with REQUESTCODE_ADDSIGNCAMPAIGNMEMBER.
        intent.putExtra("insuraceName",insuraceName);
        intent.putExtra("insuraceID",insuraceID);
        intent.putExtra("mPhone",mPhone);
        intent.putExtra("insuraceType",insuraceType);
        intent.putExtra("insuraceSex",insuraceSex);
        intent.putExtra("insuraceBirth",insuraceBirth);
        intent.putExtra("entourage",entourage);
        intent.putExtra("firstName",firstName);
        intent.putExtra("lastName",lastName);
        intent.putExtra("email",email);

        startActivityForResult(intent,REQUESTCODE_ADDSIGNCAMPAIGNMEMBER);
    }

    public void creatOrder(String realName, String personId, String email,
                           String type, String sex, String birth,double insuranceprice,String note,String firstName,
                           String lastName,double saleFee,String promotionid){
        // Combines the members currently in the view with the fee, insurance id, id, entourage and
        // includeinsure values from mData, plus the form values. The order type is "ACTIVITY", and
        // the remaining string slots are empty.
        OrderInfo orderinfo = new OrderInfo(
                mContentView.getCampaignMemberArray(),
                mData.fee,
                insuranceprice,
                mData.insuranceid,
                mData.id,
                mData.entourage,
                mData.includeinsure,
                realName,
                personId,
                email,
                type,
                sex,
                birth,
                note,
                firstName,
                lastName,
                "",
                "",
                "ACTIVITY",
                saleFee,
                promotionid,
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        );
        Intent intent = new Intent(this,CreatOrderActivity.class);
        intent.putExtra("data",orderinfo);
        // Started without asking for a result. Closing this screen after payment relies on the
        // payment-finished broadcast.
        startActivity(intent);
    }
}
