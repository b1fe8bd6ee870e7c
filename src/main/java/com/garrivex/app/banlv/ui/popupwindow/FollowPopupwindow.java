/*
 * Bottom popup with two actions for a ShowMemberTravelListActivity. The first row is given the
 * unfollow label; a click closes the popup and then calls cancelFollowed on the activity. The
 * cancel row only closes the popup.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ShowMemberTravelListActivity;

public class FollowPopupwindow extends BottomPushPopupWindow<ShowMemberTravelListActivity> {
    public FollowPopupwindow(Context context, final ShowMemberTravelListActivity mActivity) {
        super(context, mActivity);
    }

    @Override
    protected View generateCustomView(final ShowMemberTravelListActivity mActivity) {
        View root = View.inflate(context, R.layout.popup_demo, null);
        TextView deteleSettingView = root.findViewById(R.id.delete_setting);
        deteleSettingView.setText("取消关注");
        deteleSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the activity is asked to cancel the follow.
                dismiss();
                mActivity.cancelFollowed();
            }
        });

        View cancelView =   root.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
