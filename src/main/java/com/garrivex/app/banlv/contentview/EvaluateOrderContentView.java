/*
 * Drives the order evaluation screen, which has two star ratings, a text box with a "/200" counter
 * and a row of uploaded photos. The submit button turns blue only when the text is non-blank and
 * both ratings are non-zero, and grey otherwise. A click acts only in that same state and passes
 * the trimmed text, both scores and the activity's comma-joined gallery IDs to gotoEvaluate.
 * sortUploadGalley adds each photo as an ImageView in the gallery layout and records its URL in
 * mUrlList, and the add button hides once that layout has four children. The activity steps the
 * upload tip through addUploadImages and removeUploadImageSize.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.EvaluateOrderActivity;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.ui.RatingBarView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EvaluateOrderContentView extends BaseContentView {

	private LinearLayout mGalleyView;
	private TextView mTipTv;
	private ImageView mAddGalleyIv;
	private View mBackView;
	private TextView mTitle;
	private TextView mServiceTv;

	private EditText contentEt;
	private TextView mNumTv;
	private Button mSubmitButn;
	private RatingBarView mDescriptionRatingBarView;
	private RatingBarView mServiceRatingBarView;
	private TextView mDescriptionTv;
	/**
	 * URLs in the order sortUploadGalley added them; removeImage leaves this list unchanged.
	 */
	public ArrayList<String> mUrlList;
	private TextView mUpdataTipTv;
	private View mUpdataTip;
	private int mTotalSize;
	private int mSize;

	/**
	 * A score of 0 means not yet rated, and it keeps submit grey and ignored.
	 */
	private int mServiceRatingNum = 0;
	private int mDescriptionRatingNum = 0;

	private final WeakReference<EvaluateOrderActivity> mWeakReference;
	private final EvaluateOrderActivity mActivity;

	public EvaluateOrderContentView(EvaluateOrderActivity activity) {
		super();
		mWeakReference = new WeakReference<EvaluateOrderActivity>(activity);
		mActivity = mWeakReference.get();
		// 初始化
		initBaseContentView();
		// Runs after initBaseContentView because every listener attaches to a view found there.
		setListener();

	}

	private void setListener() {
			// Back closes the screen at once, with no confirmation dialog.
			mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
			
		mServiceRatingBarView
				.setOnRatingListener(new RatingBarView.OnRatingListener() {

					@Override
					public void onRating(Object bindObject, int RatingScore) {
						String text = getTextByRatingScore (RatingScore);
						mServiceRatingNum = RatingScore;
						mServiceTv.setText(text);
						// Recolors submit on each rating change, since the rating may complete or
						// break the ready state.
						if (contentEt.getText().toString().trim().equals("")||mServiceRatingNum==0||mDescriptionRatingNum==0) {
							mSubmitButn.setBackgroundColor(Color.parseColor("#999999"));
						}else{
							 mSubmitButn.setBackgroundColor(Color.parseColor("#1e9bfa"));
						}
						
					}
				});
		mDescriptionRatingBarView
				.setOnRatingListener(new RatingBarView.OnRatingListener() {

					@Override
					public void onRating(Object bindObject, int RatingScore) {
						String text = getTextByRatingScore (RatingScore);
						mDescriptionRatingNum = RatingScore;
						mDescriptionTv.setText(text);
						// Same readiness rule as the service rating, checked again because either
						// bar may be set last.
						if (contentEt.getText().toString().trim().equals("")||mServiceRatingNum==0||mDescriptionRatingNum==0) {
							mSubmitButn.setBackgroundColor(Color.parseColor("#999999"));
						}else{
							 mSubmitButn.setBackgroundColor(Color.parseColor("#1e9bfa"));
						}
					}
				});

		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the trimmed length, so typing "  hi " shows "2/200". Blue is
				// set only when both ratings are also non-zero.
				if (!contentEt.getText().toString().trim().equals("")) {
					mNumTv.setText(s.toString().trim().length() + "/200");
					 if(mServiceRatingNum!=0&&mDescriptionRatingNum!=0){
						 mSubmitButn.setBackgroundColor(Color.parseColor("#1e9bfa"));
					 }
				} else {
					mSubmitButn.setBackgroundColor(Color.parseColor("#999999"));
					mNumTv.setText("0/200");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mSubmitButn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the not-ready state the click does nothing, with no toast.
				if (contentEt.getText().toString().trim().equals("")||mServiceRatingNum==0||mDescriptionRatingNum==0) {
				}else{
					String content = contentEt.getText().toString().trim();
					StringBuffer gallery = new StringBuffer();
					// Gallery IDs come from the activity, not from this view's mUrlList.
					ArrayList<String> addGalleryIdArray = mActivity.getAddGalleryArray();
					for(int i=0;i<addGalleryIdArray.size();i++){
						gallery.append(""+addGalleryIdArray.get(i));
						if(i!=addGalleryIdArray.size()-1){
							gallery.append(",");
						}
					}
					
					mActivity.gotoEvaluate(content, mDescriptionRatingNum, mServiceRatingNum,gallery.toString());
				}
			}
		});
		
		mAddGalleyIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No image-count check here; the cap is kept by hiding the add button in
				// sortUploadGalley.
				if (mActivity.getUpLoadTaskCount() > 0) {
					Toast.makeText(mActivity,"上传中,请稍后", Toast.LENGTH_SHORT)
							.show();
				} else {
					showUpLoadModeDialog();
				}
				
			}
		});
		
		
	}
	
	/**
	 * Maps scores 1 to 5 to labels from worst to best; any other score, 0 included, gives an empty
	 * string.
	 */
	private String getTextByRatingScore(int ratingScore) {
		String str="";
		switch (ratingScore) {
		case 1:
			str = "非常差";
			break;
		case 2:
			str = "较差";
			break;
		case 3:
			str = "一般";
			break;
		case 4:
			str = "较好";
			break;
		case 5:
			str = "非常好";
			break;
		}
		return str;
	}

	@Override
	public void initBaseContentView() {
		// Four square cells per row: window width less two 15dp paddings and three 10dp gaps,
		// divided by 4. At 1080px wide and 3px per dp, this gives (1080 - 90 - 90) / 4 = 225. Only
		// window metrics are needed, so it can run before setContentView.
		int galley_width = (int) (MeasureUtil.getWindowWidth(mActivity) - DPUtil
				.dip2px(mActivity, 15) * 2 - DPUtil.dip2px(mActivity, 10) * 3);
		galley_width = galley_width / 4;
		mUrlList = new ArrayList<String>();
		mActivity.setContentView(R.layout.activity_evaluate);
		mTitle = (TextView) mActivity.findViewById(R.id.title_textview);
		mTitle.setText("发表评价");
		mBackView = mActivity.findViewById(R.id.back_btn);
		mDescriptionRatingBarView = (RatingBarView) mActivity
				.findViewById(R.id.description_starView);
		mDescriptionRatingBarView.setmClickable(true);
		mServiceRatingBarView = (RatingBarView) mActivity
				.findViewById(R.id.service_starView);
		mServiceRatingBarView.setmClickable(true);
		mDescriptionTv = (TextView) mActivity.findViewById(R.id.description_tv);
		mServiceTv = (TextView) mActivity.findViewById(R.id.service_tv);
		contentEt = (EditText) mActivity.findViewById(R.id.content_et);
		mNumTv = (TextView) mActivity.findViewById(R.id.num_tv);
		mGalleyView = (LinearLayout) mActivity.findViewById(R.id.galley_view);
		mTipTv = (TextView) mActivity.findViewById(R.id.tip_tv);
		mAddGalleyIv = (ImageView) mActivity.findViewById(R.id.add_galley_iv);
		// The add button gets the same square size as the photo cells and is centered vertically.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(galley_width, galley_width);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		mAddGalleyIv.setLayoutParams(layoutParams);
		mAddGalleyIv.setImageResource(R.drawable.add_member);
		mAddGalleyIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mSubmitButn = (Button) mActivity.findViewById(R.id.submit_bu);
		mUpdataTip = mActivity.findViewById(R.id.updata_tip);
		mUpdataTipTv = (TextView) mActivity.findViewById(R.id.tips_tv);
	}

	public void sortUploadGalley(ImageUpLoadResult result) {
		// The tip text is hidden as soon as any photo is added.
		mTipTv.setVisibility(View.GONE);
		mUrlList.add(result.source_url);
		int galley_width = (int) (MeasureUtil.getWindowWidth(mActivity) - DPUtil
				.dip2px(mActivity, 15) * 2 - DPUtil.dip2px(mActivity, 10)*3);
		galley_width = galley_width / 4;
		ImageView imageView = new ImageView(mActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				galley_width, galley_width);
		// 5dp on each side of a photo gives a 10dp gap between neighbors, matching the 10dp gaps
		// used in the width math.
		layoutParams.leftMargin = DPUtil.dip2px(mActivity, 5);
		layoutParams.rightMargin = DPUtil.dip2px(mActivity, 5);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage (StringUtil.changeImageSize(result.source_url, "_S"),imageView);
		mGalleyView.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// indexOf finds the first matching URL, so the index is looked up at click time
				// rather than fixed when the view is built.
				mActivity.showDeleteActivity(mUrlList,mUrlList.indexOf(result.source_url));
			}
		});
		
		// At four children in the gallery layout the add button hides; removeImage shows it again.
		if(mGalleyView.getChildCount()==4){
			mAddGalleyIv.setVisibility(View.GONE);
		}
	}

	public void removeImage(int position) {
		// Removes the child at that index and shows the add button again, since the layout now has
		// fewer children.
		mGalleyView.removeViewAt(position);
		mAddGalleyIv.setVisibility(View.VISIBLE);
	}

	public void removeUploadImage() {
		mUpdataTip.setVisibility(View.GONE);
	}

	public void removeUploadImageSize() {
		if (mTotalSize == 1) {
			mUpdataTip.setVisibility(View.GONE);
		} else {
			mSize++;
			mUpdataTipTv.setText(mSize + "/" + mTotalSize);

			// With three uploads it shows 1/3, then 2/3 and 3/3. On the third call the counter
			// becomes 4, the text is set to "4/3" and the tip is hidden.
			if (mSize > mTotalSize) {
				mUpdataTip.setVisibility(View.GONE);
			}
		}

	}

	public void addUploadImages(int size) {
		// The counter starts at 1 so that the first upload is already shown as "1/size".
		mSize = 1;
		mTotalSize = size;
		mUpdataTip.setVisibility(View.VISIBLE);
		mUpdataTipTv.setText(mSize + "/" + size);
	}

	/**
	 * 弹出上传图片选择
	 */
	private void showUpLoadModeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("请选择")
				.setItems(R.array.upload_headphoto_mode,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 picks the camera and 1 the gallery, in array resource
								// order; other indexes are ignored.
								if (which == 0) {
									mActivity.uploadPhotoFromCarera();
								} else if (which == 1) {
									mActivity.uploadPhotoFromGally();

								}

							}
						});
		builder.create().show();
	}

	public int getUploadNum() {
		// Slots left by child count: with 2 children in the gallery layout this returns 2.
		return 4-mGalleyView.getChildCount();
	}

}
