/*
 * Shows a back-cancelable dialog from the view_travel_seclect_dialog layout with two clickable
 * items; callers attach a listener to each item and then call show.
 */
package com.garrivex.app.banlv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garrivex.app.banlv.R;

public class SeclectTravelModeDialog {
	private Dialog dialog;
	private View item1, item2;

	public SeclectTravelModeDialog(Context context) {
		dialog = new Dialog(context, R.style.banlv_dialog);
		dialog.setContentView(R.layout.view_travel_seclect_dialog);
		item1 = dialog.findViewById(R.id.item_1);
		item2 = dialog.findViewById(R.id.item_2);
		dialog.setCancelable(true);
	}

	public void setItem1Listener(View.OnClickListener listener) {

		// A click on an item does not close the dialog, so a listener that should close it must
		// call dismiss itself.
		item1.setOnClickListener(listener);
	}

	public void setItem2Listener(View.OnClickListener listener) {

		
		item2.setOnClickListener(listener);
	}

	

	public void show() {

		dialog.show();
	}
	public void hide() {

		dialog.hide();
	}
	public void dismiss() {

		dialog.dismiss();
	}
	public void cancel() {

		dialog.cancel();
	}
	
}
