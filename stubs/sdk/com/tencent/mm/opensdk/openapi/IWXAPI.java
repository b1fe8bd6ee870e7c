// Stand-in for the WeChat open SDK's IWXAPI. The real SDK hands WeChat's answer to the app's wxapi entry
// activities, which this app does not have; here sendReq takes the handler that hears the answer.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
