/*
 * Plays a video from a local file named by the "data" extra, first downloading it from the
 * "downloadurl" extra when the file does not exist yet. The download result comes back through the
 * HTTP result handler, which either starts the player or deletes the file and finishes. While the
 * video plays, a timer pushes the current position in seconds to the content view once a second,
 * and pause or completion cancels it.
 */
package com.garrivex.app.banlv.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.VideoPlayerContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.videoplayer.VideoPlayer;
import com.garrivex.app.banlv.util.videoplayer.VideoPlayerListener;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends BaseActivity implements VideoPlayerListener {

	private String mVideoFileName;
	private VideoPlayer mVideoPlayer;
	private VideoPlayerContentView mContentView;
	private Timer progresstimer;

    @Override
	protected void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	// The handler must exist before downloadOrPlayVideo, because the download reports through
    	// it. The content view must exist before it too, because the dialog is shown on it.
    	initHttpRequestResultHandler();
    	initParmers();
    	initContentView();
    	downloadOrPlayVideo();
	}
    
    private void initParmers(){
    	mVideoFileName = getIntent().getStringExtra("data");
    }
    
    private void downloadOrPlayVideo(){
    	if (!isVideoExist()) {
			mContentView.showDialog("缓冲中");
			// The empty file is created before the download starts, so a failed download must
			// delete it, or isVideoExist would treat it as present on the next launch.
			File f = initDownFile();
			HttpUtil.downLoadVideo(mHttpRequestResultHandler, mApplication.getTokenid(), mApplication.getDeviceSession(), getIntent().getStringExtra("downloadurl"), f, null);
		}else {
			initPlayer();
		}
    }
    
    private File initDownFile(){
    	File file = new File(mVideoFileName);
        try { 
            file.createNewFile();  
        } catch (IOException e) {  
            // A creation failure is only printed; the File is still returned and handed to the
            // download.
            e.printStackTrace();  
        } 
        return file;
    }
    
    private void initPlayer(){
		mVideoPlayer= new VideoPlayer(mContentView.getPlayerSurfaceView(), VideoPlayActivity.this, this);
		try {
			mVideoPlayer.preparePlay(mVideoFileName);
			mContentView.setSurfaceviewLayoutParams(mVideoPlayer.getVideoHeight());
			int duration=mVideoPlayer.getDuration();
			// A duration below one, such as 0, is clamped to 1 for the progress maximum.
			if(duration<1) {
				mContentView.setMaxTime(1);
			} else {
				mContentView.setMaxTime(duration);
			}
			mVideoPlayer.play();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mApplication, "播放失败", Toast.LENGTH_SHORT).show();
			deleteFile();
			VideoPlayActivity.this.finish();
		}
    }
    
    private boolean isVideoExist(){
    	File file = new File(mVideoFileName);
    	return file.exists();
    }
	
	private void getProgress(){
		// Each call creates a new Timer that starts at once and repeats every 1000 ms; Timer tasks
		// run on the Timer's own thread, so the update is handed to mHandler through
		// ThreadUtil.uiThread.
		progresstimer = new Timer();
		progresstimer.schedule(new TimerTask(){
            @Override
            public void run() {
                ThreadUtil.uiThread(mHandler, new Runnable(){
                    @Override
                    public void run() {
                        // Milliseconds to whole seconds: 65400 becomes 65.
                        mContentView.setProgress(mVideoPlayer.getCurrentPosition() / 1000);
                    }
                });
            }
        }, 0, 1000);
	}
    
    @Override
	protected void onPause() {
    	super.onPause();
		if(mVideoPlayer != null){
			mVideoPlayer.pause();
		}
	}
    
    private void cancelGetProgress(){
    	if(progresstimer != null){
    		progresstimer.cancel();
    	}
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the progress updates and resets the display to the paused state at position 0.
		cancelGetProgress();
		mContentView.setPasueStatue();
		mContentView.setProgress(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		
	}

	@Override
	public void onVideoPause() {
		cancelGetProgress();
		mContentView.setPasueStatue();
	}

	@Override
	public void onVideoStart() {
		getProgress();
		mContentView.setStartStatue();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler(){
        	@Override
        	public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
        		// The dialog is hidden for every result type, but only download_video is acted on,
        		// and a non-null body counts as success.
        		mContentView.hideDialog();
        		if(resultType.equals("download_video")){
        			if (resultBody != null) {
    					initPlayer();
    				}else {
    					Toast.makeText(mApplication, "下载失败", Toast.LENGTH_SHORT).show();
    					deleteFile();
    					VideoPlayActivity.this.finish();
					}
        		}
        	}
        };
	}

	@Override
	protected void initContentView() {
		mContentView = new VideoPlayerContentView(this);
	}

	public void playVideo(){
		// Toggles between play and pause based on isPlaying; mVideoPlayer exists only after
		// initPlayer has run.
		if(mVideoPlayer.isPlaying()){
			mVideoPlayer.pause();
		}else {
			mVideoPlayer.play();
		}
	}
	
	private void deleteFile(){
		File file = new File(mVideoFileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}
}
