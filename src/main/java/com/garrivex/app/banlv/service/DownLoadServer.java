package com.garrivex.app.banlv.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.downloadutil.DownLoadHandler;
import com.telvirix.downloadutil.DownLoadManger;
import com.telvirix.downloadutil.DownLoadTask;
import com.telvirix.toolset.container.HashArray;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs as a started service that downloads lists of photo URLs into a per-member folder and
 * records each task in a per-member database. On create it restores recorded tasks and resumes
 * those marked started, stopping them all when not on WiFi; each start command hands the intent's
 * JsBean to a small thread pool, where syncphoto creates, records and starts the new tasks.
 * Callbacks from the shared DownLoadManger update the database and send broadcasts from the main
 * thread. mTaskSet, keyed by URL, and mStartTaskCount are public statics, so they can be read from
 * outside the service.
 */
public class DownLoadServer extends Service implements DownLoadHandler, Observer{

	/**
	 * Although a scheduled pool of three threads, it is used only as a plain executor; because
	 * syncphoto is synchronized, batches still run one at a time.
	 */
	public ExecutorService mThreadPool;
	private BanlvApplication mApplication;
	private DownLoadManger mDownLoadManger;
	private Handler mHandler;
	/**
	 * Raised when a task is started here or reports a started status, lowered on any other status
	 * notification, and reset to 0 in stopDownLoad.
	 */
	public static int mStartTaskCount=0;
	/**
	 * Reassigned in every constructor, so a new service instance starts with an empty set and
	 * drops the previous instance's tasks.
	 */
	public static HashArray<String, DownLoadTask> mTaskSet;
	
