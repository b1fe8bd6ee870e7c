// Stand-in for the WeChat open SDK's SendAuth: a sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** Its openId is the signed-in account. */
	public static class Resp extends BaseResp {
	}
}
