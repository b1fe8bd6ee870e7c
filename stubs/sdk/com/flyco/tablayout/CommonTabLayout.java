// Stand-in for FlycoTabLayout's CommonTabLayout: equal-width tabs from CustomTabEntity data. A tap on another
// tab selects it and calls onTabSelect; a tap on the current tab calls onTabReselect. setCurrentTab selects
// without calling the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
	private final TabStrip mTabStrip;
	private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<CustomTabEntity>();
	private OnTabSelectListener mListener;

	public CommonTabLayout(Context context, AttributeSet attrs) {
		// attrs go only to FrameLayout in this stub; unlike the library, which reads indicator,
		// divider and text styling from them, the tabs always use TabStrip's fixed colors and
		// sizes.
		super(context, attrs);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
		if (tabEntitys == null || tabEntitys.isEmpty()) {
			throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
		}
		mTabEntitys.clear();
		mTabEntitys.addAll(tabEntitys);
		mTabStrip.removeAllViews();
		for (int i = 0; i < mTabEntitys.size(); i++) {
			final int position = i;
			TextView tab = mTabStrip.addTab(mTabEntitys.get(i).getTabTitle(),
					new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabStrip.getCurrentTab() != position) {
						setCurrentTab(position);
						if (mListener != null) {
							mListener.onTabSelect(position);
						}
					} else if (mListener != null) {
						mListener.onTabReselect(position);
					}
				}
			});
		}
		setCurrentTab(Math.min(mTabStrip.getCurrentTab(), mTabEntitys.size() - 1));
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}

	public void setCurrentTab(int index) {
		mTabStrip.setCurrentTab(index);
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			CustomTabEntity entity = mTabEntitys.get(i);
			int icon = i == index ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
			((TextView) mTabStrip.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
	}

	public int getCurrentTab() {
		return mTabStrip.getCurrentTab();
	}

	public int getTabCount() {
		return mTabEntitys.size();
	}
}
