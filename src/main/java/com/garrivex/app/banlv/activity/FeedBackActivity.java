/*
 * Collects a feedback message and an optional phone number and submits them through HttpUtil.
 * onCreate sets up the result handler first, then the views and the dialog, and then the
 * listeners, because the listeners use all of them. Typing updates a character counter and the
 * submit button's background. A non-empty server reply opens a confirmation dialog, and its button
 * closes the screen.
 */
package com.garrivex.app.banlv.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;

public class FeedBackActivity extends BaseActivity {
	
	private View mBackView;
	private EditText contentEt;
	private TextView mNumTv;
	private EditText phoneEt;
	private Button mSubmitBtn;
	/**
	 * Built once in initDialog and shown only after a successful feedback reply.
	 */
	private AlertDialog tip_dialog;
	private View mContentView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();
		setListener();
	}
	
	private void setListener(){
		mBackView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEt.addTextChangedListener(new TextWatcher() {
			
			// The counter shows the trimmed length, so typing "  hi " shows "2/200". Text that is
			// only whitespace counts as empty: the counter goes back to "0/200" and the button
			// gets the inactive background.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!contentEt.getText().toString().trim().equals("")){
					mSubmitBtn.setBackgroundResource(R.drawable.submit_true_bg);
					mNumTv.setText(s.toString().trim().length()+"/200");
				}else{
					mSubmitBtn.setBackgroundResource(R.drawable.my_refuned_btn_background);
					mNumTv.setText("0/200");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mContentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the content area moves focus to the message field and asks
				// the input method to show the keyboard.
				contentEt.requestFocus();
				 InputMethodManager inputManager = (InputMethodManager) contentEt
			                .getContext().getSystemService(INPUT_METHOD_SERVICE);
				 inputManager.showSoftInput(contentEt, 0);
			}
		});
		mSubmitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only content makes the tap do nothing, with no message. The
				// phone number is optional: it is checked only when its trimmed text is non-empty,
				// and the untrimmed text is what gets validated.
				if(contentEt.getText().toString().trim().equals("")){
					return ;
				}else if(!phoneEt.getText().toString().trim().equals("")&&!StringUtil.isPhonenum(phoneEt.getText().toString())){
					Toast.makeText(FeedBackActivity.this, "请输入正确的电话号码", 0).show();
					return ;
				}
				if(!contentEt.getText().toString().trim().equals(""))
					HttpUtil.feedBack(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, contentEt.getText().toString(),phoneEt.getText().toString(), null);
			}
		});
	}
	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object obj) {
				if(resultType.equals("feedback")){
					// An empty body is treated as a failed request. The toast uses the application
					// context, so it does not depend on this activity still being open.
					if(!resultBody.equals("")){
						// the member may have left the screen before the reply came
						if(!isFinishing()){
							tip_dialog.show();
						}
					}else{
						Toast.makeText(mApplication, "网络不好,反馈失败...", 0).show();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_feedback);
		mBackView = findViewById(R.id.back_btn);
		mContentView =findViewById(R.id.content_view);
		contentEt = findViewById(R.id.content_et);
		mNumTv = findViewById(R.id.num_tv);
		phoneEt = findViewById(R.id.phone_et);
		mSubmitBtn = findViewById(R.id.submit_bu);
		initDialog();
	}
	@Override
	public void releaseData() {

	}
	
	private void initDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
		View view = View.inflate(FeedBackActivity.this, R.layout.feedback_campaign_dialog, null);
		builder.setView(view);
		TextView submitTv = view.findViewById(R.id.submit_tv);
		submitTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so the activity does not close while its
				// dialog is still attached.
				tip_dialog.dismiss();
				finish();
			}
		});
		tip_dialog = builder.create();
	}
	
	/**
	 * Reports four cells, and each one is a freshly inflated item showing the same image. getItem
	 * returns null, so callers can only use positions.
	 */
	private class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View itemView = View.inflate(FeedBackActivity.this, R.layout.feedback_gridview_item, null);
			ImageView imageV = itemView.findViewById(R.id.image);
			imageV.setImageResource(R.drawable.add_member);
			return itemView;
		}
		
	}

}
