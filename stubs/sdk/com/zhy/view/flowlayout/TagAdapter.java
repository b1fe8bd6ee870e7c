// Stand-in for zhy FlowLayout's TagAdapter: makes the tag views of a TagFlowLayout from a list it keeps (the
// same list object, so changes to it show after notifyDataChanged).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
	private final List<T> mTagDatas;
	TagFlowLayout mLayout;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/** Rebuilds the tags of the layout the adapter is set on. */
	public void notifyDataChanged() {
		if (mLayout != null) {
			mLayout.changeAdapter();
		}
	}
}