	public DownLoadServer()
	{
		mTaskSet=new HashArray<String, DownLoadTask>();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/**
	 * Order matters: initTaskeData needs the application, the manager and the handler, and
	 * initDownLoadFolder needs the application for the member id.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initApplication();
		initThreadPool();
		initHandler();
		initDownLoadManger();
		initTaskeData();
		initDownLoadFolder();
	}
	
	private void initHandler ()
	{
		mHandler=new Handler();
	}
	
	private void initThreadPool()
	{
		mThreadPool=Executors.newScheduledThreadPool(3);
	}
	
	private void initDownLoadManger()
	{
		mDownLoadManger=DownLoadManger.getInstance();
		// Makes this service the callback target of the singleton manager; onDestroy detaches it
		// again.
		mDownLoadManger.setDownLoadHandler(this);
	}
	
	private void initApplication ()
	{
		mApplication=(BanlvApplication)getApplication();
	}
	
	
	private void  initTaskeData()
	{
		try {
			// The database is chosen by the current member id, so only that member's tasks are
			// restored; with no stored id the default "0" is used.
			ArrayList<DownLoadTask> arr=mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryDownLoadRecord();
			
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).addObserver(this);
				
				// 非WiFi环境下不自动开始下载
				if(!PhoneInfoUtil.isWifiStatue(mApplication))
				{
					arr.get(i).setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
				}
				mTaskSet.put(arr.get(i).url, arr.get(i));
				if(mTaskSet.getValue(arr.get(i).url).getDowLoadStatue()==DownLoadTask.DOWN_STATUE_START)
				{
					mStartTaskCount++;
					mDownLoadManger.startDownLoad(mTaskSet.getValue(arr.get(i).url));
				}
			}
			
		} catch (Exception e) {
			// Any exception while reading or resuming leads to creating the download table; tasks
			// processed before the failure stay in the set.
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).creatDownLoadTable();
		}
	}
	
	private void initDownLoadFolder()
	{
		// With member id 42 this ensures SYNCPHOTOFOLDER/42/ exists before any download writes
		// into it.
		File file=new File(FilePathManger.SYNCPHOTOFOLDER+"/"+mApplication.getUserInfoManger().getMemberid()+"/");
		if(!file.exists())
		{
			file.mkdirs();
		}
		
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no batch, so nothing is queued.
		if (intent == null) {
			return super.onStartCommand(intent, START_FLAG_RETRY, startId);
		} else {
			// The "task" extra must hold a JsBean; its photoUrls and folderName drive syncphoto.
			final JsBean jsbean = (JsBean) intent.getSerializableExtra("task");
			Thread t=new Thread(){
				@Override
				public void run() {
					syncphoto(jsbean);
				}
			};
			mThreadPool.execute(t);
			return super.onStartCommand(intent, START_FLAG_RETRY, startId);
		}
	}
	
	
	/**
	 * Synchronized so the existence check and the insert for one batch finish before another batch
	 * checks the same URLs, which keeps two batches from recording the same URL twice.
	 */
	private synchronized void syncphoto(JsBean jsbean)
	{
		ArrayList<DownLoadTask> mTempTaskList=new ArrayList<DownLoadTask>();
		if(jsbean!=null)
		{
			String groupname=jsbean.folderName;
			for(int i=0;i<jsbean.photoUrls.length;i++)
			{
				String url=jsbean.photoUrls[i];
				// URLs already recorded in the database are skipped, so resending a batch adds
				// only its new photos.
				if(!mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).isDownRecordExist(url))
				{
					String filename=StringUtil.getFileNameFromUrl(jsbean.photoUrls[i]);
					String dir=FilePathManger.SYNCPHOTOFOLDER+"/"+mApplication.getUserInfoManger().getMemberid()+"/"+groupname+"/";
					File memberFolder=new File(FilePathManger.SYNCPHOTOFOLDER+"/"+mApplication.getUserInfoManger().getMemberid());
					// Skips URLs with no file name and any entry whose resolved file falls outside
					// the member folder, e.g. a folderName of "../x" resolves beside the folder
					// rather than under it.
					if(filename==null||!isInsideFolder(memberFolder, new File(dir, filename)))
					{
						continue;
					}
					int downloadstatue=DownLoadTask.DOWN_STATUE_START;
					DownLoadTask task=new DownLoadTask(groupname, dir, filename, url, downloadstatue);
					task.addObserver(this);
					//插入到数据库
					insertDownRecordToDB(task);
					//插入到HashArry
					insertDownRecordToSet(task);
					
					mTempTaskList.add(task);
					Log.i("TAGDOWNLOAD", "--->"+i);
				}
			}
			// Sent once for every non-null batch, even when every URL was skipped.
			ThreadUtil.uiThread(mHandler, new Runnable() {
				public  void run() {
					Log.i("TAGDOWNLOAD", "--->");
					sendAddNewDownLoadTaskBroadcast();
				}
			});
		}
		
		
		// Tasks start only after all of them are recorded and in mTaskSet, so callbacks for them
		// can find their entries by URL.
		for(int i=0;i<mTempTaskList.size();i++)
		{
			if(mTempTaskList.get(i).getDowLoadStatue()==DownLoadTask.DOWN_STATUE_START)
			{
				mStartTaskCount++;
				DownLoadManger.getInstance().startDownLoad(mTempTaskList.get(i)); 
				
			}
		}
	}
	
	
	private static boolean isInsideFolder(File base, File target)
	{
		try {
			String basePath=base.getCanonicalPath();
			String targetPath=target.getCanonicalPath();
			// The separator is appended so that base "/a/12" does not match "/a/123/f"; the base
			// path itself is also rejected, and an IOException counts as outside.
			return targetPath.startsWith(basePath+File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private  void sendAddNewDownLoadTaskBroadcast()
	{
		ThreadUtil.uiThread(mHandler, new Runnable() {
			public  void run() {
				Intent intent=new Intent("com.garrivex.app.banlv_addnewdownloadtask");
				sendBroadcast(intent);
			}
		});
	}
	
	
	private void sendUpdataDownLoadTaskBroadcast(final DownLoadTask task)
	{
		ThreadUtil.uiThread(mHandler, new Runnable() {
			public  void run() {
				Intent intent=new Intent("com.garrivex.app.banlv_updatadownloadtask");
				intent.putExtra("data", task);
				sendBroadcast(intent);
			}
		});
	}
	
	private  void sendUpdataGallaryBroadcast(final String path)
	{
		ThreadUtil.uiThread(mHandler, new Runnable() {
			public  void run() {
				// Asks the media scanner to index the finished file so it appears in gallery apps.
				Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri=Uri.fromFile(new File(path));
				intent.setData(uri);
				sendBroadcast(intent);
			}
		});
	}
	
	
	private void insertDownRecordToSet(DownLoadTask task)
	{
		mTaskSet.put(task.url, task);
	}
	
	private void insertDownRecordToDB(DownLoadTask task)
	{
		// The field order must match what insertDownRecord expects for its columns.
		Object[] obj={task.groupname,task.dir,task.filename,task.filepath,task.url,task.finishSize,task.totalsize,task.getDowLoadStatue()};
		mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).insertDownRecord(obj);
	}
	

	@Override
	public void onProgress(long progress, DownLoadTask task) {
		
	}

	@Override
	public void onDownLoadSuccess(DownLoadTask task) {
		if(task!=null)
		{
			// Status comes first and the URL second; the URL selects the row to update.
			Object[] obj={task.getDowLoadStatue(),task.url};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataDownLoadStatue(obj);
			sendUpdataDownLoadTaskBroadcast(task);
			sendUpdataGallaryBroadcast(task.filepath);
		}
	}
	

	@Override
	public void onDownLoadFail(DownLoadTask task, Exception e) {
		if(task!=null)
		{
			sendUpdataDownLoadTaskBroadcast(task);
		}
	}

	@Override
	public void onConnectionFail(DownLoadTask task, Exception e) {
		if(task!=null)
		{
			sendUpdataDownLoadTaskBroadcast(task);
		}
	}

	@Override
	public void onDownLoadStop(DownLoadTask task) {
		if(task!=null)
		{
			sendUpdataDownLoadTaskBroadcast(task);
		}
	}

	@Override
	public void onFileSize(long size, String url) {
		// Only sizes for URLs known in mTaskSet are stored and broadcast; others are ignored.
		if(mTaskSet.getValue(url)!=null)
		{
			Object[] obj={size,url};
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataDownLoadTotalSize(obj);
			sendUpdataDownLoadTaskBroadcast(mTaskSet.getValue(url));
		}
	}

	@Override
	public void onDownLoadStart(DownLoadTask task) {
		if(task!=null)
		{
			sendUpdataDownLoadTaskBroadcast(task);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks are stopped and the set cleared before the handler is detached and the pool is
		// shut down, interrupting any running batch.
		stopDownLoad();
		mDownLoadManger.setDownLoadHandler(null);
		mThreadPool.shutdownNow();
	}
	
	private void stopDownLoad()
	{
		// Only tasks still marked started are switched to stopped; the set is then emptied and the
		// counter zeroed.
		for(int i=0;i<mTaskSet.getArray().size();i++)
		{
			if(mTaskSet.getValue(i).getDowLoadStatue()==DownLoadTask.DOWN_STATUE_START)
			{
				mTaskSet.getValue(i).setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
			}
		}
		mTaskSet.cleanData();
		mStartTaskCount=0;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each notification moves the counter by one: up for a started status, down for anything
		// else.
		if(((DownLoadTask)observable).getDowLoadStatue()==DownLoadTask.DOWN_STATUE_START)
		{
			mStartTaskCount++;
		}
		else {
			mStartTaskCount--;
		}
	}

}
