/*
 * Abstract base for screen helpers. It holds the content container that subclasses set in
 * initBaseContentView, an optional loading dialog, and a tip dialog that is built on first use and
 * then reused. It also has helpers that inflate the fail and empty layouts into a given parent.
 * The loading-dialog methods do nothing until initLoadingDialog has run, and again after
 * releaseDialog.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;

/**
 * @category 所有界面内容基类
 */
public abstract class BaseContentView {

	// 基础view容器
	protected ViewGroup mBaseViewGroup;
	// 加载对话框
	private LoadingDialog mLoadingDialog;

	private AlertDialog mTipDialog;
	/**
	 * 初始化基本内容容器
	 */
	public abstract void initBaseContentView();

	/**
	 * 释放基本内容容器引用
	 */
	public void releaseBaseContentView() {
		mBaseViewGroup = null;
	}

	/**
	 * 初始化加载框
	 */
	public void initLoadingDialog(boolean the_canceled_one_back_pressed,
			Context context) {
		// Each call replaces any earlier dialog.
		mLoadingDialog = new LoadingDialog(context);
	}

	/**
	 * 显示加载对话框
	 */
	public void showDialog(String tip) {
		if (mLoadingDialog != null)
			mLoadingDialog.show(tip);
	}

	public void hideDialog() {
		if (mLoadingDialog != null)
			mLoadingDialog.hide();
	}

	/**
	 * 释放加载对话框
	 */
	public void releaseDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Clearing the field makes later show, hide and release calls no-ops.
			mLoadingDialog = null;
		}
	}

	/**
	 * 加载失败页面
	 * 
	 * @param context
	 */
	public View initFailView(Context context, ViewGroup viewGroup) {
		// With a non-null parent, View.inflate attaches the layout to it and returns the parent,
		// not the inflated child.
		return View.inflate(context, R.layout.view_loading_fail, viewGroup);
	}

	/**
	 * 为空页面
	 * 
	 * @param context
	 */
	public View initEmtryView(Context context, ViewGroup viewGroup) {
		return View.inflate(context, R.layout.view_loading_emtry, viewGroup);
	}


	/**
	 * 初始化提示框
	 */
	public void initTip(Context mActivity, String tip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.tip_travel_dialog, null);
		builder.setView(view);
		TextView tipTv = view.findViewById(R.id.tip_tv);
		tipTv.setText(tip);
		View deleteView = view.findViewById(R.id.delete_tv);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses, so the same dialog can be shown again by showTip.
				mTipDialog.dismiss();
			}
		});
		// Created but not shown; showTip shows it.
		mTipDialog = builder.create();
	}

	/**
	 * 显示提示框
	 * 
	 * @param tip
	 */
	public void showTip(Context mActivity, String tip) {
		// The dialog is built once; the tip text is updated on every call.
		if (mTipDialog == null) {
			initTip(mActivity, tip);
		}
		mTipDialog.show();
		// The lookup comes after show because the dialog's content views exist only once it has
		// been shown.
		TextView tipTv = mTipDialog.findViewById(R.id.tip_tv);
		tipTv.setText(tip);
	}
}
