/*
 * Starts QQ login and requests the QQ user profile through the Tencent SDK. Each call builds its
 * own instance from the app ID and the activity's application context, and the given listener
 * receives the results.
 */
package com.telvirix.qqutil.login;

import android.app.Activity;

import com.telvirix.qqutil.QQConstants;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ登录转换
 *
 */
public class QQLoginUtil {

    public static void qqLogin(Activity activity, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(QQConstants.QQ_APP_ID, activity.getApplicationContext());
        mTencent.login(activity, "all", listener);
    }

    public static void getQQUserInfo(Activity activity, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(QQConstants.QQ_APP_ID, activity.getApplicationContext());
        UserInfo qqInfo = new UserInfo(activity, mTencent.getQQToken());
        qqInfo.getUserInfo(listener);
    }
}
