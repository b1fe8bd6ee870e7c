package com.garrivex.app.banlv.util.downloadutil;

/**
 * 下载任务: a task of the toolset's download manager, which DownLoadManger here posts on EventBus
 * once it has ended
 */
public class DownLoadTask extends com.telvirix.downloadutil.DownLoadTask {

	public DownLoadTask(String groupname, String dir, String filename, String url, int downloadstatue) {
		super(groupname, dir, filename, url, downloadstatue);
	}
}
