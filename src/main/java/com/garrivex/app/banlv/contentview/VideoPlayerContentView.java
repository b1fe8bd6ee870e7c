/*
 * Builds the video player screen and exposes its widgets to VideoPlayActivity. The activity draws
 * video on the surface from getPlayerSurfaceView and resizes it with setSurfaceviewLayoutParams.
 * It calls setMaxTime once it knows the duration, and setProgress as playback advances. The seek
 * bar is disabled, so it only displays progress. The play button calls the activity's playVideo,
 * and the activity flips the button's image with setStartStatue and setPasueStatue. Elapsed and
 * remaining time are shown as "00:SS" and "-00:SS".
 */
package com.garrivex.app.banlv.contentview;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.VideoPlayActivity;

import java.lang.ref.WeakReference;

public class VideoPlayerContentView extends BaseContentView {
    private VideoPlayActivity mActivity;
    private View mBackBtn;
    private View mTitleBar;
    private View mContrlBar;
    private SurfaceView mPlayerSurfaceview;
    private SeekBar mTimeLineSeekBar;
    private ImageView mPlayBtn;
    private WeakReference<VideoPlayActivity> mWeakReference;
    private TextView mTimeingTextView;
    private TextView mCountDownTextView;

    // 最大时间（秒）
    private int maxTime = 0;

    public VideoPlayerContentView(VideoPlayActivity activity) {
        mWeakReference = new WeakReference<VideoPlayActivity>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {

        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.playVideo();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initView() {
        mActivity.setContentView(R.layout.activity_videoplayer);
        // Must follow setContentView, because it looks up basecontent_view in the layout just set.
        initBaseContentView();

        mTitleBar = mActivity.findViewById(R.id.title_bar);
        mContrlBar = mActivity.findViewById(R.id.control_bar);
        mPlayerSurfaceview = mActivity.findViewById(R.id.player_surfaceview);
        mTimeLineSeekBar = mActivity.findViewById(R.id.timeline_seekbar);
        // Disabled so the user cannot drag it; only setProgress moves it.
        mTimeLineSeekBar.setEnabled(false);
        mPlayBtn = mActivity.findViewById(R.id.play_btn);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mTimeingTextView = mActivity.findViewById(R.id.timeing_textview);
        mCountDownTextView = mActivity.findViewById(R.id.count_down_textview);

        initLoadingDialog(false, mActivity);
    }


    public void showBar(){
        // 显示工具栏
        mTitleBar.setVisibility(View.VISIBLE);
        mContrlBar.setVisibility(View.VISIBLE);
    }

    public void hideBar(){
        // 隐藏工具栏
        mTitleBar.setVisibility(View.GONE);
        mContrlBar.setVisibility(View.GONE);
    }

    /**
     * 获取视频显示控件
     */
    public SurfaceView getPlayerSurfaceView(){

        return mPlayerSurfaceview;
    }

    public void setMaxTime(int max){
        // Converts milliseconds to seconds with integer division, for example 15800 ms becomes 15.
        // The seek bar range and the countdown then both count in seconds.
        maxTime = max / 1000;
        mTimeLineSeekBar.setMax(maxTime);
        setMaxProgress(maxTime);
    }

    public void setMaxProgress(int max){
        String secstr = "" + max;
        // Pads one-digit values with a leading zero, so 7 shows as "-00:07". The minutes part is
        // always the literal 00, and the seconds part is the whole count.
        if(max < 10){
            secstr = "0" + max;
        }
        mCountDownTextView.setText("-00:" + secstr);
    }

    /**
     * The progress must be in seconds, the same unit as maxTime, because both the bar and the
     * countdown arithmetic compare against it.
     */
    public void setProgress(int progress){
        mTimeLineSeekBar.setProgress(progress);
        setTimeing(progress);
        setCountDown(progress);
    }

    private void setTimeing(int progress){
        String secstr = "" + progress;
        if(progress < 10){
            secstr = "0" + progress;
        }
        mTimeingTextView.setText("00:" + secstr);
    }

    private void setCountDown(int progress){
        // Remaining seconds: with maxTime 15 and progress 4, second is 11 and the label reads
        // "-00:11".
        int second = maxTime - progress;
        String secstr = "" + second;
        if(second < 10){
            secstr = "0" + second;
        }
        mCountDownTextView.setText("-00:" + secstr);
    }

    public void setStartStatue(){
        // While playing, the button shows the pause image, so tapping it reads as pause.
        mPlayBtn.setBackgroundResource(R.drawable.pasue);
    }

    public void setPasueStatue(){
        mPlayBtn.setBackgroundResource(R.drawable.play);
    }

    public void setSurfaceviewLayoutParams(int height){

        // Full width, with the caller's height in pixels, centered. The centering rule only takes
        // effect when the surface's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlayerSurfaceview.setLayoutParams(params);
    }

    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

}
