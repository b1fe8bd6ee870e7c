// Stand-in for zhy TagFlowLayout: a FlowLayout of the views a TagAdapter makes, each reporting its clicks
// with its position. A tag without margins of its own gets 5dp on each side.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		if (mTagAdapter != null) {
			mTagAdapter.mLayout = null;
		}
		mTagAdapter = adapter;
		mTagAdapter.mLayout = this;
		changeAdapter();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			final int position = i;
			// Clicks only reach the listener here, whereas zhy's TagFlowLayout also toggles each
			// tag's checked state on click, which this stub keeps no track of.
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			ViewGroup.LayoutParams lp = tag.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				addView(tag, new MarginLayoutParams((MarginLayoutParams) lp));
			} else {
				MarginLayoutParams tagLp = lp == null ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
						: new MarginLayoutParams(lp);
				tagLp.setMargins(margin, margin, margin, margin);
				addView(tag, tagLp);
			}
		}
	}
}
