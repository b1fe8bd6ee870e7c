package com.telvirix.downloadutil;

import java.io.Serializable;
import java.util.Observable;

/**
 * 下载任务
 * 
 */
public class DownLoadTask extends Observable implements Serializable {

	public String groupname;// 下载任务组名，用来一次性停止某个一组的任务
	/**
	 * startDownLoad only runs tasks whose status is still START.
	 */
	public static final int DOWN_STATUE_START = 0;// 下载状态--准备开始或者开始下载
	public static final int DOWN_STATUE_STOP = 1;// 下载状态--下载暂停
	public static final int DOWN_STATUE_FINISH = 2;// 下载状态--下载完成
	public long finishSize = 0;// 已经下载大小
	/**
	 * -1 until the manager has connected and computed the total.
	 */
	public long totalsize = -1;// 整个文件大小
	/**
	 * Defaults to STOP, so a task from the no-arg constructor is not run by startDownLoad.
	 */
	private volatile int downLoadStatue = DownLoadTask.DOWN_STATUE_STOP;// 状态。。。开始或者
	public String dir;// 文件所在地
	public String filename;// 文件名
	public String filepath;// 文件地址
	public String url;// 下载链接

	public DownLoadTask() {
	}

	/**
	 * 创建下载任务
	 * 
	 * @param dir
	 *            文件夹
	 * @param filename
	 *            文件名
	 * @param url
	 * @param downloadstatue
	 */
	public DownLoadTask(String groupname, String dir, String filename,
			String url, int downloadstatue) {
		this.groupname = groupname;
		this.dir = dir;
		this.filename = filename;
		// Plain concatenation, so dir must end with a separator, e.g. "dl/" + "a.apk" gives
		// "dl/a.apk".
		filepath = dir + filename;
		this.url = url;
		downLoadStatue = downloadstatue;
	}

	/**
	 * 创建下载任务
	 * 
	 * @param dir
	 *            文件夹
	 * @param filename
	 *            文件名
	 * @param url
	 * @param downloadstatue
	 * @param finishsize
	 *            已完成下载的大小
	 */
	public DownLoadTask(String groupname, String dir, String filename,
			String url, int downloadstatue, long finishsize, long totalsize) {
		this.groupname = groupname;
		this.dir = dir;
		this.filename = filename;
		filepath = dir + filename;
		this.url = url;
		downLoadStatue = downloadstatue;
		finishSize = finishsize;
		this.totalsize = totalsize;
	}

	/**
	 * 设置下载状态
	 */
	public void setDownLoadStatue(int statue) {
		// Observers are notified only on an actual change, on the calling thread.
		if (statue != downLoadStatue) {
			downLoadStatue = statue;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * 获取下载状态
	 */
	public int getDowLoadStatue() {
		return downLoadStatue;
	}

}
