/*
 * Bottom popup with a delete action and a cancel action for the travel release screen. Both
 * actions close the popup first.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ReleaseNewTravelActivity;

public class SettingPopupwindow extends BottomPushPopupWindow<ReleaseNewTravelActivity> {

	public SettingPopupwindow(Context context, ReleaseNewTravelActivity mActivity) {
		super(context, mActivity);
	}

	@Override
	protected View generateCustomView(final ReleaseNewTravelActivity mActivity) {
		View rootView = View.inflate(context, R.layout.popup_demo, null);

		View deteleSettingView = rootView.findViewById(R.id.delete_setting);
		deteleSettingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the activity is asked to show its delete dialog,
				// so the popup is closed when the dialog appears.
				dismiss();
				mActivity.showDeleteTravelDialog();
			}
		});
		
		View cancelView = rootView.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return rootView;
	}

}
