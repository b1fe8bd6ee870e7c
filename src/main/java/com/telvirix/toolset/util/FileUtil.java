/*
 * Static helpers that create files, convert between File and Uri, guess MIME types and save
 * bitmaps. Failures show up as a null result, a deleted file or a printed stack trace, not as a
 * thrown exception.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 在文件夹中建文件, 文件夹不存在时先建; 已有的文件保留
	 */
	public static File createNewFile(String fileFolder, String fileName) {
		File folder = new File(fileFolder);
		// The result of mkdirs is not checked, so a folder that already exists is fine.
		folder.mkdirs();
		File file = new File(folder, fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static Uri getUriFromFile(File file) {
		return Uri.fromFile(file);
	}

	/**
	 * file:// 直接取路径, content:// 查媒体库的路径; 查不到时为null
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Only the DATA column is requested, and its first row gives the path.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() && cursor.getString(0) != null ? new File(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按扩展名取MIME类型, 未知时为任意类型
	 */
	public static String getMIMEType(File file) {
		// Looks only at the extension, not at the file contents; "a.png" gives image/png.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "*/*" : type;
	}

	public static File saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean ok;
			try {
				// Quality 100 matters only for lossy formats; PNG ignores it.
				ok = bitmap.compress(format, 100, fos);
			} finally {
				fos.close();
			}
			if (!ok) {
				// A failed compress deletes the partial file, but the File is still returned, so
				// it may not exist.
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
		return file;
	}
}
