/*
 * Shows a screen for editing a group name and sends the new name back to ModifyGroupNameActivity.
 * The constructor stores name and title before initView because initView reads them, and it calls
 * setListener afterwards because the listeners need the buttons found there. initView sets the
 * layout, fills the field with the current name and puts the cursor at the end, then opens the
 * keyboard after a short delay. Submit rejects empty input with a toast and otherwise passes the
 * text to toModifyName. The activity is taken from the WeakReference once and then kept in
 * mActivity.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ModifyGroupNameActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyGroupNameContentView extends BaseContentView{
	
	private WeakReference<ModifyGroupNameActivity> mWeakReference;
	private ModifyGroupNameActivity mActivity;
	private EditText mNameEditText;
	private View mSubmitBtn;
	private View mBackBtn;
	private TextView mModifyTypeTextView;
	private String name;
	private TextView mTitleTextView;
	private String title;

	public ModifyGroupNameContentView(ModifyGroupNameActivity activity , String name , String title){
		mWeakReference = new WeakReference<ModifyGroupNameActivity>(activity);
		mActivity = mWeakReference.get();
		this.name = name;
		this.title = title;
		initView();
		setListener();
	}
	
	private void setListener(){
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the empty string is rejected, so a name made only of spaces is sent on.
				if(mNameEditText.getText().toString().equals(""))
					Toast.makeText(mActivity, "圈子名称不能为空", Toast.LENGTH_SHORT).show();
				else
					mActivity.toModifyName(mNameEditText.getText().toString());
			}
		});
	}
	
	@Override
	public void initBaseContentView() {
		
		// This must run after setContentView so the base container exists. initView calls it right
		// after setting the layout.
		mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
	}
	
	
	private void initView(){		
		mActivity.setContentView(R.layout.activity_modifygroupname);
		initBaseContentView();
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText(title);
		mNameEditText = mActivity.findViewById(R.id.name_edittext);
		mNameEditText.setText(name);
		mNameEditText.setFocusable(true);
		mNameEditText.setFocusableInTouchMode(true);
		mNameEditText.requestFocus();
		// Puts the cursor after the last character of the prefilled name.
		mNameEditText.setSelection(mNameEditText.getText().toString().length());
		showKeyBoard();
		mSubmitBtn = mActivity.findViewById(R.id.submit_btn);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mModifyTypeTextView = mActivity.findViewById(R.id.change_type_textview);
		mModifyTypeTextView.setText(title);
		initLoadingDialog(false, mActivity);
	}
	
	public String getName(){
		return mNameEditText.getText().toString();
	}
	
	/**
	 * Asks for the soft keyboard 500 ms later on a Timer thread, giving the focused field time to
	 * attach. Cancelling the timer after that single run stops its thread.
	 */
	public void showKeyBoard(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {  
            @Override
            public void run() {  
                InputMethodManager inputManager = (InputMethodManager) mNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);      
                inputManager.showSoftInput(mNameEditText,0);  
                timer.cancel();
            }                 
		}, 500);
	}
	

	

}
