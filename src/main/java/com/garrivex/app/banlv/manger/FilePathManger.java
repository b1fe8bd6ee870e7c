/*
 * Builds the app's storage paths once, when the class loads, from the external storage directory.
 * These are a banlv folder with voice, video, image and file subfolders, two separate top-level
 * sync folders, and a temp folder inside the image folder. None of the fields are final, so any
 * code may reassign them.
 */
package com.garrivex.app.banlv.manger;

import android.os.Environment;

public class FilePathManger {

	public static String HEAD = "file://";
	public static String IMAGEFOLDERWITHHEAD = HEAD+ Environment.getExternalStorageDirectory().getPath() + "/banlv/image";
	
	/**
	 * 语音缓存目录
	 */
	public static String VOICEFOLDER = Environment.getExternalStorageDirectory()
			.getPath() + "/banlv/voice";
	public static String VIDEOFOLDER = Environment.getExternalStorageDirectory()
			.getPath() + "/banlv/video";
	public static String IMAGEFOLDER = Environment.getExternalStorageDirectory()
			.getPath() + "/banlv/image";
	public static String FILEFOLDER = Environment.getExternalStorageDirectory()
			.getPath() + "/banlv/file";
	public static String SYNCPHOTOFOLDER = Environment
			.getExternalStorageDirectory().getPath() + "/Banlv_SyncPhoto";
	public static String SYNCPDF = Environment
			.getExternalStorageDirectory().getPath() + "/Banlv_SyncPDF";
	public static String TEMPIMAGEFOLDER = IMAGEFOLDER + "/tempfolder";
}
