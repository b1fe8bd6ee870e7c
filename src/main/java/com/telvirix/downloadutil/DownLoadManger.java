/*
 * Downloads a task's URL to dir plus filename over HTTP and resumes from whatever the local file
 * already holds. startDownLoad queues work on a fixed-size thread pool, and a worker proceeds only
 * if the task's status is START. downLoad takes the resume offset from the file length, requests
 * the remaining bytes with a Range header, reports the total size, then seeks a RandomAccessFile
 * and writes chunk by chunk. Every task reports to the one shared handler. stopDownLoad only flips
 * the task's status, and the read loop polls that status before each write.
 */
package com.telvirix.downloadutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadManger {
	private ExecutorService mDownLoadThreadPool;// 执行下载的线程池
	public static DownLoadManger mDownLoadManger;// 管理器
	/**
	 * One handler serves every task; its callbacks run on pool threads, not on the caller's
	 * thread.
	 */
	private DownLoadHandler mDownLoadHandler;// 外部交互啊

	private DownLoadManger() {
		mDownLoadThreadPool = Executors.newScheduledThreadPool(3);
	}

	private DownLoadManger(int threadnum) {
		mDownLoadThreadPool = Executors.newScheduledThreadPool(threadnum);
	}

	public static DownLoadManger getInstance() {
		if (mDownLoadManger == null) {
			mDownLoadManger = new DownLoadManger();
		}
		return mDownLoadManger;
	}

	/**
	 * The first getInstance call fixes the pool size, because later calls return the existing
	 * instance and ignore threadnum.
	 */
	public static DownLoadManger getInstance(int threadnum) {
		if (mDownLoadManger == null) {
			mDownLoadManger = new DownLoadManger(threadnum);
		}
		return mDownLoadManger;
	}

	public void setDownLoadHandler(DownLoadHandler downLoadHandler) {
		mDownLoadHandler = downLoadHandler;
	}

	/**
	 * 开始下载
	 */
	public void startDownLoad(final DownLoadTask task) {
		// The Thread is used only as a Runnable, and the status check happens when a pool thread
		// picks it up, so a task stopped while queued never starts.
		Thread t = new Thread() {
			@Override
			public void run() {
				if (task != null
						&& task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_START) {
					downLoad(task);
				}
			}

		};
		mDownLoadThreadPool.execute(t);
	}

	/**
	 * 暂停下载
	 */
	public synchronized void stopDownLoad(DownLoadTask task) {
		System.out.println("停止下载");
		if (task != null) {
			// Sets the flag only; the running loop notices it before writing its next chunk.
			task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
		}

	}

	/**
	 * 真正开始下载
	 * 
	 * @param task
	 */
	private void downLoad(DownLoadTask task) {
		// 查询下载文件总大小
		if (mDownLoadHandler != null) {
			mDownLoadHandler.onDownLoadStart(task);
		}
		// The return value is unused; what matters is that finishSize is overwritten with the
		// file's length when the file exists, and is left unchanged otherwise.
		getFinishSize(task);
		HttpURLConnection connection = getConection(task);
		if (connection == null) {
			task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
			return;
		}
		try {
			connection.connect();
			// A server that ignores the Range request answers 200 with the whole file, which is
			// then written from the start.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				task.finishSize = 0;
			}
			// For a partial response this is the remaining byte count, e.g. 400 bytes on disk plus
			// 600 sent gives a total of 1000.
			long downloadSize = connection.getContentLength();
			if (downloadSize != 0) {
				task.totalsize = task.finishSize + downloadSize;
				// 回调文件大小信息
				if (mDownLoadHandler != null) {
					mDownLoadHandler.onFileSize(task.totalsize, task.url);
				}
			}

		} catch (IOException e1) {
			if (mDownLoadHandler != null) {
				mDownLoadHandler.onConnectionFail(task, e1);
			}
			task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
			return;
		}

		StringBuilder sb = new StringBuilder(task.dir);
		File file = new File(sb.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		sb.append(task.filename);
		File file1 = new File(sb.toString());
		if (!file1.exists()) {
			try {
				file1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("文件大小" + file1.length() + "总大小" + task.totalsize);
		// A file already as long as the total counts as complete, and the body is never read.
		if (file1.length() == task.totalsize) {
			connection.disconnect();
			task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_FINISH);
			if (mDownLoadHandler != null) {
				mDownLoadHandler.onDownLoadSuccess(task);
			}
			return;
		}
		RandomAccessFile raf;
		try {
			// "rws" writes content and metadata synchronously on every write; the seek places new
			// bytes right after the resumed prefix, or at 0 after a 200 reply.
			raf = new RandomAccessFile(file1, "rws");
			raf.seek(task.finishSize);

		} catch (Exception e2) {
			System.out.println("异常1");
			e2.printStackTrace();
			return;
		}
		System.out.println("写文件咯");
		try {
			InputStream is = connection.getInputStream();
			byte[] buf = new byte[1024];
			int length = 0;
			long progress = task.finishSize;
			while ((length = is.read(buf)) != -1) {
				// The check comes before the write, so a chunk read after a stop is dropped and
				// the file length remains a valid offset to resume from.
				if (task.getDowLoadStatue() == DownLoadTask.DOWN_STATUE_STOP) {
					System.out.println("我要停止线程");
					if (mDownLoadHandler != null) {
						mDownLoadHandler.onDownLoadStop(task);
					}
					connection.disconnect();
					return;
				}
				raf.write(buf, 0, length);
				// progress counts absolute bytes including the resumed prefix, so it can be
				// compared directly with totalsize.
				progress += length;
				if (mDownLoadHandler != null) {
					mDownLoadHandler.onProgress(progress, task);
				}
			}
			is.close();

		} catch (Exception e) {
			System.out.println("异常2" + e);
			if (mDownLoadHandler != null) {
				task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
				mDownLoadHandler.onDownLoadFail(task, e);
			}
			connection.disconnect();
			return;
		}
		try {
			System.out.println("成功3");
			raf.close();
			connection.disconnect();
			task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_FINISH);
			if (mDownLoadHandler != null) {
				mDownLoadHandler.onDownLoadSuccess(task);
			}
		} catch (IOException e) {
			System.out.println("异常3");
			connection.disconnect();
			if (mDownLoadHandler != null) {
				mDownLoadHandler.onDownLoadFail(task, e);
				task.setDownLoadStatue(DownLoadTask.DOWN_STATUE_STOP);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 下载断点
	 * 
	 * @return
	 */
	private long getFinishSize(DownLoadTask task) {
		long finishsize = 0;
		File file = new File(task.filepath);
		if (file.exists()) {
			task.finishSize = file.length();
			finishsize = file.length();
		}

		return finishsize;
	}

	/**
	 * 获取链接
	 * 
	 * @param task
	 * @return
	 */
	private HttpURLConnection getConection(DownLoadTask task) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(task.url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setConnectTimeout(20000);
			connection.setRequestMethod("GET");
			// The open-ended range "bytes=N-" asks for everything from offset N onward; N=0 asks
			// for the whole file.
			connection.setRequestProperty("Range", "bytes=" + task.finishSize
					+ "-");

		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure returns null, which downLoad handles by setting the status to STOP
			// without calling any handler method.
			connection = null;
		}
		return connection;
	}

}
