/*
 * Holds an AlertDialog.Builder with a title; the item list and its click listener go in through
 * one of the setListener overloads before show() builds and displays the dialog.
 */
package com.garrivex.app.banlv.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garrivex.app.banlv.R;

/**
 * 模式对话框 ,适用所有的AlertDialog的状况
 */
public class ModeDialog {

	private AlertDialog.Builder dialog = null;

	public ModeDialog(Context context, String title) {

		dialog = new AlertDialog.Builder(context, R.style.normal_dialog);
		dialog.setTitle(title);
	}

	/***
	 * 设置Item Listener
	 * 
	 * @param resId
	 *            列表项数组资源的ID
	 * @param listener
	 *            点击对应的Item
	 */
	public void setListener(int resId, DialogInterface.OnClickListener listener) {
		dialog.setItems(resId, listener);
	}

	public void setListener(String[] itmenames,
			DialogInterface.OnClickListener listener) {
		dialog.setItems(itmenames, listener);
	}

	public void show() {
		// AlertDialog.Builder.show() creates a new AlertDialog on each call, so calling it twice
		// opens two dialogs.
		this.dialog.show();
	}

	public void release() {
		if (dialog != null) {

			dialog = null;
		}
	}
}
