/*
 * Defers a fragment's first data load until its view exists and it is visible, whichever comes
 * last. lazyFetchData then runs once until the view is destroyed or setHasFetchData(false) is
 * called. The fragment is registered on the EventBus for its whole life and owns a single loading
 * dialog.
 */
package com.garrivex.app.banlv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载的Fragment基类: 界面创建后, 第一次对用户可见时调用一次lazyFetchData;
 * setHasFetchData(false)后, 下次可见时再加载. 子类在EventBus上收消息
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected HttpRequestResultHandler mHttpRequestResultHandler;
	private LoadingDialog mLoadingDialog;
	// 界面已创建
	private boolean isViewPrepared;
	// 已加载过数据
	private boolean hasFetchData;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses need at least one @Subscribe method, because EventBus refuses to register an
		// object without one. Events keep arriving while the view is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers a fragment that is already visible when created; setUserVisibleHint covers one
		// shown later in a pager.
		isViewPrepared = true;
		lazyFetchDataIfPrepared();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyFetchDataIfPrepared();
		}
	}

	private void lazyFetchDataIfPrepared() {
		// Example: a pager may mark the fragment visible before its view exists; the check fails
		// then, and the later call from onActivityCreated does the load.
		if (getUserVisibleHint() && isViewPrepared && !hasFetchData) {
			// The flag is set before the call, so a nested trigger does not load twice.
			hasFetchData = true;
			lazyFetchData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewPrepared = false;
		// Cleared so that a recreated view loads again the next time it is visible.
		hasFetchData = false;
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Dropped after dismissing, and showDialog builds a new one when needed.
			mLoadingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void setHasFetchData(boolean hasFetchData) {
		this.hasFetchData = hasFetchData;
	}

	public void showDialog(String tip) {
		if (mLoadingDialog == null) {
			// Uses the mContext set in onAttach, so the fragment must be attached.
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.show(tip);
	}

	public void hideDialog() {
		if (mLoadingDialog != null) {
			// hide keeps the dialog for reuse; only onDestroyView dismisses it.
			mLoadingDialog.hide();
		}
	}

	protected abstract int getLayout();

	protected abstract void initView(View rootView);

	protected abstract void initHttpRequestResultHandler();

	protected abstract void lazyFetchData();
}
