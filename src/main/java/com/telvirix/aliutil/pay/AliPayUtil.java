package com.telvirix.aliutil.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 *
 */
public class AliPayUtil {

	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Pays the server-signed order. PayTask waits for the payment, so it runs on its own thread; the
	 * result map (read it with PayResult) arrives in handler as msg.obj.
	 */
	public static void pay(final String orderInfo, final Activity activity, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				Map<String, String> result = payTask.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
