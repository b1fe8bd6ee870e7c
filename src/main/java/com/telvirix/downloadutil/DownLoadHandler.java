package com.telvirix.downloadutil;

/**
 * 操作回调接口
 * 
 */
public interface DownLoadHandler {
	/**
	 * 下载进度
	 * 
	 * @param finishSize
	 * @param task
	 */
	public void onProgress(long finishSize, DownLoadTask task);

	/**
	 * 下载成功
	 * 
	 * @param task
	 */
	public void onDownLoadSuccess(DownLoadTask task);

	/**
	 * 连接失败
	 * 
	 * @param task
	 * @param error
	 */
	public void onConnectionFail(DownLoadTask task, Exception error);

	/**
	 * 下载失败
	 * 
	 * @param task
	 * @param error
	 */
	public void onDownLoadFail(DownLoadTask task, Exception error);

	/**
	 * 下载已经停止
	 * 
	 * @param task
	 */
	public void onDownLoadStop(DownLoadTask task);

	/**
	 * 开始连接
	 * 
	 * @param task
	 */
	public void onDownLoadStart(DownLoadTask task);

	/**
	 * 下载总大小
	 * 
	 * @param filesize
	 * @param url
	 */
	public void onFileSize(long filesize, String url);
}
