/*
 * Hosts the home content view and a handler for the home master list and banner results. A
 * non-empty master list body is parsed into TravelsInfo items, and an empty one shows a network
 * error toast. showMyOrder opens MyOrderActivity for a given order type.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.contentview.HomeToContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class HomeToActivity extends BaseActivity {

	private static final int INTRODUCEHOT = 400;

	private HomeToContentView mContentView;

	@Override
	protected void initContentView() {
		mContentView = new HomeToContentView(this);
	}

	@Override
	public void releaseData() {

	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				if (resultType.equals("get_home_masterlist")) {
					if (!resultBody.equals("")) {
						ArrayList<TravelsInfo> mList = JsonFactory.creatArray(
								resultBody, TravelsInfo.class);

					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("get_master_banner")) {
					if (!resultBody.equals("")) {

					}
				}
			}
		};
	}

	/**
	 * The type goes to MyOrderActivity as the "type" extra; no onActivityResult override here
	 * handles the INTRODUCEHOT return.
	 */
	public void showMyOrder(int type) {
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, INTRODUCEHOT);
	}
}
