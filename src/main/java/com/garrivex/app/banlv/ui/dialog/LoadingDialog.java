/*
 * Wraps one Dialog that shows the view_loading_dialog layout, with a text line set through show or
 * setTips, and that never closes on an outside touch unless setOutSideCancelable changes it. Every
 * method checks the dialog for null first, so once release() has cleared it, all later calls do
 * nothing.
 */
package com.garrivex.app.banlv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garrivex.app.banlv.R;

public class LoadingDialog {
	private Dialog dialog;
	private TextView tips;

	public LoadingDialog(Context context) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.banlv_dialog);
			dialog.setContentView(R.layout.view_loading_dialog);
			// Replaces the window's default background with a transparent one, so only the
			// layout's own content is drawn.
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);
			tips = dialog.findViewById(R.id.tips);
		}
	}

	public void setTips(String tipsStr) {
		if (this.tips != null) {
			this.tips.setText(tipsStr);
		}
	}

	public void show(String tipsStr) {
		if (dialog != null) {
			setTips(tipsStr);
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null) {
			// hide() keeps the dialog object so a later show() can reuse it, unlike release(),
			// which drops it.
			dialog.hide();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void cancel() {
		if (dialog != null) {
			// Unlike dismiss(), cancel() also fires the listener given to setOnCancelListener.
			dialog.cancel();
		}
	}

	public void release() {
		if (dialog != null) {
			// Dismiss before dropping the reference, so the window is not left on screen with
			// nothing able to close it.
			dialog.dismiss();
			dialog = null;
		}
	}

	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}
	public void setOutSideCancelable(boolean cancelable){
		if(dialog!= null){
			
			dialog.setCanceledOnTouchOutside(cancelable);
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(listener);
		}
	}

}
