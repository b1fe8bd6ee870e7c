/*
 * Screen that only installs MyQRCodeContentView in onCreate; releaseData has nothing to free. The
 * two constants hold share title and body text, and the view field is public.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;

import com.garrivex.app.banlv.contentview.MyQRCodeContentView;

public class MyQRCodeActivity extends BaseActivity {

	public final static String SHARE_TITLE = "加我为好友";

	public final static String SHARE_CONTENT = "一起用斑驴记录时光";

	public MyQRCodeContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void initContentView() {
		mContentView = new MyQRCodeContentView(this);
	}

	@Override
	public void releaseData() {

	}

}
