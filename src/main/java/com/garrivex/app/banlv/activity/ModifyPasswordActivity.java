/*
 * Screen that changes the password. modifyPassWord sends the new password with the app's token and
 * device session, and the handler closes the screen on success.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.ModifyPasswordContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

public class ModifyPasswordActivity extends BaseActivity {
    private ModifyPasswordContentView mContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
    }

    @Override
    protected void initContentView() {
        mContentView = new ModifyPasswordContentView(this);
    }

    /**
     * The handler must already exist when this runs; onCreate creates it right after the content
     * view.
     */
    public void modifyPassWord(String password){
        HttpUtil.modifyPassWord(mApplication.getTokenid(),mApplication.getDeviceSession(),password,mHttpRequestResultHandler,null);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        // This override does not call super, so this anonymous handler is the only one the
        // requests use.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                if(resultType.equals("modify_password")){
                    // A non-empty body signals success. On an empty body, error text containing
                    // the fixed user-identity message goes to isTokenExpire, and any other error
                    // shows a network-error toast.
                    if(!resultBody.equals("")){
                        Toast.makeText(mApplication,"修改密码成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        if(throwable.contains("无法确定用户身份")){
                            isTokenExpire();
                        }else{
                            Toast.makeText(mApplication,"哎呀，网络出问题了..",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        };
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
        System.gc();
    }

}
